package com.samsung.srk.multiairhockey.connection;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Parcelable;

import com.samsung.srk.multiairhockey.ConnectionActivity;

/**
 * The NFC manager responsible for all NFC activities.
 * 
 */
public class NfcManager implements NfcAdapter.CreateNdefMessageCallback,
		NfcAdapter.OnNdefPushCompleteCallback {

	private static final String MESSAGE_MIME_TYPE = "application/com.samsung.srk.multiairhockey";

	private final Activity mActivity;
	private final ConnectionActivity.INfcCallbacks mCallbacks;

	private String mMacAddress;
	private boolean mIsAvaliable;

	/**
	 * Create a new instance of <code>NfcManager</code>.
	 * 
	 * @param activity
	 *            the activity to bind the NFC callbacks to
	 * @param callbacks
	 *            the listener to notify about the events
	 * @param isHost
	 *            is it a sender part right now (or receiver)
	 */
	public NfcManager(Activity activity,
			ConnectionActivity.INfcCallbacks callbacks, boolean isHost) {
		mActivity = activity;
		mCallbacks = callbacks;
		// A null adapter means the device has no NFC; this is reported through unavailable().
		final NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
		if (nfc == null) {
			mIsAvaliable = false;
			mCallbacks.unavailable();
		} else {
			mIsAvaliable = true;
			// If NFC is present but disabled, it still counts as available, but no push callbacks
			// are registered, even for the host.
			if (nfc != null && !nfc.isEnabled()) {
				mCallbacks.disabled();
			} else if (isHost) {
				// setup NdefMessageCallback
				nfc.setNdefPushMessageCallback(this, mActivity);
				// setup onNdefPushCompleteCallback
				nfc.setOnNdefPushCompleteCallback(this, mActivity);
			}
		}
	}

	@Override
	public void onNdefPushComplete(NfcEvent event) {
		// Both callbacks are cleared after the first completed push, so each manager sends at most
		// once.
		event.nfcAdapter.setNdefPushMessageCallback(null, mActivity);
		event.nfcAdapter.setOnNdefPushCompleteCallback(null, mActivity);

		mCallbacks.messageSent();
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		// setMacAddress must be called before a push, because the address is converted to bytes
		// here. The record has an empty ID.
		NdefRecord record = new NdefRecord(
				NdefRecord.TNF_MIME_MEDIA, MESSAGE_MIME_TYPE.getBytes(),
				new byte[0], mMacAddress.getBytes());
		return new NdefMessage(new NdefRecord[] { record });
	}

	/**
	 * Process incoming message and pass its payload to the callbacks.
	 * 
	 * @param intent
	 *            the intent to receive message from
	 */
	public void processIntent(Intent intent) {
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		// Only the first record of the first message is read. The payload is decoded with the
		// default charset, as it was encoded in createNdefMessage.
		NdefMessage msg = (NdefMessage) rawMsgs[0];

		mCallbacks.messageReceived(new String(msg.getRecords()[0].getPayload()),
				"");
	}

	/**
	 * Set the actual mac address of this Android device.
	 * 
	 * @param macAddress
	 *            the mac address
	 */
	public void setMacAddress(String macAddress) {
		mMacAddress = macAddress;
	}

	/**
	 * Is NFC available for this Android device
	 * 
	 * @return true is NFC is available, false otherwise
	 */
	public boolean isAvaliable() {
		return mIsAvaliable;
	}
}
