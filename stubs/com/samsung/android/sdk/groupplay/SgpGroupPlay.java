// Stand-in for the Samsung SDK class of this name, which no package registry serves: a plain link
// to the Group Play app (com.samsung.groupcast), a host program that is not rebuilt. Written from
// its callers in this tree (GameManager, ConnectionActivity). Its session state comes from what the
// Group Play app passes when it starts the game (the extra "netIF"), its UI is that app's launcher
// activity.
package com.samsung.android.sdk.groupplay;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
	// The extra with the session's network interface that the Group Play app starts the game with.
	private static final String SESSION_EXTRA = "netIF";
	private static boolean watching = false;
	private static boolean session = false;

	private final SgpConnectionStatusListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected = false;
	private boolean participant = false;

	public SgpGroupPlay(SgpConnectionStatusListener listener) {
		this.listener = listener;
		watchLaunches();
	}

	/**
	 * Watches the game's activities for the intent with which the Group Play app starts or brings
	 * back the game in a session.
	 */
	private static synchronized void watchLaunches() {
		if (watching || (null == Sgp.mContext)) {
			return;
		}
		watching = true;
		((Application) Sgp.mContext.getApplicationContext()).registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
						see(activity);
					}

					@Override
					public void onActivityResumed(Activity activity) {
						see(activity);
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});
	}

	private static synchronized void see(Activity activity) {
		if (!session && activity.getIntent() != null && activity.getIntent().hasExtra(SESSION_EXTRA)) {
			Log.d(TAG, "[session] started by Group Play on " + activity.getIntent().getStringExtra(SESSION_EXTRA));
			session = true;
		}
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
	 * Whether this device is in a Group Play session: true once the Group Play app has started the
	 * game in a session.
	 */
	public boolean hasSession() {
		synchronized (SgpGroupPlay.class) {
			return session;
		}
	}

	/**
	 * Marks this device as taking part in the session (true) or not.
	 */
	public synchronized void setParticipantInfo(boolean isParticipant) {
		if (!connected) {
			Log.w(TAG, "[setParticipantInfo] not connected");
		}
		participant = isParticipant;
		Log.d(TAG, "[setParticipantInfo] " + isParticipant);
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
