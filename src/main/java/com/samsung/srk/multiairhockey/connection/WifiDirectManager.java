package com.samsung.srk.multiairhockey.connection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.samsung.srk.multiairhockey.ConnectionActivity.IWifiDirectCallbacks;

/**
 * Finds and connects the peer tablet over Wi-Fi Direct for ConnectionActivity. It listens on the
 * activity to the Wi-Fi P2P broadcasts: the state (unavailable when Wi-Fi Direct is off), this
 * device (its address, then gotMyMac), the peers (discoverFinished once the awaited peer is seen)
 * and the connection (connected with the group owner's address; isSlaveHost is true when this
 * tablet owns the group and so hosts the socket).
 */
public class WifiDirectManager extends BroadcastReceiver {
	private static final String TAG = WifiDirectManager.class.getSimpleName();

	private final Activity mActivity;
	private final IWifiDirectCallbacks mCallbacks;
	private final WifiP2pManager mManager;
	private final WifiP2pManager.Channel mChannel;
	private String mMyAddress;
	private String mPeerAddress;
	private boolean mPeerFound;

	public WifiDirectManager(Activity activity, IWifiDirectCallbacks callbacks) {
		mActivity = activity;
		mCallbacks = callbacks;
		mManager = (WifiP2pManager) activity.getSystemService(Context.WIFI_P2P_SERVICE);
		mChannel = mManager.initialize(activity, activity.getMainLooper(), null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			if (state != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
				mCallbacks.unavailable("Wi-Fi Direct state " + state);
			}
		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
			// Sent again on every change of this device's status: the address is reported once.
			WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
			if (device != null && !device.deviceAddress.equals(mMyAddress)) {
				mMyAddress = device.deviceAddress;
				mCallbacks.gotMyMac();
			}
		} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			// The sender looks for no peer (null): it waits until the receiver connects to it.
			WifiP2pDeviceList peers = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
			if (mPeerAddress != null && !mPeerFound && peers != null) {
				for (WifiP2pDevice peer : peers.getDeviceList()) {
					if (mPeerAddress.equalsIgnoreCase(peer.deviceAddress)) {
						mPeerFound = true;
						mCallbacks.discoverFinished();
						break;
					}
				}
			}
		} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
			WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
			if (networkInfo != null && networkInfo.isConnected() && info != null && info.groupFormed) {
				mCallbacks.connected(info.groupOwnerAddress, info.isGroupOwner);
			}
		}
	}

	/**
	 * Registers this receiver on the activity for the Wi-Fi P2P broadcasts; the activity
	 * unregisters it.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		mActivity.registerReceiver(this, filter);
	}

	/**
	 * Starts looking for peers, which also makes this tablet visible to them. discoverFinished()
	 * follows once the peer with the given address is seen.
	 */
	public void discover(String macAddress) {
		mPeerAddress = macAddress;
		mPeerFound = false;
		mManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "Discovering peers");
			}

			@Override
			public void onFailure(int reason) {
				Log.e(TAG, "Discovering peers failed: " + reason);
			}
		});
	}

	/**
	 * Connects to the peer found by discover(). connected() follows with the connection broadcast.
	 */
	public void connect() {
		WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = mPeerAddress;
		mManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "Connecting to " + mPeerAddress);
			}

			@Override
			public void onFailure(int reason) {
				Log.e(TAG, "Connecting to " + mPeerAddress + " failed: " + reason);
				mCallbacks.connectFailed();
			}
		});
	}

	public String getMyAddress() {
		return mMyAddress;
	}
}
