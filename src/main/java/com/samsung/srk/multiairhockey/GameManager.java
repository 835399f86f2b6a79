/*
 * Central application object of the game. It is created once per process in onCreate and keeps
 * itself as a static instance. It ties together preferences, sounds, the physics world, the view,
 * the player list and the network link. Most actions are not done in place: they are queued as
 * intents, and a background thread rebroadcasts them through LocalBroadcastManager to every
 * registered receiver, this object included. updateGameParams has to run before
 * setCurrentActivity, because the latter uses the world, view and player holder that the former
 * creates on the UI thread, and exitGame tears all of it down and ends the process.
 */
package com.samsung.srk.multiairhockey;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.groupplay.Sgp;
import com.samsung.android.sdk.groupplay.SgpGroupPlay;
import com.samsung.srk.multiairhockey.gameview.Radar;
import com.samsung.srk.multiairhockey.gameview.ViewManager;
import com.samsung.srk.multiairhockey.gesture.CaptureManager;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.net.NetCommunicator;
import com.samsung.srk.multiairhockey.net.NetMessage;
import com.samsung.srk.multiairhockey.net.NetParams;
import com.samsung.srk.multiairhockey.net.adapters.PreferencesMessageAdapter;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.Obstacles;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.User;
import com.samsung.srk.multiairhockey.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jbox2d.common.Vec2;

public class GameManager extends Application implements ILocalBroadcastReceiver, GamePreferences.ValueChangeListener, IPlayerStatusListener {

	private static final String TAG = GameManager.class.getSimpleName();

	/**
	 * Set in initialize and cleared in exitGame, so getInstance returns null before onCreate has
	 * run and after teardown.
	 */
	private static GameManager mInstance = null;

	private boolean bIsSingleDeviceGameOn = false;
	private boolean bIsFullScreen = false;
	private boolean bIsInNet = false;
	private boolean bIsPaused = false;
	public boolean flagShowConnectionDialog;

	/**
	 * -1 means no connection side; a CLEAR_CONNECTION_MODE task puts it back to -1 half a second
	 * after the task is received.
	 */
	private byte mConnectionSide = -1;
	/**
	 * startNewGame resets this to -1.
	 */
	private byte mLastHitPlayer;

	private GameActivity mCurrentActivity = null;
	private View mCurrentDecorView;
	private ViewManager mView;
	private PhysicalWorld mWorld;
	private Runnable mRunnableView;
	private BodiesContactListener mContactListener;
	private PlayerHolder mPlayerHolder;
	private Radar mRadar;
	private CaptureManager mCaptureManager;

	private int[] mScreenParameters;

	private BroadcastReceiver mMessageReceiver = null;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Unbounded linked queue. addTask writes to it from any thread and only TaskHandlerThread
	 * drains it, so tasks are broadcast in the order they were offered.
	 */
	private BlockingQueue<Intent> mTaskQueue = new LinkedBlockingQueue<Intent>();
	private TaskHandlerThread taskHandlerThread;

	private boolean bIsMyHit;

	private boolean flagHasPuck = false;
	
	private final GameObjectsManager mObjectsManager = new GameObjectsManager(); 

	/**
	 * Holds at most one receiver per concrete class, because registerListener replaces any
	 * receiver of the same class; exitGame unregisters and clears them all.
	 */
	private ArrayList<ILocalBroadcastReceiver> mListeners = new ArrayList<ILocalBroadcastReceiver>();
	private boolean mIsGameStarted = false;

	private float mDensity;


	private Sgp mSgp = new Sgp();
	private SgpGroupPlay mSgpGroupPlay = null;
	/**
	 * Becomes true only in the group-play onConnected callback and false again in onDisconnected;
	 * it gates mSGPRunnable and sgpHasSession.
	 */
	private boolean mSgpInitialized;

	/**
	 * Whether a puck/stick collision is currently being handled
	 */
	private boolean bIsPuckStickCollisionHandling = false;
	/**
	 * Same kind of flag as the one above, kept for the second stick; both clear themselves 150 ms
	 * after being set to true.
	 */
	private boolean bIsPuckSecondStickCollisionHandling = false;

	private Sounds mSounds;
	private DrawablesManager mDrawablesManager;

	public final static boolean		DEV_MODE = false;

	public static final boolean		DEBUG_MODE    = false;

	private TimerTask mClearConnectionModeTask;
	/**
	 * One Timer thread runs both the connection-side reset and the collision-flag resets, so those
	 * writes happen off the UI thread.
	 */
	private Timer mTimer = new Timer();
	private boolean mIsResourcesLoaded;
	int mVersionCode;

	public static final boolean ENABLE_SINGLE_DEVICE_GAME = true;

	/**
	 * Indexed by skin value; initializeFonts fills three slots, so only skins 0 to 2 have a font.
	 */
	private Typeface		tf[] = null;
	private Typeface		tf_number;

	private GamePreferences mGamePreferences;


	public static GameManager getInstance() {
		return mInstance;
	}

	/* Dispatches queued task intents as local broadcasts until EXIT_GAME is handled. */
	
	private class TaskHandlerThread extends Thread {
	
		/**
		 * Loop state lives in fields, and mTask keeps the last task read, which the empty-queue
		 * branch checks again for EXIT_GAME.
		 */
		private Intent mTaskIntent;
		private Task mTask;
		private byte mParameter;
		
		/**
		 * Polls without blocking and sleeps 20 ms whenever the queue is empty, so a new task waits
		 * at most about that long before it is broadcast. The thread ends right after broadcasting
		 * EXIT_GAME, so any task queued after it is never delivered.
		 */
		@Override
		public void run() {
			while (true) {
				mTaskIntent = mTaskQueue.poll();
				if (mTaskIntent != null) {
					mTask = Task.get(mTaskIntent.getIntExtra("taskID", 0));
					mParameter = mTaskIntent.getByteExtra("byte_parameter", (byte) -1);
					// Radar updates, radar messages and network tests are frequent, so they are
					// left out of the log.
					if ((mTask != Task.UPDATE_RADAR)
							&& (mTask != Task.SEND_RADAR_MESSAGE)
							&& (mTask != Task.NETWORK_TEST)) {
						if (mParameter == -1) {
							Log.i(TAG, ">>>> Task: " + mTask.name());
						} else {
							// For SEND_MESSAGE the byte parameter is a message id, which is logged
							// by its name.
							if (mTask == Task.SEND_MESSAGE) {
								Log.i(TAG, ">>>> Task: " + mTask.name() + ": " + NetMessage.get(mParameter).name());
							} else {
								Log.i(TAG, ">>>> Task: " + mTask.name() + " | param: " + mParameter);
							}
						}
					}
					// The whole intent is rebroadcast unchanged, and each receiver dispatches on
					// its taskID extra.
					localBroadcastManager.sendBroadcast(mTaskIntent);
					if (mTask == Task.EXIT_GAME) {
						return;
					}
				} else {
					if (mTask == Task.EXIT_GAME) {
						return;
					}
					try {
						sleep(20);
					} catch (InterruptedException e) {
						//
					}
				}
			}
		}
		
	}

	/**
	 * Waits at most 100 ms for room in the queue and returns false if none frees up or the wait is
	 * interrupted; in that case the task is dropped. Being synchronized, concurrent callers
	 * enqueue one at a time.
	 */
	public synchronized boolean addTask(Intent intent) {
		boolean status = false;
		try {
			status = mTaskQueue.offer(intent, 100, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Does nothing until updateNetParams has created a NetCommunicator.
	 */
	public void sendBallInfo(Intent intent) {
		if (mNetCommunicator != null) {
			mNetCommunicator.sendRadarMessage(intent);
		}
	}
	/**
	 * Acts only while in a network: it clears the map flag, sends DELETE to the peers, drops all
	 * players and starts a new game. Passing true there also re-checks the connection with the
	 * current net params.
	 */
	public void exitFromNetwork() {
		if (isInNet()) {
			
			// Unlink Net
			setInNet(false);
			setMapReceived(false);
			mNetCommunicator.sendMessage(NetMessage.DELETE);
			mPlayerHolder.removeAll();
			
			startNewGame(true);
		}
	}

	public Vec2 getDistanceToMe(String nodeName) {
		return mPlayerHolder.getDistanceToMeXY(nodeName);
	}

	public byte getConnectionSide() {
		return mConnectionSide;
	}

	public byte getCurrentPlace() {
		return mPlayerHolder.getPlace();
	}

	public PlayerData getCurrentPlayer() {
		return mPlayerHolder.getPlayer(mPlayerHolder.getCurrentIndex());
	}

	public byte getCurrentIndex() {
		return mPlayerHolder.getCurrentIndex();
	}

	public float getDensity() {
		return mDensity;
	}

	/**
	 * mid picks either the general font, chosen by skin, or the numeric scoreboard font. Any other
	 * id falls back to the general font of the skin stored in preferences.
	 */
	public Typeface getFont(byte mid, byte skin) {
		switch(mid) {
			case Utils.FONT_GENERAL:return tf[skin];
			case Utils.FONT_NUMERIC:return tf_number;
		}
		return tf[mGamePreferences.getValue(mGamePreferences.PREF_SKIN_KEY, Byte.class).byteValue()];
	}

	public String getNeighbour(byte side) {
		return mPlayerHolder.getNameNeighbour(side);
	}
	
	public PlayerData getPlayer(int index) {
		return mPlayerHolder.getPlayer(index);
	}

    public PlayerData getPlayer(String nodeName) {
    	return mPlayerHolder.getPlayer(nodeName);
    }

	public int getPlayerCount() {
		// -1 signals that the player holder does not exist yet; updateGameParams creates it on the
		// UI thread.
		return ((mPlayerHolder == null) ? -1 : mPlayerHolder.getCount());
	}
	
	/**
	 * The receiver is built once and cached, so registerReceiver and unregisterReceiver always see
	 * the same instance.
	 */
	@Override
	public BroadcastReceiver getReceiver() {
		if (mMessageReceiver != null) {
			return mMessageReceiver;
		}
		mMessageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					Task task = Task.get(intent.getIntExtra("taskID", 0));
					switch (task) {
					case CHANGE_SKIN:
						if (intent.hasExtra("skin")) {
							mSounds.onSkinChanged();
						}
						break;
					// Exit is queued instead of done here, so it passes through the task thread,
					// which stops right after broadcasting it.
					case PREPARE_TO_EXIT:
						addTask(Task.EXIT_GAME.getIntent());
						break;
					// Score-limit and victory-condition choices that were put off are applied at
					// the start of each new game.
					case NEW_GAME:
						applyDelayedMaxScorePref();
						applyDelayedVictoryConditionPref();
						break;
					case MAP_UPDATED:

						if (intent.hasExtra("map_array_name")) {
							// A map counts as received when the array has more than one entry; a
							// one-element array sets the flag to false.
							boolean mapReceived = intent.getStringArrayExtra("map_array_name").length > 1;
							setMapReceived(mapReceived);
						}

						mRadar.setMapChanged(true);

						String[] keysToSynchronize = mGamePreferences.preferencesToSynchronize();

						// The host sends its synchronized preferences to the peers and marks each
						// key selectable.
						if (isInNet() && mIsHost) {
							// The array is one shorter than the key list because the skin key is
							// skipped below. This sizing holds only when the skin key appears
							// exactly once in the list.
							PreferencesMessageAdapter.PreferencePair[] preferencesPairs = new PreferencesMessageAdapter.PreferencePair[keysToSynchronize.length - 1];
							int index = 0;
							for (int i = 0; i < keysToSynchronize.length; i++, index++) {
								String key = keysToSynchronize[i];
								mGamePreferences.setPreferenceSelectivity(key, true);
                                if (key == mGamePreferences.PREF_SKIN_KEY) {
                                    // Stepping index back keeps the array packed. With keys A,
                                    // skin, B: A goes to slot 0, skin is skipped and B lands in
                                    // slot 1.
                                    index--;
                                    continue;
                                }
								Serializable value = mGamePreferences.getValue(key, Serializable.class);
								preferencesPairs[index] = new PreferencesMessageAdapter.PreferencePair(key, value);
							}
							PreferencesMessageAdapter.send(getCommunicator(), preferencesPairs);

						} else {
							// Offline, every synchronized preference is set selectable; a non-host
							// inside a network gets false for each.
							boolean selectivity = !isInNet() ? true : false;
							for (String key : keysToSynchronize) {
								mGamePreferences.setPreferenceSelectivity(key, selectivity);
							}
						}

						if (mContactListener != null) {
							mContactListener.resetSingleDeviceGameLastHit();
						}

						break;
					case EXIT_GAME:
						exitGame();
						break;
					// Any pending reset is cancelled first, so only the newest request counts. The
					// side returns to -1 on the timer thread 500 ms after the last such task.
					case CLEAR_CONNECTION_MODE:
						if (mClearConnectionModeTask != null) {
							mClearConnectionModeTask.cancel();
						}
						mTimer.purge();
						mClearConnectionModeTask = new TimerTask() {

							@Override
							public void run() {
								setConnectionSide((byte) -1);
								Log.i(TAG, ">>> CLEAR_CONNECTION_MODE: Connection side cleared");
							}
						};
						mTimer.schedule(mClearConnectionModeTask, 500);
						break;
					case UPDATE_RADAR:
						updateRadarFromNet(intent);
						break;
					default:
						break;
					} // end of switch

				}
			} // end of onReceive

		};

		return mMessageReceiver;
	}


	/**
	 * Resumes paused music instead of restarting it, and does nothing when the preferences do not
	 * allow background music.
	 */
	private void playBackgroundMusic() {
		if (mSounds.isBGMusicAllowed()) {
			if (mSounds.isBGMusicPaused()) {
				mSounds.resumeBGMusic();
			} else {
				mSounds.startBGMusic();
			}
		}
	}

	public void pauseBackgroundMusic() {
		mSounds.pauseBGMusic();
	}

	public void pauseIntroMusic() {
		mSounds.pauseIntroMusic();
	}

	public void resumeIntroMusic() {
		mSounds.resumeIntroMusic();
	}

	public ViewManager getView() {
		return mView;
	}

	/**
	 * Initialization of all variables
	 */
	private void initialize() {
		// This must come first, because the settings lookup below goes through getInstance.
		mInstance = this;

		try {
			mVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// When the system device name is set, it becomes the default main user's name.
		String channelDeviceName = Settings.System.getString(getInstance().getContentResolver(), "device_name");
		if (channelDeviceName != null) {
			User.DEFAULT_MAIN.setName(channelDeviceName);
		}
		mGamePreferences = new GamePreferences(this);
		mGamePreferences.addValueChangeListener(this);
		Utils.isTablet = getResources().getBoolean(R.bool.isTablet);

		flagShowConnectionDialog = true;
		// The game starts paused; a move to ACTIVE status unpauses it through resumeGame.
		setPause(true);
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		taskHandlerThread = new TaskHandlerThread();
		taskHandlerThread.start();
		// initSgp returns false on both of its paths. The flag therefore starts false and becomes
		// true only through the onConnected callback.
		mSgpInitialized = initSgp();

		mSounds = new Sounds(this, mGamePreferences);
		mSounds.initSounds();
	}

	/**
	 * On SsdkUnsupportedException mSgp is set to null, and that is what isSgpInitialized reports.
	 */
	private boolean initSgp() {
		try {
			mSgp.initialize(this);
		} catch (SsdkUnsupportedException e) {
			mSgp = null;
			e.printStackTrace();
			return false;
		}
		
		mSgpGroupPlay = new SgpGroupPlay(new SgpGroupPlay.SgpConnectionStatusListener() {

			@Override
			public void onDisconnected() {
				mSgpInitialized = false;
				mSgpGroupPlay = null;
			}

			/***********************************************************************
			 * If the connect method is successful and the current connection is
			 * established, this method is called.
			 ***********************************************************************/
			@Override
			public void onConnected(SgpGroupPlay sdk) {
				if (sdk.hasSession()) {
					sdk.setParticipantInfo(true);
				}
				mSgpInitialized = true;
			}
		});
		
		try {
			// An IllegalArgumentException from start is ignored, which leaves the group-play
			// object set but not connected.
			mSgpGroupPlay.start();
		} catch (IllegalArgumentException e) {
			// nop
		}
		
		return false;
	}

	public boolean hasPuck() {
		return flagHasPuck;
	}

	public void setHasPuck(boolean f) {
		flagHasPuck = f;
	}

	/**
	 * All three general slots load the same asset; the numeric font comes from a separate file.
	 */
	private void initializeFonts() {
		tf = new Typeface[3];
		tf[0] = Typeface.createFromAsset(getAssets(), "fonts/play_bold.ttf");
		tf[1] = Typeface.createFromAsset(getAssets(), "fonts/play_bold.ttf");
		tf[2] = Typeface.createFromAsset(getAssets(), "fonts/play_bold.ttf");
		tf_number = Typeface.createFromAsset(getAssets(), "fonts/scoreboard.ttf");
	}

	public boolean isFullScreen() {
		return bIsFullScreen;
	}

	public boolean isInGame(String nodeName) {
		return mPlayerHolder.isInGame(nodeName);
	}

	public boolean isInNet() {
		return bIsInNet;
	}

	public boolean isHost() {
		return mIsHost;
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	public boolean isConnectedToNetwork() {
		return mNetCommunicator != null && mNetCommunicator.isStarted();
	}

	public boolean isPaused() {
		return bIsPaused;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
	}

	private void registerListeners() {
		IntentFilter filter = new IntentFilter("ACTION_MULTIAIRHOCKEY_TASK");
		localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
		for (ILocalBroadcastReceiver listener : mListeners) {
			localBroadcastManager.registerReceiver(listener.getReceiver(), filter);
		}
	}

	/**
	 * An existing receiver of the same class is unregistered first. Re-registering after an
	 * activity or view is recreated therefore replaces the old receiver rather than adding a
	 * second one.
	 */
	public void registerListener(ILocalBroadcastReceiver listener) {
		localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
		ILocalBroadcastReceiver tempReceiver = null;
		for (ILocalBroadcastReceiver receiver : mListeners) {
			if (receiver.getClass().equals(listener.getClass())) {
				tempReceiver = receiver;
			}
		}
		if (tempReceiver != null) {
			unregisterListener(tempReceiver);
		}
		mListeners.add(listener);
		
		IntentFilter filter = new IntentFilter("ACTION_MULTIAIRHOCKEY_TASK");
		localBroadcastManager.registerReceiver(listener.getReceiver(), filter);
	}

	public void setConnectionSide(byte side) {
		this.mConnectionSide = side;
	}

	/**
	 * Computes the landscape screen size in pixels and from it derives the global scale,
	 * half-extents and corner angles kept in Utils.
	 */
	private int[] setDimentionsAndParameters() {
		Utils.isPhone = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

		int[] screenParameters = new int[2];
		DisplayMetrics dm = getResources().getDisplayMetrics();

		mDensity = dm.density;

		screenParameters[0] = dm.widthPixels;
		screenParameters[1] = dm.heightPixels;

		// The first entry is forced to be the longer side: a 1080 x 1920 portrait metric becomes
		// [1920, 1080].
		if (screenParameters[0] < screenParameters[1]) {
			screenParameters[1] = dm.widthPixels;
			screenParameters[0] = dm.heightPixels;
		}
		// Pixels per world unit, taken from the long side. The world height then follows from the
		// short side, which keeps the screen's aspect ratio.
		Utils.fScale = screenParameters[0] / Utils.fScreenWidth;
		Utils.fScreenHeight = screenParameters[1] / Utils.fScale;

		Utils.fHalfWidthPixels = 5.0F * Utils.fScale;
		Utils.fHalfHeightPixels = Utils.fScreenHeight / 2.0F * Utils.fScale;

		// Angles in radians from the centre to each corner. For equal half-extents, top-right is
		// pi/4, top-left 3pi/4, bottom-left -3pi/4 and bottom-right -pi/4.
		Utils.angleTopRight = (float) Math.atan2(Utils.fHalfHeightPixels, Utils.fHalfWidthPixels);
		Utils.angleTopLeft = Math.PI - Utils.angleTopRight;
		Utils.angleBottomLeft = -1.0 * Utils.angleTopLeft;
		Utils.angleBottomRight = -1.0 * Utils.angleTopRight;

		return (screenParameters);
	}

	public void setFullScreen(boolean b) {
		bIsFullScreen = b;
	}

	public void setInNet(boolean bIsInNet) {
		// Music is switched off only for a non-host that has just joined; leaving the network, or
		// setting true again, changes nothing.
		if (!this.bIsInNet && bIsInNet && !mIsHost) { // current device is not host and just joined the network
			mGamePreferences.changePreference(mGamePreferences.PREF_MUSIC_ON_OFF_KEY, false, false); // mute
		}
		this.bIsInNet = bIsInNet;
	}

	public void setPause(boolean bIsPaused) {
		this.bIsPaused = bIsPaused;
	}

	public void setMyHit(boolean bit) {
		bIsMyHit = bit;
	}

	private void unregisterListeners() {
		localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
		for (ILocalBroadcastReceiver receiver : mListeners) {
			localBroadcastManager.unregisterReceiver(receiver.getReceiver());
		}
		mListeners.clear();
	}

	public void unregisterListener(ILocalBroadcastReceiver listener) {
		localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
		mListeners.remove(listener);
		localBroadcastManager.unregisterReceiver(listener.getReceiver());
	}

	/** Creates fonts, radar, drawables and, on the UI thread, the world, players and view. */
	public void updateGameParams(final Activity activity) {
		// Must run before setCurrentActivity. Fonts, radar, metrics and drawables are built on the
		// calling thread; the world, player holder and view are posted to the UI thread and may
		// not exist yet when this returns.
		mHaptics = new Haptics(this);
		initializeFonts();
		mRadar = new Radar();
		mScreenParameters = setDimentionsAndParameters();
		mDrawablesManager = new DrawablesManager(mScreenParameters, getResources());

		// Apply current skin
		mDrawablesManager.applySkin(mGamePreferences.getValue(mGamePreferences.PREF_SKIN_KEY, Byte.class).byteValue());

		// The skin is applied to the drawables before the objects are built from them.
		mObjectsManager.initializeObjects(mDrawablesManager);

		// Create world
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// These three are created here, and every getter that uses them assumes this
				// runnable has run.
				mWorld = new PhysicalWorld(mObjectsManager);
				mPlayerHolder = new PlayerHolder();
				mView = new ViewManager(GameManager.this, mScreenParameters, mWorld, mObjectsManager, mDrawablesManager);
				mView.updateStaticBackground();
				mObstacles = (Obstacles) mObjectsManager.getObject(R.id.obstacles);
				// Runs after mObstacles is set, since generateObstacles ignores calls while it is
				// null.
				generateObstaclesOnHost();
			}
		});
		// Runs on the calling thread, possibly before the UI runnable above.
		applyDelayedMaxScorePref();
		applyDelayedVictoryConditionPref();
	}

	/**
	 * Assigns current Activity to context activity
	 */

	public void setCurrentActivity(GameActivity context) {

		// Requires the world, view and player holder that updateGameParams created.
		mCurrentActivity = context;
		mCurrentDecorView = mCurrentActivity.getWindow().getDecorView();

		// Create collision listener
		mContactListener = new BodiesContactListener(mView, mSounds, mObjectsManager);
		mWorld.setContactListener(mContactListener);

		// Setup refresh time interval
		mRunnableView = new Runnable() {
			// Frame loop: each tick steps the physics, redraws, and then posts itself again 10 ms
			// later on the decor view. The interval is that delay plus the tick's own work, and
			// exitGame removes the callback.
			@Override
			public void run() {
				// Update physical world
				mWorld.update();
				// Update view
				mView.invalidate();

				mCurrentDecorView.postDelayed(mRunnableView, 10);
			}
		};

		// The first tick comes 50 ms after setup.
		mCurrentDecorView.postDelayed(mRunnableView, 50);

		// Register listeners
		registerListener(mView);
		registerListener(mPlayerHolder);
		registerListener(mWorld);
		registerListener(mCurrentActivity);
		// This object's own receiver handles the exit, skin, map, connection-mode and radar tasks.
		registerListener(this);

		// To detect gestures
		if (surc.iLab.HaSTEngine.Process.isLibraryLoaded()) {
			mCaptureManager = new CaptureManager();
		}
	}

	public void updateNetParams(NetParams netParams, boolean bForce) {
		// The first call creates, registers and prepares the communicator. Later calls only ask it
		// to check and start the connection with the given params.
		if (mNetCommunicator == null) {
			mNetCommunicator = new NetCommunicator();
			registerListener(mNetCommunicator);
			mNetCommunicator.prepare(this, netParams);
		} else {
			mNetCommunicator.checkAndStartConnection(netParams);
		}
	}

	public void setSurfaceView(View surfaceView) {

		// Create the SurfaceView layout
		final RelativeLayout layout = (RelativeLayout) mCurrentActivity.findViewById(R.id.main_surface_view);
		// Fixed 320 x 240 pixel view in the bottom-right corner of the main layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(320, 240);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        surfaceView.setLayoutParams(params);
        layout.addView(surfaceView);

	}

	public void updateRadarForShowing(Float[] speedOfPlayers) {
		if (mView != null) {
			mView.initRadar(speedOfPlayers);
		}
	}

	public void updateRadarFromNet(Intent intent) {
		mRadar.setNetworkData(intent);
	}

	/**
	 * @param player the lastHitPlayer to set
	 */

	public void setLastHitPlayer(byte player) {
		mLastHitPlayer = player;
	}

	public byte getLastHitPlayer() {
		return mLastHitPlayer;
	}
	
	public void resetScore() {
		if (mPlayerHolder != null) {
			mPlayerHolder.resetScore();
		}
	}

	public boolean isMyHit() {
		return bIsMyHit;
	}

	public boolean isNetworkAvailable() {
		return mNetCommunicator != null && mNetCommunicator.isNetworkAvailable();
	}

	/**
	 * Does nothing when already paused. When notifyNetwork is false and the device is in a
	 * network, the local task carries "in_network". When it is true, a PAUSE message to the peers
	 * is queued after the local task.
	 */
	public void pauseGame(boolean notifyNetwork) {
		if (!isPaused()) {
			setPause(true);
			if (mCaptureManager != null) {
				mCaptureManager.stopCapturing();
			}
			Intent pauseIntent = Task.PAUSE_GAME.getIntent();
			if (!notifyNetwork && isInNet()) {
				pauseIntent.putExtra("in_network", true);
			}
			addTask(pauseIntent);
			if (notifyNetwork && isInNet()) {
				addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.PAUSE.getId()));
			}

			if (mCaptureManager != null) {
				mCaptureManager.stopCapturing();
			}
		}
	}

	/**
	 * Mirrors pauseGame: it does nothing unless paused, then queues RESUME_GAME and, if asked, a
	 * RESUME message.
	 */
	public void resumeGame(boolean notifyNetwork) {
		if (isPaused()) {
			setPause(false);
			Intent resumeIntent = Task.RESUME_GAME.getIntent();
			if (!notifyNetwork && isInNet()) {
				resumeIntent.putExtra("in_network", true);
			}
			addTask(resumeIntent);
			if (notifyNetwork && isInNet()) {
				addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.RESUME.getId()));
			}

			// Start capturing gestures, if it is on, on the UI thread: the status change that resumes
			// may come from a worker thread, and the capture adds a view and opens the camera there
			if (mGamePreferences.getValue(mGamePreferences.PREF_GESTURE_ON_OFF_KEY, Boolean.class) && (mCaptureManager != null)) {
				mCurrentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCaptureManager.startCapturing();
					}
				});
			}
		}
	}

	/**
	 * Has no paused check, unlike pauseGame, so every call queues END_GAME; the intent carries
	 * should_add_puck only when addPuck is true.
	 */
	public void endGame(boolean notifyNetwork, boolean addPuck) {
		setPause(true);
		if (mCaptureManager != null) {
			mCaptureManager.stopCapturing();
		}
		Intent endGameIntent = Task.END_GAME.getIntent();
		if (addPuck) {
			endGameIntent.putExtra("should_add_puck", true);
		}
		addTask(endGameIntent);
		if (isInNet() && notifyNetwork) {
			addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.END_GAME.getId()));
		}
	}

	/**
	 * Resets the started flag and hit state, queues NEW_GAME and then updates the view and status.
	 * With sendToNet true the communicator must already exist, since its net params are read.
	 */
	public void startNewGame(boolean sendToNet) {
		setGameStarted(false);
		addTask(Task.NEW_GAME.getIntent());
		if (isInNet() && sendToNet) {
			addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.NEW_GAME.getId()));
		}
		setLastHitPlayer((byte) -1);
		setMyHit(false);
		if (sendToNet) {
			updateNetParams(mNetCommunicator.getNetParams(), false);
		}
		mView.hideScoreTable();
		changeCurrentStatus(PlayerStatus.Status.UPDATE);
		// Obstacles are placed again for the new game when this device is one that generates them.
		generateObstaclesOnHost();
	}

	public Sounds getSounds() {
		return (mSounds != null) ? mSounds : null;
	}

	public boolean isMyNameBiggest() {
		return mPlayerHolder.isBiggestName(getCurrentPlayer().getNodeName());
	}

	public GameObjectsManager getObjectsManager() {
		return mObjectsManager;
	}

	private Haptics mHaptics;

	private NetCommunicator mNetCommunicator;

	public Runnable getSGPRunnable() {
		return mSGPRunnable;
	}

	/**
	 * Callers obtain this through getSGPRunnable; it runs group play only after onConnected has
	 * set the flag.
	 */
	private Runnable mSGPRunnable = new Runnable() {
		@Override
		public void run() {
			if (mSgpInitialized) {
				mSgpGroupPlay.runGroupPlay();
			}
		}
	};

	/**
	 * Reports only that the SDK initialized, not that group play is connected; sgpHasSession
	 * covers that.
	 */
	public boolean isSgpInitialized() {
		return mSgp != null;
	}

	public Haptics getHaptics() {
		return mHaptics;
	}

	public NetParams getNetParams() {
		return mNetCommunicator.getNetParams();
	}

	public boolean sgpHasSession() {
		return mSgpInitialized && (mSgpGroupPlay != null) && (mSgpGroupPlay.hasSession());
	}

	public boolean isSingleDeviceGame() {
		return bIsSingleDeviceGameOn;
	}

	public void setSingleDeviceGame(boolean onoff) {
		bIsSingleDeviceGameOn = onoff;
	}

	public void setMapReceived(boolean mapReceived) {
		mMapReceived = mapReceived;
	}

	public boolean isMapReceived() {
		return mMapReceived;
	}

	public GamePreferences getGamePreferences() {
		return mGamePreferences;
	}

	public NetCommunicator getCommunicator() {
		return mNetCommunicator;
	}

	public PhysicalWorld getWorld() {
		return mWorld;
	}

	public String getMyNodeName() {
		return mPlayerHolder.getNodeName();
	}

	private String mPuckOwnerNodeName;
	private boolean mMapReceived;
	private boolean mIsHost;
	private String mHost;

	public void setCurrentPuckOwner(String nodeName) {
		mPuckOwnerNodeName = nodeName;
	}

	public String getCurrentPuckOwner() {
		return mPuckOwnerNodeName;
	}

	/**
	 * Called when the puck owner is gone. This device takes the puck only when isBiggestName ranks
	 * its own name against the old owner's; it then adds a puck, records itself as owner and
	 * announces this to the peers.
	 */
	public void puckOwnerDied() {
		if (mPlayerHolder.isBiggestName(mPlayerHolder.getNodeName(), mPuckOwnerNodeName)) {
			setHasPuck(true);
			mWorld.addPuck();
			setCurrentPuckOwner(getMyNodeName());
			mNetCommunicator.sendIAmPuckOwner();
		}
	}

	public void setIsHost(boolean host) {
		mIsHost = host;
	}

	public boolean isGameStarted() {
		return mIsGameStarted;
	}

	public void setGameStarted(boolean isGameStarted) {
		mIsGameStarted = isGameStarted;
	}

	public DrawablesManager getDrawablesManager() {
		return mDrawablesManager;
	}

	/**
	 * Needs the player holder; this device is host exactly when the host name equals its own node
	 * name.
	 */
	public void setHost(String host) {
		mHost = host;
		setIsHost(mHost.equals(mPlayerHolder.getNodeName()));
	}

	public String getHost() {
		return mHost;
	}

	/**
	 * Dispatches on the changed key. Only changes with userAction set are forwarded to the peers.
	 */
	@Override
	public void onValueChanged(String key, Serializable newValue, boolean userAction) {
		if (key.equals(mGamePreferences.PREF_BOT_KEY)) {
			getView().activateBot((Boolean) newValue);
            if (!isInNet()) {
                // With the bot turned off, generateObstaclesOnHost may place obstacles; with the
                // bot on and obstacles enabled, they are removed. When obstacles are disabled the
                // call finds the preference off and does nothing.
                if (!(Boolean) newValue || !mGamePreferences.getValue(mGamePreferences.PREF_OBSTACLES_ON_OFF, Boolean.class)) {
                    generateObstaclesOnHost();
                } else {
                    removeObstacles();
                }
			}

		} else if (key.equals(mGamePreferences.PREF_ALLOW_MULTI_PLAYER)) {
			// Needs an existing communicator. It is re-prepared with NetParams(-1); if multiplayer
			// was just enabled and the interface was -1 before and is -1 after, the connection
			// dialog is queued.
			int oldInterface = mNetCommunicator.getNetParams().getInterface();
			updateNetParams(new NetParams(-1), true);
			int newInterface = mNetCommunicator.getNetParams().getInterface();
			if ((Boolean) newValue && (oldInterface == newInterface) && (newInterface == -1)) {
				addTask(Task.SHOW_CONNECTION_DIALOG.getIntent());
			}

		} else if (key.equals(mGamePreferences.PREF_RADAR_ON_OFF_KEY)) {
			if (userAction) {
				PreferencesMessageAdapter.PreferencePair preference = new PreferencesMessageAdapter.PreferencePair(key, newValue);
				PreferencesMessageAdapter.send(getCommunicator(), preference);
			}

			// A radar change restarts the radar timer only while the current player is active.
			if (getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE) {
				addTask(Task.START_RADAR_TIMER.getIntent());
			}

		} else if (key.equals(mGamePreferences.PREF_SKIN_KEY)) {

			Byte newSkin = (Byte) newValue;

            // Both extras travel with the task; this object's own receiver reacts only when "skin"
            // is present.
            addTask(Task.CHANGE_SKIN.getIntent().putExtra("skin", newSkin.byteValue()).putExtra("byte_parameter", (byte) 1));

            if (userAction) {
                PreferencesMessageAdapter.PreferencePair preference = new PreferencesMessageAdapter.PreferencePair(key, newValue);
                PreferencesMessageAdapter.send(getCommunicator(), preference);
            }

		}  else if (key.equals(mGamePreferences.PREF_MAX_SCORE_KEY)) {
			byte newMaxScore = (Byte) newValue;
			addTask(Task.CHANGE_MAXSCORE.getIntent().putExtra("max_score", newMaxScore));

			if (userAction) {
				// A user change of the limit resets the local score and queues RESET_SCORE for the
				// peers before the new value itself is sent.
				resetScore();
				addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.RESET_SCORE.getId()));

				PreferencesMessageAdapter.PreferencePair preference = new PreferencesMessageAdapter.PreferencePair(key, newValue);
				if (mNetCommunicator != null) {
					PreferencesMessageAdapter.send(mNetCommunicator, preference);
				}
			}

		} else if (key.equals(mGamePreferences.PREF_VICTORY_CONDITIONS_KEY)) {
			byte newVictoryConditions = (Byte) newValue;
			addTask(Task.CHANGE_VICTORY_CONDITION.getIntent().putExtra("victory_condition", newVictoryConditions));

			if (userAction) {
				resetScore();
				addTask(Task.SEND_MESSAGE.getIntent().putExtra("byte_parameter", NetMessage.RESET_SCORE.getId()));

				PreferencesMessageAdapter.PreferencePair preference = new PreferencesMessageAdapter.PreferencePair(key, newValue);
				if (mNetCommunicator != null) {
					PreferencesMessageAdapter.send(mNetCommunicator, preference);
				}
			}
		} else if (key.equals(mGamePreferences.PREF_OBSTACLES_ON_OFF)) {
			// Obstacles are placed or removed locally first; a user change is then sent on so the
			// peers can follow.
			if ((Boolean) newValue) {
				generateObstaclesOnHost();
			} else {
				removeObstacles();
			}
			if (userAction) {
				PreferencesMessageAdapter.PreferencePair preference = new PreferencesMessageAdapter.PreferencePair(key, newValue);
				PreferencesMessageAdapter.send(getCommunicator(), preference);
			}
		} else if (key.equals(mGamePreferences.PREF_MUSIC_ON_OFF_KEY) && !isPaused()) {
            // Music toggles are acted on only while not paused, and playBackgroundMusic itself
            // checks whether music is allowed.
            playBackgroundMusic();
        }
	}

	/**
	 * Marks a puck/stick collision as in progress and clears the mark 150 ms later on the timer
	 * thread. A clear scheduled by an earlier call is not cancelled, so it can end the mark
	 * sooner; purge only drops cancelled tasks from the timer queue.
	 */
	public void setPuckStickCollisionHandling(boolean isHandling) {
		bIsPuckStickCollisionHandling = isHandling;

		if (isHandling) {
			mTimer.purge();
			final TimerTask cancelPuckStickCollisionHandling = new TimerTask() {

				@Override
				public void run() {
					bIsPuckStickCollisionHandling = false;
				}
			};

			mTimer.schedule(cancelPuckStickCollisionHandling, 150);
		}
	}
	/**
	 * The same timed flag, kept for the second stick.
	 */
	public void setPuckSecondStickCollisionHandling(boolean isHandling) {
		bIsPuckSecondStickCollisionHandling = isHandling;

		if (isHandling) {
			mTimer.purge();
			final TimerTask cancelPuckStickCollisionHandling = new TimerTask() {

				@Override
				public void run() {
					bIsPuckSecondStickCollisionHandling = false;
				}
			};

			mTimer.schedule(cancelPuckStickCollisionHandling, 150);
		}
	}

	public boolean isPuckStickCollisionHandling() {
		return bIsPuckStickCollisionHandling;
	}
	public boolean isPuckSecondStickCollisionHandling() {
		return bIsPuckSecondStickCollisionHandling;
	}

	public float getUserViewRotation() {
		// Returns 0 before the world exists and after exitGame.
		return (mWorld == null) ? 0 : mWorld.getUserViewRotation();
	}

	public boolean isMenuDisplayed() {
		return (mCurrentActivity != null) && mCurrentActivity.getMenuManager().isShowing();
	}

	public void changeCurrentStatus(PlayerStatus.Status newStatus) {
		// Requires the player holder from updateGameParams.
		mPlayerHolder.changeStatus(newStatus, getCurrentPlayer());
	}

	public boolean isActivityShowed() {
		return ((mCurrentActivity != null) && !mCurrentActivity.isPaused());
	}

	/**
	 * ACTIVE resumes the game without notifying the network and plays background music, while any
	 * other status pauses both. Intro music plays only in TUTORIAL, is paused for other non-active
	 * statuses and is left as it is on ACTIVE.
	 */
	@Override
	public void notifyCurrentPlayerStatusChanged(PlayerStatus.Status newStatus) {

		if (mCurrentActivity != null) {
			mCurrentActivity.notifyCurrentPlayerStatusChanged(newStatus);
		}
			
		if (newStatus.equals(PlayerStatus.Status.ACTIVE)) {
			resumeGame(false);
			playBackgroundMusic();
		} else {
			pauseBackgroundMusic();
			pauseGame(false);
		}
		
		if (newStatus.equals(PlayerStatus.Status.TUTORIAL)) {
			resumeIntroMusic();
		} else if (!newStatus.equals(PlayerStatus.Status.ACTIVE)){
			pauseIntroMusic();
		}
		
	}

	@Override
	public void notifyPlayerStatusChanged(PlayerStatus.Status newStatus, PlayerData player) {
		// Any other player's status change except END_GAME makes the current player report UPDATE.
		if (!newStatus.equals(PlayerStatus.Status.END_GAME)) {
			changeCurrentStatus(PlayerStatus.Status.UPDATE);
		}
	}

	public void requestJoining(byte side) {
		// Preferences are pushed before the join request, with its direction, is queued.
		mGamePreferences.push();
		addTask(Task.SEND_JOIN_REQUEST.getIntent().putExtra("direction", side));
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * Teardown runs only when an activity was attached. Either way the process is killed at the
	 * end, so nothing after this call runs.
	 */
	public void exitGame() {
		unregisterListeners();
		if (mCurrentDecorView != null) {
			// The frame loop is removed first so that it cannot run against the world and view
			// nulled below.
			mCurrentDecorView.removeCallbacks(mRunnableView);
			((ViewGroup) mCurrentDecorView).removeAllViews();
			mView.clean();
			mView = null;
			mNetCommunicator.clean();
			mNetCommunicator = null;
			mSounds.stopIntroMusicImmediately();
			mSounds.stopBGMusic();
			mSounds.releaseSoundPool();
			mSounds = null;
			mPlayerHolder = null;
			mWorld = null;
			mContactListener = null;
			mRunnableView = null;
			mCurrentDecorView = null;
			mCaptureManager = null;
			mCurrentActivity.finish();
			mCurrentActivity = null;
			mRadar = null;
			bIsPaused = false;
			mInstance = null;			
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void setNewMap(NewMapHolder newMap) {
		if (mPlayerHolder != null) {
			mPlayerHolder.setNewMap(newMap);
		}
	}

	public void setIsResourcesLoaded(boolean isLoaded) {
		mIsResourcesLoaded = isLoaded;
	}

	public boolean isResourcesLoaded() {
		return mIsResourcesLoaded;
	}

	private void applyDelayedMaxScorePref() {
		// -1 means no delayed value. Otherwise the value is applied as a user change, so it
		// reaches the peers and resets the score, and is then cleared so it is applied only once.
		int delayedMaxScore = mGamePreferences.getDelayedMaxScore();
		if (delayedMaxScore != -1) {
			mGamePreferences.onUserChangePreference(mGamePreferences.PREF_MAX_SCORE_KEY, (byte)delayedMaxScore);
			mGamePreferences.resetDelayedMaxScore();
		}
	}

	private void applyDelayedVictoryConditionPref() {
		int delayedVictoryCondition = mGamePreferences.getDelayedVictoryCondition();
		if (delayedVictoryCondition != -1) {
			mGamePreferences.onUserChangePreference(mGamePreferences.PREF_VICTORY_CONDITIONS_KEY, (byte)delayedVictoryCondition);
			mGamePreferences.resetDelayedVictoryCondition();
		}
	}

	// Obstacles Section

	private int mObstacleConfiguration;
	private Obstacles mObstacles;
	private Random mRandom = new Random();

	public int getObstacleConfiguration() {
		return mObstacleConfiguration;
	}

	public void generateObstaclesOnHost() {
		// Obstacles must be on, and either the game is offline without the bot or this device is
		// host; && binds tighter than ||, so a host always generates when obstacles are on. The
		// layout index is random in [0, number of configs).
		if (mGamePreferences.getValue(mGamePreferences.PREF_OBSTACLES_ON_OFF, Boolean.class)
			&& (!isInNet() && !mGamePreferences.getValue(mGamePreferences.PREF_BOT_KEY, Boolean.class) || mIsHost)) {
			generateObstacles(mRandom.nextInt(Obstacles.Config.values().length));

			if (mIsHost) {
				// Peers receive the chosen index so that their layouts match this one.
				mNetCommunicator.sendObstaclesConfiguration(getObstacleConfiguration());
			}
		}
	}

	public void generateObstacles(int config) {
		// Ignored until the UI-thread part of updateGameParams has created the world and
		// obstacles; the index is stored only when it is applied.
		if (mObstacles != null && mWorld != null) {
			mObstacleConfiguration = config;
			mObstacles.generateObstacles(mWorld, config);
		}
	}

	public void removeObstacles() {
		// Likewise ignored before the world and obstacles exist.
		if (mObstacles != null && mWorld != null) {
			mObstacles.destroyAllObstacles(mWorld);
		}
	}
}
