/*
 * Runs a landscape connection screen that pairs two devices for a game: NFC carries the sender's
 * Wi-Fi Direct MAC address to the receiver, and Wi-Fi Direct then links them. The role is fixed in
 * onCreate from the launch intent, and NfcManager and WifiDirectManager report progress through
 * the two callback objects at the end of the class. The sender's MAC goes into the NFC payload;
 * once the message is sent or received, discovery starts, discoverFinished triggers connect, and
 * connected opens GameActivity and closes this screen. The buttons open Wi-Fi settings, start a
 * group play session, or skip connecting.
 */
package com.samsung.srk.multiairhockey;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.groupplay.Sgp;
import com.samsung.android.sdk.groupplay.SgpGroupPlay;
import com.samsung.srk.multiairhockey.connection.NfcManager;
import com.samsung.srk.multiairhockey.connection.WifiDirectManager;
import com.samsung.srk.multiairhockey.util.Utils;

import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;

public class ConnectionActivity extends Activity implements OnClickListener {
	
	/**
	 * Implemented by mNfcCallbacks, which onCreate passes to NfcManager so it can report beam
	 * progress and ask for the MIME type of mFileUri.
	 */
	public interface INfcCallbacks {
		void messageSent();
		void messageReceived(String macAddress, String mime);
		void unavailable();
		void disabled();
		String getFileMimeType();
	}

	/**
	 * Implemented by mWifiDirectCallbacks, which onCreate passes to WifiDirectManager so it can
	 * drive the discover, connect and launch chain.
	 */
	public interface IWifiDirectCallbacks {
		void connected(InetAddress remoteAddress, boolean isSlaveHost);
		void connectFailed();
		void unavailable(String reason);
		void discoverFinished();
		void gotMyMac();
	}

	private TextView mLogConsole;
	private Button mSetManuallyButton, mProceedWithoutConnectionButton, mGroupPlayButton;
	private Button mExitButton;
	
	private NfcManager mNfcManager;	
	private WifiDirectManager mWifiDirectManager;
	private GameManager mGameManager;
	private Uri mFileUri;
	private String mMimeType;
	/**
	 * Always opposites, set once in onCreate from the launch intent's action.
	 */
	private boolean mIsReceiver, mIsSender;
	/**
	 * Left null when the SDK reports it is unsupported; the group play button is then hidden.
	 */
	private Sgp mSgp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.connection_activity);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mGameManager = GameManager.getInstance();

		mLogConsole = (TextView) findViewById(R.id.log_console);
		mSetManuallyButton = (Button) findViewById(R.id.set_connection_manually_button);
		mProceedWithoutConnectionButton = (Button) findViewById(R.id.proceed_without_connection_button);
		mGroupPlayButton = (Button) findViewById(R.id.group_play_button);
		// Aliases the skip button so connectFailed can show it again as a way out.
		mExitButton = mProceedWithoutConnectionButton;

		mSetManuallyButton.setOnClickListener(this);
		mProceedWithoutConnectionButton.setOnClickListener(this);

		mSgp = new Sgp();
		try {
			mSgp.initialize(mGameManager);
		} catch (SsdkUnsupportedException e) {
			mSgp = null;
			e.printStackTrace();
		}
		
		if (mSgp != null) {
			mGroupPlayButton.setOnClickListener(this);
		}
		else {
			mGroupPlayButton.setVisibility(View.GONE);
		}
		
		// A beam tap that launches the app with ACTION_NDEF_DISCOVERED makes this device the
		// receiver; a launch with any other action makes it the sender.
		mIsReceiver = NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction());
		mIsSender = !mIsReceiver;

		mNfcManager = new NfcManager(this, mNfcCallbacks, mIsSender);
		// Created only when Utils.isSamsung() is true, so every later use checks for null.
		if (Utils.isSamsung()) mWifiDirectManager = new WifiDirectManager(this, mWifiDirectCallbacks);

		// When NFC is unavailable, neither branch runs and nothing is logged here.
		if ((mIsSender) && (mNfcManager.isAvaliable())) {
			appendLog("Beam preparing...");
		} else if ((mIsReceiver) && (mNfcManager.isAvaliable())) {
			if (mGameManager != null) {
			}

			appendLog("Received NDEF message. Processing intent...");
			// Parses the launch intent; the result comes back through
			// mNfcCallbacks.messageReceived.
			mNfcManager.processIntent(getIntent());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Code 1 comes from the Wi-Fi settings launch in onClick; any result code, cancel
		// included, moves on to GameActivity.
		if (requestCode == 1) {
			Intent newIntent = new Intent(getApplicationContext(),
					GameActivity.class);
			newIntent.putExtra("result", 1);
			startActivity(newIntent);

			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Closes the screen on resume if the game manager already reports a network connection,
		// for example after returning from Wi-Fi settings.
		if (mGameManager.isConnectedToNetwork()) finish();
		if (mWifiDirectManager != null) mWifiDirectManager.registerReceiver();
	}

	@Override
	public void onPause() {
		if (mWifiDirectManager != null) unregisterReceiver(mWifiDirectManager);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Clearing this flag on back or skip tells GameManager the connection dialog was
		// dismissed.
		mGameManager.flagShowConnectionDialog = false;
		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Handles a beam that arrives while this activity is already running.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())){
			mNfcManager.processIntent(intent);
		}

		// Replaces the stored intent so later getIntent calls see this one.
		setIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_play_button:
			// On connect, a device already in a session registers as a participant; otherwise it
			// opens the group play UI to create or join one.
			SgpGroupPlay sgpGroupPlay = new SgpGroupPlay(new SgpGroupPlay.SgpConnectionStatusListener() {
				@Override
				public void onConnected(SgpGroupPlay sgpGroupPlay) {
				    if (sgpGroupPlay.hasSession()) {
					// The participant is in a group play session.
					sgpGroupPlay.setParticipantInfo(true);
				    } else {
					// The participant is not in a group play session
					// Create a new group play session or join an existing
					// group play session.
					boolean isLaunched = sgpGroupPlay.runGroupPlay();
  
					if (isLaunched == false) {
					    // The GroupPlay UI was not displayed properly.
					}
				    }
				}

				@Override
				public void onDisconnected() {
				}
			});

			try {
			    // An IllegalArgumentException is swallowed, so the click then does nothing.
			    sgpGroupPlay.start();
			} catch (IllegalArgumentException e) {
			    // The input parameter is invalid.
			}
			break;
		case R.id.set_connection_manually_button:
			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			// NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
			intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(intent, 1);
			break;
		case R.id.proceed_without_connection_button:
			mGameManager.flagShowConnectionDialog = false;
			finish();
			break;
		}
	}

	private void appendLog(final String message) {
		// Manager callbacks may call this from other threads, so the TextView is updated on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each entry adds a new line with the time in medium format, two tabs and the
				// message.
				mLogConsole.setText(mLogConsole.getText() +
						"\n" +
						DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date()) + "\t\t" +
						message);
			}
		});
	}

	private final INfcCallbacks mNfcCallbacks = new INfcCallbacks() {
		@Override
		public void messageSent() {
			appendLog("Message sent. Waiting for connection...");
			// The sender passes null instead of a peer MAC because it learns no address from the
			// beam.
			if (mWifiDirectManager != null) mWifiDirectManager.discover(null);
		}

		@Override
		public void messageReceived(final String macAddress, String mime) {
			appendLog("MAC received: " + macAddress + ", MIME type: " + mime + ". Discovering...");

			// Stores the received MIME type for this screen.
			mMimeType = mime;
			if (mWifiDirectManager != null) mWifiDirectManager.discover(macAddress);
		}

		@Override
		public void unavailable() {
			appendLog("Device doesn't support NFC");
			Log.d("ConnectionActivity", "Device doesn't support NFC");
		}

		@Override
		public void disabled() {
			appendLog("NFC is disabled!");
			Log.d("ConnectionActivity", "NFC is disabled. Launch settings activity to enable");
		}

		@Override
		public String getFileMimeType() {
			String extension = MimeTypeMap.getFileExtensionFromUrl(getMediaPathFromUri(mFileUri));

			String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (mimeString != null){
				appendLog("Recognized mime type: " + mimeString);

				return mimeString ;
			}
			else{
				appendLog("Could not recognize file mime type!");

				return "*/*";
			}
		}

		private String getMediaPathFromUri(Uri contentUri) {

			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the MediaStore DATA column from the first row of the query on the content URI.
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			cursor.moveToFirst();

			return cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

		}
	};

	private final IWifiDirectCallbacks mWifiDirectCallbacks = new IWifiDirectCallbacks() {
		@Override
		public void connectFailed() {
			appendLog("Connection failed!");
			mExitButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void connected(InetAddress remoteAddress, boolean isSlaveHost) {
			appendLog("Connected.");

			// isSlaveHost changes only the log text; both roles then launch GameActivity in the
			// same way.
			if (mIsSender) {
				if (isSlaveHost)
					appendLog("Connected. Sending file through local socket...");
				else
					appendLog("Connected. Sending file through socket on " + remoteAddress.getHostAddress() + "...");
			}
			else if (mIsReceiver) {
				if (isSlaveHost)
					appendLog("Connected. Receiving file through local socket...");
				else
					appendLog("Connected. Receiving file through socket on " + remoteAddress.getHostAddress() + "...");				
			}

			Intent intent = new Intent(getApplicationContext(), GameActivity.class);
			intent.putExtra("result", 1);
			startActivity(intent);
			finish();
		}

		@Override
		public void unavailable(String reason) {
			appendLog("WiFi Direct is disabled!");
		}

		@Override
		public void discoverFinished() {
			appendLog("Discovering successfully finished. Connecting...");
			// Chains discovery into a connect attempt, whose outcome arrives as connected or
			// connectFailed.
			if (mWifiDirectManager != null) mWifiDirectManager.connect();
		}

		@Override
		public void gotMyMac() {
			// Only the sender places its own MAC in the NFC payload, since the receiver needs that
			// address to find it.
			if (mIsSender) {
				if (mWifiDirectManager != null) {
					appendLog("Wifi Direct MAC is obtained: " + mWifiDirectManager.getMyAddress());

					if (mNfcManager.isAvaliable()) mNfcManager.setMacAddress(mWifiDirectManager.getMyAddress());
				}
			}
		}
	};

}
