package com.samsung.srk.multiairhockey.connection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.srk.multiairhockey.ConnectionActivity.IWifiDirectCallbacks;

/**
 * Finds and connects the peer tablet over Wi-Fi Direct for ConnectionActivity.
 */
public class WifiDirectManager extends BroadcastReceiver {
	private final Activity mActivity;
	private final IWifiDirectCallbacks mCallbacks;
	private String mMyAddress;

	public WifiDirectManager(Activity activity, IWifiDirectCallbacks callbacks) {
		mActivity = activity;
		mCallbacks = callbacks;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void registerReceiver() {
	}

	public void discover(String macAddress) {
	}

	public void connect() {
	}

	public String getMyAddress() {
		return mMyAddress;
	}
}
