// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its callers in this tree (NetCommunicator, ChordChannelImpl, ConnectivityUtils).
package com.samsung.android.sdk.chord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Starts this node on one network interface and holds the channels it joined. Every callback,
 * of this manager and of its channels, is posted to a Handler on the looper given to setLooper
 * (the context's main looper until then), never made inside the call that causes it.
 */
public class SchordManager {
	private static final String TAG = "chord_api";

	public static final int INTERFACE_TYPE_WIFI = 0;
	public static final int INTERFACE_TYPE_WIFI_P2P = 1;
	public static final int INTERFACE_TYPE_WIFI_AP = 2;

	/** onStarted reason: start() was called. */
	public static final int STARTED_BY_USER = 0;
	/** onStopped error: stop() was called. */
	public static final int ERROR_NONE = 0;

	/** A Java system property that, when set, names this node. */
	public static final String NODE_NAME_PROPERTY = "chord.node";

	private final Context context;
	private final ConnectivityUtils connectivity;
	private final String nodeName;
	private final Map<String, ChordChannelImpl> channels = new HashMap<String, ChordChannelImpl>();
	private volatile Handler handler;
	private NetworkListener networkListener = null;
	private StatusListener statusListener = null;
	private ChordAgent agent = null;
	private volatile boolean closed = false;

	public SchordManager(Context context) {
		if (null == context) {
			throw new IllegalArgumentException("Illegal argument : null");
		}
		this.context = context;
		this.connectivity = new ConnectivityUtils(context);
		this.handler = new Handler(context.getMainLooper());
		this.nodeName = pickNodeName();
	}

	public synchronized void setLooper(Looper looper) {
		if (null == looper) {
			throw new IllegalArgumentException("Illegal argument : null looper");
		}
		handler = new Handler(looper);
	}

	/**
	 * A null listener stops watching the interfaces.
	 */
	public synchronized void setNetworkListener(NetworkListener listener) {
		networkListener = listener;
		connectivity.setListener((null == listener) ? null : interfaceWatcher);
	}

	/**
	 * The interface types (INTERFACE_TYPE_*) usable now, in ascending order.
	 */
	public List<Integer> getAvailableInterfaceTypes() {
		List<Integer> types = new ArrayList<Integer>();
		for (int type = INTERFACE_TYPE_WIFI; type <= INTERFACE_TYPE_WIFI_AP; type++) {
			if (connectivity.isAvailableInterfaceType(type)) {
				types.add(Integer.valueOf(type));
			}
		}
		return types;
	}

	/**
	 * Accepts the start and posts onStarted. Channels still joined from an earlier start become
	 * usable again.
	 */
	public synchronized void start(int interfaceType, StatusListener listener) throws InvalidInterfaceException {
		if (null == listener) {
			throw new IllegalArgumentException("Illegal argument : null listener");
		}
		if (closed) {
			throw new IllegalStateException("Already closed");
		}
		if (agent != null) {
			throw new IllegalStateException("Already started");
		}
		if (!getAvailableInterfaceTypes().contains(Integer.valueOf(interfaceType))) {
			throw new InvalidInterfaceException("Unavailable interface type - " + interfaceType);
		}
		statusListener = listener;
		agent = new ChordAgent(nodeName, interfaceType, eventSink);
		synchronized (channels) {
			for (ChordChannelImpl channel : channels.values()) {
				channel.setState(0);
				agent.joinChannel(channel.getName());
			}
		}
		Log.d(TAG, "start(" + interfaceType + ") as " + nodeName);
		final StatusListener startedListener = listener;
		post(new Runnable() {
			@Override
			public void run() {
				startedListener.onStarted(nodeName, STARTED_BY_USER);
			}
		});
	}

	/**
	 * Posts onStopped. Joined channels stay joined but unusable until the next start. Does nothing
	 * when not started.
	 */
	public synchronized void stop() {
		if (null == agent) {
			Log.w(TAG, "stop : not started");
			return;
		}
		disconnect();
		final StatusListener stoppedListener = statusListener;
		post(new Runnable() {
			@Override
			public void run() {
				stoppedListener.onStopped(ERROR_NONE);
			}
		});
	}

	/**
	 * Releases everything without further callbacks: channels are left, the node stops, the
	 * interfaces are no longer watched and callbacks not yet made are dropped.
	 */
	public synchronized void close() {
		closed = true;
		if (agent != null) {
			disconnect();
		}
		synchronized (channels) {
			for (ChordChannelImpl channel : channels.values()) {
				channel.setState(2);
			}
			channels.clear();
		}
		networkListener = null;
		statusListener = null;
		connectivity.setListener(null);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Returns the channel joined already under this name, given the new listener, or joins it.
	 */
	public synchronized SchordChannel joinChannel(String channelName, SchordChannel.StatusListener listener) {
		if (null == channelName || channelName.isEmpty()) {
			throw new IllegalArgumentException("Invalid channel name");
		}
		if (null == listener) {
			throw new IllegalArgumentException("Illegal argument : null listener");
		}
		if (null == agent) {
			throw new IllegalStateException("Not started");
		}
		ChordChannelImpl channel;
		synchronized (channels) {
			channel = channels.get(channelName);
			if (channel != null) {
				channel.setStatusListener(listener);
				return channel;
			}
			channel = new ChordChannelImpl(agent, channelName, false, listener);
			channels.put(channelName, channel);
		}
		agent.joinChannel(channelName);
		return channel;
	}

	/**
	 * Leaving a channel not joined does nothing.
	 */
	public synchronized void leaveChannel(String channelName) {
		ChordChannelImpl channel;
		synchronized (channels) {
			channel = channels.remove(channelName);
		}
		if (null == channel) {
			return;
		}
		channel.setState(2);
		if (agent != null) {
			agent.leaveChannel(channelName);
		}
	}

	/**
	 * Null when not joined.
	 */
	public SchordChannel getJoinedChannel(String channelName) {
		synchronized (channels) {
			return channels.get(channelName);
		}
	}

	/**
	 * This node's name, the same for the manager's whole life.
	 */
	public String getName() {
		return nodeName;
	}

	/**
	 * Stops the agent and marks every channel stopped (state 1).
	 */
	private void disconnect() {
		synchronized (channels) {
			for (ChordChannelImpl channel : channels.values()) {
				channel.setState(1);
			}
		}
		agent.close();
		agent = null;
	}

	/**
	 * Posts to the current handler; the task is dropped if the manager is closed by then. Takes no
	 * lock, so the agent may call it from any thread while holding its own.
	 */
	private void post(final Runnable task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!closed) {
					task.run();
				}
			}
		});
	}

	/**
	 * The "chord.node" property if set, unless it could be taken for a default user's name, else a
	 * generated one such as "node-1a2b3c4d".
	 */
	private String pickNodeName() {
		String name = System.getProperty(NODE_NAME_PROPERTY);
		if (name != null) {
			name = name.trim();
			if (name.isEmpty() || isReservedName(name)) {
				Log.w(TAG, "Ignoring node name \"" + name + "\"");
				name = null;
			}
		}
		if (null == name) {
			name = "node-" + UUID.randomUUID().toString().substring(0, 8);
		}
		return name;
	}

	/**
	 * The game skips peers named like its default users: "Player", "Player2", or the device name
	 * that replaces the first.
	 */
	private boolean isReservedName(String name) {
		if (name.equals("Player") || name.equals("Player2")) {
			return true;
		}
		String deviceName = null;
		try {
			deviceName = Settings.System.getString(context.getContentResolver(), "device_name");
		} catch (RuntimeException e) {
			Log.w(TAG, "device_name : " + e);
		}
		return name.equals(deviceName);
	}

	private final ChordAgent.EventSink eventSink = new ChordAgent.EventSink() {
		@Override
		public void onChannelEvent(final String channelName, final int event, final Object payload) {
			post(new Runnable() {
				@Override
				public void run() {
					ChordChannelImpl channel;
					synchronized (channels) {
						channel = channels.get(channelName);
					}
					if (channel != null) {
						channel.onRelayEvent(event, payload);
					}
				}
			});
		}
	};

	private final ConnectivityUtils.StateListener interfaceWatcher = new ConnectivityUtils.StateListener() {
		@Override
		public void onInterfaceStateChanged(final int type, final int state) {
			post(new Runnable() {
				@Override
				public void run() {
					NetworkListener listener = networkListener;
					if (null == listener) {
						return;
					}
					if (0 == state) {
						listener.onConnected(type);
					} else if (1 == state) {
						listener.onDisconnected(type);
					}
				}
			});
		}

		@Override
		public void onLinkConfigChanged() {
		}

		@Override
		public void onScreenOn() {
		}
	};

	/**
	 * Result of start: onStarted when the node is up, onStopped after stop().
	 */
	public interface StatusListener {
		public void onStarted(String nodeName, int reason);

		public void onStopped(int error);
	}

	/**
	 * An interface type (INTERFACE_TYPE_*) came up or went down.
	 */
	public interface NetworkListener {
		public void onConnected(int interfaceType);

		public void onDisconnected(int interfaceType);
	}
}
