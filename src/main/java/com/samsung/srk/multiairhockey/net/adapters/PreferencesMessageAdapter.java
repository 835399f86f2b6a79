/*
 * Packs preference key/value pairs into a PREFERENCES_CHANGED message made of byte chunks, and
 * unpacks them on the receiving side. send writes the message id, the count, then a key chunk and
 * a Java-serialized value chunk for each pair; decode reads the same layout from index 1 on. When
 * reading, only class names in VALUE_CLASSES are resolved, so a value of any other class makes
 * decode return null.
 */
package com.samsung.srk.multiairhockey.net.adapters;

import android.util.Pair;

import com.samsung.srk.multiairhockey.net.NetCommunicator;
import com.samsung.srk.multiairhockey.net.NetMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public final class PreferencesMessageAdapter {

	// The types a preference value has, and their superclass Number: a value of any other class
	// is not read
	private static final List<String> VALUE_CLASSES = Arrays.asList("java.lang.Boolean",
			"java.lang.Byte", "java.lang.Float", "java.lang.Integer", "java.lang.Number");

	/**
	 * Key and value are Pair's first and second fields; the value must be Serializable so that
	 * send can write it with an ObjectOutputStream.
	 */
	public static final class PreferencePair extends Pair<String, Serializable> {

		public PreferencePair(String key, Serializable value) {
			super(key, value);
		}

		public String getKey() {
			return first;
		}

		public Serializable getValue() {
			return second;
		}
	}

	// ================================ SEND METHODS =========================
	// ==========================================================
	public static boolean send(NetCommunicator netCommunicator,
			PreferencePair preference) {

		return send(netCommunicator, new PreferencePair[] { preference });
	}

	//sending sequence: 
	//1. Message id byte - PREFERENCES_CHANGED
	//2. Preferences count
	//3. Preference keys and values. Odds are keys, even are values 
	public static boolean send(NetCommunicator netCommunicator,
			PreferencePair[] preferences) {

		boolean result = true;

		try {

			// Two header chunks plus two per pair: pair i has its key at 2i+2 and its value at
			// 2i+3, so two pairs make six chunks, with the second key at index 4.
			byte[][] bytesArray = new byte[preferences.length * 2 + 2][];
			bytesArray[0] = new byte[1];
			bytesArray[0][0] = NetMessage.PREFERENCES_CHANGED.getId();
			bytesArray[1] = new byte[1];
			// The count is sent as one byte and decode reads it back as a signed byte, so it has
			// to stay within 0 to 127 to come back unchanged.
			bytesArray[1][0] = (byte) preferences.length;

			for (int i = 0; i < preferences.length; ++i) {
				int pointer = i * 2 + 2;
				// getBytes uses the platform default charset, and decode rebuilds the key with the
				// default charset too.
				bytesArray[pointer] = preferences[i].getKey().getBytes();
				bytesArray[pointer + 1] = serializableToBytes(preferences[i]
						.getValue());
			}

			netCommunicator.sendMessage(bytesArray);
		} catch (IOException e) {

			e.printStackTrace();
			// A serialization failure is only logged, so the caller learns of it only from the
			// false return.
			result = false;
		}

		return result;
	}

	// ================================ DECODE METHODS =========================
	// ==========================================================
	public static PreferencePair[] decode(byte[][] data) {
		PreferencePair[] result;
		// Index 0 holds the message id, which is not checked here.
		int preferenceCount = data[1][0];
		result = new PreferencePair[preferenceCount];

		try {

			for (int i = 0; i < preferenceCount; ++i) {
				int pointer = i * 2 + 2;
				String key = new String(data[pointer]);
				Serializable value = bytesToSerializable(data[pointer + 1]);
				result[i] = new PreferencePair(key, value);
			}

		} catch (IOException e) {
			// One failed value discards the whole result, so callers get null rather than a partly
			// filled array.
			result = null;
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			result = null;
			e.printStackTrace();
		}

		return result;
	}

	private static byte[] serializableToBytes(Serializable object)
			throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream o = new ObjectOutputStream(b);
		o.writeObject(object);
		o.flush();
		o.close();
		byte[] result = b.toByteArray();
		b.close();
		return result;
	}

	private static Serializable bytesToSerializable(byte[] bytes)
			throws IOException, ClassNotFoundException {
		ByteArrayInputStream b = new ByteArrayInputStream(bytes);
		ObjectInputStream o = new ObjectInputStream(b) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!VALUE_CLASSES.contains(desc.getName())) {
					// InvalidClassException is an IOException, so a class that is not listed ends
					// in decode's IOException branch.
					throw new InvalidClassException(desc.getName(), "not a preference value");
				}
				return super.resolveClass(desc);
			}
		};
		return (Serializable) o.readObject();
	}
}
