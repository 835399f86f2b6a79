// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its callers in this tree (GameManager, ConnectionActivity).
package com.samsung.android.sdk.groupplay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The link to the Group Play app, usable once Sgp.initialize has succeeded. start() connects and
 * reports it through the listener on the main looper.
 */
public class SgpGroupPlay {
	private static final String TAG = SgpGroupPlay.class.getName();
	private static final String GROUP_PLAY_PACKAGE_NAME = "com.samsung.groupcast";

	private final SgpConnectionStatusListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected = false;
	private boolean participant = false;

	public SgpGroupPlay(SgpConnectionStatusListener listener) {
		this.listener = listener;
	}

	/**
	 * Throws IllegalArgumentException for a null listener and IllegalStateException before
	 * Sgp.initialize. onConnected follows later, never inside this call.
	 */
	public void start() {
		if (null == listener) {
			throw new IllegalArgumentException("Illegal argument : null listener");
		}
		if (!Sgp.bSgpInit || (null == Sgp.mContext)) {
			throw new IllegalStateException("Sgp is not initialized");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (SgpGroupPlay.this) {
					connected = true;
				}
				listener.onConnected(SgpGroupPlay.this);
			}
		});
	}

	/**
	 * Whether this device is in a Group Play session. No session is ever reported here: the
	 * session state lives in the Group Play app, which this class does not reach.
	 */
	public synchronized boolean hasSession() {
		return false;
	}

	/**
	 * Marks this device as taking part in the session (true) or not.
	 */
	public synchronized void setParticipantInfo(boolean isParticipant) {
		if (!connected) {
			Log.w(TAG, "[setParticipantInfo] not connected");
		}
		participant = isParticipant;
	}

	/**
	 * Opens the Group Play app. False when it could not be started, e.g. no activity handles it.
	 */
	public boolean runGroupPlay() {
		Context context = Sgp.mContext;
		if (null == context) {
			Log.e(TAG, "[runGroupPlay] Sgp is not initialized");
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(GROUP_PLAY_PACKAGE_NAME);
		if (null == intent) {
			Log.e(TAG, "[runGroupPlay] no activity in " + GROUP_PLAY_PACKAGE_NAME);
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "[runGroupPlay] " + e);
			return false;
		}
		return true;
	}

	public interface SgpConnectionStatusListener {
		/**
		 * The connection asked for by start() is up.
		 */
		public void onConnected(SgpGroupPlay sdk);

		public void onDisconnected();
	}
}
