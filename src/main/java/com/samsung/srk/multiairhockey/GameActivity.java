package com.samsung.srk.multiairhockey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.srk.multiairhockey.gameview.ViewManager;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.IGameActivity;
import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;
import com.samsung.srk.multiairhockey.net.NetParams;
import com.samsung.srk.multiairhockey.objects.Obstacles;
import com.samsung.srk.multiairhockey.tutorial.ITutorial;
import com.samsung.srk.multiairhockey.tutorial.ITutorialResult;
import com.samsung.srk.multiairhockey.tutorial.TutorialComponent;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main activity of game
 */
public class GameActivity extends Activity implements ILocalBroadcastReceiver, IGameActivity, IPlayerStatusListener {

    private static final String TAG = GameActivity.class.getSimpleName();

    public static final int REQUEST_CODE_WIFI_SETTING = 2;

    /**
     * Instance of the game logic manager
     */
    private GameManager mGameManager = null;

    /**
     * Instance of the menu manager
     */
    private MenuManager mMenuManager;

    private boolean bMainMenuWasShowed = false;

    /**
     * Flag is set to true if another activity was activated (e.g. WiFi settings
     * activity)
     */
    public boolean bAnotherActivityShowing = false;

    // flag indicates that the connection dialog menu should be shown up
    private volatile boolean mShowConnectionDialog = false;

    // flag indicates that the menu should be hide
    private boolean mHideWaitingMenu = false;

    // flag indicates that the activity is visible
    private static boolean mActivityVisible;

    // additional flag for first (next after screen loading) start with disabled tutorial
    private boolean mActivityShowedFirstTimeWithoutTutorial = false;

    // Single thread executor that checks the connection and shows or hides the connection dialog
    private ExecutorService mDialogExecutor = Executors.newSingleThreadExecutor();

    private ITutorial mTutorial;

    /**
     * Receiver used to receive local messages
     */
    private BroadcastReceiver mMessageReceiver;

    /**
     * Initial setup for window and variables Then creates or shows menu
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mGameManager = GameManager.getInstance();

        // Without loaded resources the loading screen is started and this activity finishes.
        // Nothing below runs in that case, so mMenuManager, mMainView and mTutorial stay unset.
        if (!mGameManager.isResourcesLoaded()) {
            // resources are not loaded yet
            final Intent loadingIntent = new Intent(this, LoadingScreenActivity.class);
            startActivity(loadingIntent);
            finish();
        } else {
            // updating params, that based on what way activity started
            final NetParams params = getNetParamsFromIntent();
            mGameManager.updateNetParams(params, true);

            //Set the game manager a reference to this activity.
            mGameManager.setCurrentActivity(this);

            // constructing main layout
            if (mMainView == null) {
                mMainView = new RelativeLayout(this);
                mMainView.setId(R.id.main_surface_view);

                // add game view in main view, taking it from an earlier, ended instance of this activity
                if (mGameManager.getView().getParent() != null) {
                    ((ViewGroup) mGameManager.getView().getParent()).removeView(mGameManager.getView());
                }
                ((RelativeLayout) mMainView).addView(mGameManager.getView());
            }
            // show game field on screen
            setContentView(mMainView);

            //Creates the menu manager for the main activity.
            mMenuManager = new MenuManager(new WeakReference<IGameActivity>(this), mGameManager);

            final GamePreferences preferences = mGameManager.getGamePreferences();
            // The Boolean is unboxed by the if below.
            final Boolean showTutorial = preferences.getValue(preferences.PREF_TUTORIAL_KEY, Boolean.class);
            if (showTutorial) {
                createTutorial();
            } else {
                // The connection and multiplayer dialogs are then shown once from onResume. With
                // the tutorial, they are shown from the tutorial's onHide or onFragmentResult
                // instead.
                mActivityShowedFirstTimeWithoutTutorial = true;
            }
        }
    }

    private NetParams getNetParamsFromIntent() {
        final Intent groupPlayIntent = getIntent();
        final String username = groupPlayIntent.getStringExtra("DeviceName");
        final String networkInterface = groupPlayIntent.getStringExtra("netIF");
        final NetParams params;
        // Group-play parameters are used only when both "DeviceName" and "netIF" extras are
        // present. Otherwise NetParams(-1) is used.
        if (username != null && networkInterface != null) {
            // so this is SGPSession
            params = new NetParams(networkInterface);
        } else {
            params = new NetParams(-1);
        }
        return params;
    }

    /**
     * Sets up the tutorial component.
     */
    private void createTutorial() {
        mTutorial = TutorialComponent.create(getFragmentManager(), R.id.main_surface_view);

        mTutorial.addTutorialListener(new ITutorialResult() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                // Both closing paths of the tutorial lead into the same multiplayer and connection
                // dialog checks.
                mTutorial.destroy();
                showAllowMultiplayerDialog();
                showConnectionDialog(true);
            }

            @Override
            public void onFragmentResult() {
                GamePreferences preferences = mGameManager.getGamePreferences();
                // Turns the tutorial preference off, so the next onCreate skips createTutorial().
                preferences.changePreference(preferences.PREF_TUTORIAL_KEY, false, false);
                showAllowMultiplayerDialog();
                showConnectionDialog(true);
            }
        });

        mGameManager.changeCurrentStatus(PlayerStatus.Status.TUTORIAL);
    }

    /**
     * Shows the tutorial.
     */
    private void showTutorial() {
        // mTutorial is only set in createTutorial(), which onCreate skips with the tutorial off.
        if (mTutorial == null) {
            createTutorial();
        }
        bMainMenuWasShowed = true;
        mTutorial.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
        final NetParams networkInterface = getNetParamsFromIntent();

        // Only group-play parameters replace the current ones; an intent without both extras
        // leaves the network setup unchanged.
        if (networkInterface.isGroupPlayParams()) {
            mGameManager.updateNetParams(networkInterface, true);
            bAnotherActivityShowing = false;
        }
    }

    /**
     * Shows the menu when the Menu button of the device is pressed.
     *
     * @param keyCode Code of the key pressed
     * @return true if the event is handled, false otherwise
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnFlag = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMainMenu(MenuItemType.MainMenu);
            returnFlag = true;
        } else {
            returnFlag = super.onKeyDown(keyCode, event);
        }
        return returnFlag;
    }

    /**
     * Executed when the activity is switched to background
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "MainActivity onPause()");
        mMenuManager.hide(MenuItemType.LoadingSkinDialog);
        // The flag is static, so it is shared by every instance of this activity.
        mActivityVisible = false;

        mGameManager.changeCurrentStatus(PlayerStatus.Status.UPDATE);
    }

    /**
     * Executed when the activity resumed from background
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "MainActivity onResume()");

        mActivityVisible = true;

        // resumes the game after tutorial closure
        if (mTutorial != null && mTutorial.isActive()) {
            if (mTutorial != null && mTutorial.isActive()) {
                mGameManager.changeCurrentStatus(PlayerStatus.Status.TUTORIAL);
            }
        } else {
            mGameManager.changeCurrentStatus(PlayerStatus.Status.ACTIVE);
        }

        // Runs only on the first resume after an onCreate that skipped the tutorial. The flag is
        // cleared so the dialogs are not repeated on later resumes.
        if (mActivityShowedFirstTimeWithoutTutorial) {
            showAllowMultiplayerDialog();
            showConnectionDialog(true);
            mActivityShowedFirstTimeWithoutTutorial = false;
        }
    }

    /**
     * Executed to save the current game state.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("main_menu_was_showed", bMainMenuWasShowed);
        Log.w(TAG, "onSaveInstanceState");
    }

    /**
     * Executed to reload the current game state.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle inState) {
        super.onRestoreInstanceState(inState);
        bMainMenuWasShowed = inState.getBoolean("main_menu_was_showed");
        Log.w(TAG, "onRestoreInstanceState");
    }

    /**
     * Executed when the activity is started
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Hides the active tutorial or shows the exit menu when Back is pressed
     */
    @Override
    public void onBackPressed() {
        if (mTutorial != null && mTutorial.isActive()) {
            mTutorial.hide();
        } else {
            showMainMenu(MenuItemType.ExitMenu);
        }
    }

    /**
     * Called when the Configuration is changed
     *
     * @param newConfig The new Configuration object
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w(TAG, "Configuration changed: " + newConfig.locale.getDisplayName());
    }

    /**
     * Displays the given menu unless the tutorial is active.
     */
    public void showMainMenu(final MenuItemType menuItemType) {
        if (mTutorial == null || !mTutorial.isActive()) {
            mMenuManager.show(menuItemType);
        }
    }

    /**
     * Hide hosted menu when current activity is not paused
     */
    public void hideMenu() {
        // Acts only while visible and when mHideWaitingMenu is set. The flag is cleared so the
        // menus are closed once per request.
        if (mActivityVisible && mHideWaitingMenu) {
            mMenuManager.closeAll();
            mHideWaitingMenu = false;
        }
    }

    /**
     * Show (or not) connection dialog depending on correspondent shared preference
     */
    private void showConnectionDialog(final boolean forcedShow) {
        // After shutdown() isShutdown() is always true below, so every call gets a fresh
        // single-thread executor. A check already queued or running on the old executor still
        // completes, so two checks can overlap.
        mDialogExecutor.shutdown();

        final Runnable connectionInfoCheck = new Runnable() {
            private Looper mLopper;
            private Handler mHandler;
            private int mPatienceTime = 1000;
            private int mMaxExistingTime = 3000;

            @Override
            public void run() {
                // Looper.prepare() throws if the thread already has a looper. That holds here
                // because each executor is given exactly this one task. The looper is needed so
                // the Handler below can be created on this worker thread.
                Looper.prepare();
                try {
                    // Waits mPatienceTime (1000 ms) before reading the network state. An interrupt
                    // only skips the rest of the wait; the check still runs.
                    Thread.sleep(mPatienceTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                final GamePreferences preferences = mGameManager.getGamePreferences();
                if (!mGameManager.isConnectedToNetwork() && preferences.getValue(preferences.PREF_ALLOW_MULTI_PLAYER, Boolean.class)
                        && (mShowConnectionDialog || forcedShow)) {
                    // The request stays pending while the activity is hidden or the menu refuses
                    // to open. It is cleared only when show() returns true or
                    // hideConnectionDialog() runs, so a later unforced check can still show it.
                    mShowConnectionDialog = true;

                    if (mActivityVisible) {
                        if (mMenuManager.show(MenuItemType.ConnectionMenu)) {
                            mShowConnectionDialog = false;
                        }
                    }
                } else {
                    hideConnectionDialog();
                }

                mLopper = Looper.myLooper();
                mHandler = new Handler();
                // Keeps this thread alive for mMaxExistingTime (3000 ms), then quits the looper.
                // Looper.loop() returns at that point and the executor thread becomes idle.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLopper.quit();
                    }
                }, mMaxExistingTime);
                Looper.loop();
            }
        };

        if (mDialogExecutor.isShutdown()) {
            mDialogExecutor = Executors.newSingleThreadExecutor();
        }

        mDialogExecutor.execute(connectionInfoCheck);
    }

    /**
     * Helper method. Hides MenuType.ConnectionMenu dialog.
     */
    private void hideConnectionDialog() {
        mShowConnectionDialog = false;
        // closes dialog if shown
        if (mActivityVisible) {
            if (mMenuManager.isShowing(MenuItemType.ConnectionMenu)) {
                mMenuManager.hide(MenuItemType.ConnectionMenu);
            } else if (!mMenuManager.isShowing() && mGameManager.isPaused()) {
                mGameManager.changeCurrentStatus(PlayerStatus.Status.UPDATE);
            }
        }
    }

    /**
     * Show (or not) allow multiplayer dialog
     */
    private void showAllowMultiplayerDialog() {
        final GamePreferences prefs = mGameManager.getGamePreferences();
        final boolean allowMultiplayer = prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class);
        final boolean startedFromSgp = this.getIntent().hasExtra("netIF");

        // Asked only when multiplayer is disallowed and there is a group-play session or the
        // activity was launched with a "netIF" extra.
        if (!allowMultiplayer && (mGameManager.sgpHasSession() || startedFromSgp)) {
            mMenuManager.show(MenuItemType.AllowMultiplayerMenu);
        }
    }

    /**
     * Called when current window focus has changed.
     *
     * @param hasFocus True if the current window has focus, false otherwise
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Gets a BroadcastReceiver which will manage the local messages.
     */
    @Override
    public BroadcastReceiver getReceiver() {
        // Created once and cached, so every caller gets the same receiver instance, as registering
        // and unregistering require.
        if (mMessageReceiver != null) {
            return mMessageReceiver;
        } else {
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    if (intent != null) {
                        // A missing "taskID" extra is read as 0.
                        Task task = Task.get(intent.getIntExtra("taskID", 0));
                        switch (task) {
                            case MAP_UPDATED:
                                if (mGameManager.getCurrentPlayer().getStatus().equals(PlayerStatus.Status.ACTIVE)) {
                                    hideMenu();
                                }

                                break;
                            case PAUSE_GAME:
                                final boolean showMenu = intent.getBooleanExtra("EXTRA_BOOL_SHOW_MENU", true);
                                final boolean endGame = intent.getBooleanExtra("end_game", false);

                                // While visible, the main menu opens only for an ended game with
                                // "EXTRA_BOOL_SHOW_MENU" left true (its default). While hidden, a
                                // network game only records that the main menu was shown.
                                if (mActivityVisible) {
                                    if (endGame) {
                                        if (showMenu) {
                                            showMainMenu(MenuItemType.MainMenu);
                                        }
                                    }
                                } else {
                                    if (mGameManager.isInNet()) {
                                        bMainMenuWasShowed = true;
                                    }
                                }
                                break;
                            case CHANGE_SKIN:
                                // The skin is applied only when "byte_parameter" equals 1. A
                                // missing "skin" extra falls back to id 2.
                                boolean skinFromServer = intent.getByteExtra("byte_parameter", (byte) 0) == 1;

                                if (skinFromServer) {
                                    byte skinID = intent.getByteExtra("skin", Utils.SKIN_GLASS);
                                    int playerColor = mGameManager.getCurrentPlayer().getColor();

                                    mGameManager.getDrawablesManager().applySkinAsync(skinID, playerColor, new DrawablesManager.IBitmapUpdateListener() {
                                        @Override
                                        public void onBitmapUpdated() {
                                            // Runs once the new bitmaps are ready. The background,
                                            // draw tasks and puck are redrawn, and obstacles are
                                            // updated only if an objects manager exists.
                                            ViewManager view = mGameManager.getView();
                                            view.updateStaticBackground();
                                            view.updateDrawTasks();
                                            view.updatePuckSkin();

                                            if (mGameManager.getObjectsManager() != null) {
                                                final Obstacles obstacles = (Obstacles) mGameManager.getObjectsManager().getObject(R.id.obstacles);
                                                obstacles.onSkinUpdated();
                                            }
                                        }
                                    });
                                }

                                break;
                            case NETWORK_CONNECTED:
                                // keep the connection dialog state while the tutorial is shown
                                if (mTutorial != null && mTutorial.isActive()) {
                                    break;
                                }

                                hideConnectionDialog();
                                break;
                            case NETWORK_DISCONNECTED:
                                showConnectionDialog(true);
                                break;
                            case SHOW_CONNECTION_DIALOG:
                                showConnectionDialog(true);
                                break;
                            case SHOW_TOAST:
                                String message = intent.getStringExtra("message");
                                Toast.makeText(GameActivity.this, message, Toast.LENGTH_LONG).show();
                                break;
                            case SHOW_TUTORIAL:
                                showTutorial();
                                break;
                            case SHOW_MAIN_MENU:
                                showMainMenu(MenuItemType.MainMenu);
                                break;
                            case END_GAME:
                                final boolean timeOut = intent.getBooleanExtra("end_game", false);
                                if (timeOut) {
                                    showMainMenu(MenuItemType.MainMenu);
                                }

                                // Destroying existing menu waiting for player join
                                if (mMenuManager.isShowing(MenuItemType.WaitingMenu)) {
                                    mMenuManager.destroy();
                                }

                                mGameManager.changeCurrentStatus(PlayerStatus.Status.END_GAME);
                                break;
                            case GO_TO_GROUP_PLAY:
                                 // Posted to the looper of the thread running onReceive, so the
                                 // runnable starts after this receiver returns.
                                 new Handler().post(mGameManager.getSGPRunnable());
                        }
                    }
                }
            };
            return mMessageReceiver;
        }
    }

    @Override
    public void onAllMenusClosed() {
        // The menu stack is emptied first, then the connection dialog is re-checked with force.
        mMenuManager.clearStack();
        showConnectionDialog(true);
    }

    @Override
    public boolean isPaused() {
        return !mActivityVisible;
    }

    public MenuManager getMenuManager(){
        return mMenuManager;
    }

    @Override
    public void notifyCurrentPlayerStatusChanged(final PlayerStatus.Status newStatus) {
        if(mActivityVisible) {
            switch (newStatus) {
                case END_GAME:
                    mMenuManager.show(MenuItemType.GameEndMenu);
                    break;
                case ACTIVE:
                    mMenuManager.destroy();
                    break;
                case WAITING:
                    mMenuManager.destroy();
                    mMenuManager.show(MenuItemType.WaitingMenu);
                    break;
                case BUSY:
                    mMenuManager.destroy();
                    mMenuManager.show(MenuItemType.LoadingSkinDialog);
                    break;
                case MENU:
                    // When no menu is open, the saved menu state is restored first. MainMenu is
                    // the fallback only if nothing was restored.
                    mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_MENU_OPEN);

                    if (!mMenuManager.isShowing()) {
                        //restore the status of all the menus.
                        mMenuManager.resumeState(null);
                        if(!mMenuManager.isShowing()) {
                            //Show the default menu, the menu from where all the others are called.
                            mMenuManager.show(MenuItemType.MainMenu);

                        }
                    }
                    break;
            }
        }else {
            if(mMenuManager.isShowing()) {
                if (newStatus.equals(PlayerStatus.Status.INACTIVE)) {
                    // save the menu state so it can be resumed later, then close the menus
                    mMenuManager.saveState(null);
                    mMenuManager.destroy();
                }
            }
        }
    }

    @Override
    public void notifyPlayerStatusChanged(final PlayerStatus.Status newStatus, final PlayerData player) {

    }

    /**
     * Built once in onCreate and reused if the field is already set.
     */
    private View mMainView;

}
