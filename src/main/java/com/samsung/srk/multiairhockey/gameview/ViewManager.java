/*
 * The game's main Android view: each frame it draws the physics bodies (puck, obstacles, both
 * sticks) and the effect layers, and it turns touches and hand-tracker results into mouse-joint
 * targets that pull the sticks. Game tasks arrive through a broadcast receiver, which dispatches
 * on a task id to animations, score bar and score table updates, sounds, a player map toast and
 * the radar timer. While the device holds the puck in a network game, the radar timer repeatedly
 * sends the puck position. Three draw managers split the drawing into a skin-change layer, a
 * flipped world layer and a screen-space overlay, and onDraw walks them in that order. When the
 * bot is active, onDraw steps it and it keeps touch from catching the second stick. A swipe toward
 * a screen edge is recognised in two stages, a loose preview while moving and a strict confirm on
 * release, and a match requests joining other devices.
 */
package com.samsung.srk.multiairhockey.gameview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.srk.multiairhockey.BackgroundUpdater;
import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.ILocalBroadcastReceiver;
import com.samsung.srk.multiairhockey.PhysicalWorld;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.ai.EasyBot;
import com.samsung.srk.multiairhockey.animation.MexicanWaveAnimator;
import com.samsung.srk.multiairhockey.animation.SimpleAnimationListener;
import com.samsung.srk.multiairhockey.animation.TailAnimator;
import com.samsung.srk.multiairhockey.animation.impl.ConnectionAnimation;
import com.samsung.srk.multiairhockey.animation.impl.CornerBallSplashAnimation;
import com.samsung.srk.multiairhockey.animation.impl.CornerSplashAnimation;
import com.samsung.srk.multiairhockey.animation.impl.GoalSparksAnimation;
import com.samsung.srk.multiairhockey.animation.impl.PuckExplosionAnimation;
import com.samsung.srk.multiairhockey.animation.impl.UserTextMessageAnimation;
import com.samsung.srk.multiairhockey.animation.impl.WallSplashAnimation;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.Obstacles;
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.objects.Stick;
import com.samsung.srk.multiairhockey.objects.Walls;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.joints.MouseJoint;

import surc.iLab.HaSTEngine.TrackerResult;

/**
 * Implements ILocalBroadcastReceiver by handing out one lazily built receiver from getReceiver, so
 * all task handling below runs through that receiver's onReceive.
 */
public class ViewManager extends View implements ILocalBroadcastReceiver {

    private static final String TAG = ViewManager.class.getSimpleName();

    /**
     * Multiplies the tracker grip displacement in onDetectEvent, so a hand movement moves the
     * stick twice as far as the plain pixel-to-world scale would.
     */
    private static final float RATIO = 2f;

    /**
     * Pixel size of the view, set only through updateConfiguration; touch mapping, the gesture
     * thresholds and the score table and buttons all depend on it.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private Paint mLoadingTextPaint;
    private Paint mPaint;
    /**
     * Set once a preview swipe is recognised during a move, so later moves in the same touch do
     * not overwrite the chosen side; ACTION_UP clears it and runs the confirm step only if it was
     * set.
     */
    private boolean bIsTouchMoveCatched = false;

    /**
     * While true, neither touch moves nor tracker fists retarget a stick; the RESUME_GAME task
     * clears it.
     */
    private boolean bIsPausePressed = false ;
    /**
     * While true, the next touch ACTION_UP or tracker grip only dismisses the tutorial and moves
     * no stick.
     */
    private boolean bShowTutorial = false;

    private PhysicalWorld mWorld;
    private BroadcastReceiver mMessageReceiver;
    /**
     * Shared scratch vector holding the latest touch in world units; onTouchEvent rewrites it for
     * each pointer before it is compared in tryToCatchStick or handed to a joint, so its value at
     * each call matters.
     */
    private Vec2 mTouchVec;
    private final GameObjectsManager mObjectsManager;
    private final DrawablesManager mDrawablesManager;
    /**
     * Last background render task; updateStaticBackgroundAsync compares a new request against it
     * to avoid rendering the same skin twice at once.
     */
    private AsyncTask<Void, Void, Bitmap> mUpdateBackgroundTask;

    private Toast  mToastMap;

    public int getScreenWidthPixels() {
        return mScreenWidth;
    }

    public int getScreenHeightPixels() {
        return mScreenHeight;
    }

    /**
     * screenParameters holds width at index 0 and height at index 1. The context must be the
     * GameManager activity, since it is cast to one. The order of the steps below matters because
     * later objects read fields that earlier steps fill in.
     */
    public ViewManager(Context context, int[] screenParameters, PhysicalWorld world, GameObjectsManager objectsManager, DrawablesManager drawablesManager) {
        super(context);

        mLoadingTextPaint = new Paint();

        mGameManager = (GameManager) context;
        mObjectsManager = objectsManager;
        mMessageReceiver = null;

        mTouchVec = new Vec2();
        mWorld = world;
        mScoreBar = new ScoreBar(drawablesManager, getResources());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mRadarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDrawablesManager = drawablesManager;

        mTailAnimator = new TailAnimator(mPaint, mDrawablesManager, mObjectsManager);
        mMexicanWaveAnimator = new MexicanWaveAnimator(mPaint, mDrawablesManager, getResources().getDisplayMetrics());

        // Sets the screen size and gesture thresholds, which ScoreTable and ButtonsManager read a
        // few steps below when they are built.
        updateConfiguration(screenParameters[0], screenParameters[1]);
        setKeepScreenOn(true);
        setClickable(true); // must be always true to receive motion events
        // Only the hue, hsv[0], changes later; onDraw sets it from the radar radius each frame,
        // and the other two components stay fixed.
        hsv = new float[3];
        hsv[1] = 100.0f;
        hsv[2] = 100.0f;
        mRadarPaint.setStyle(Paint.Style.STROKE);
        mRadarPaint.setStrokeWidth(20);

        mUserTextNotificationAnimation = new UserTextMessageAnimation(context, drawablesManager);
        mSecondUserTextNotificationAnimation = new UserTextMessageAnimation(context, drawablesManager);

        // Needs mGameManager, mWorld and mScoreBar, all assigned above, and must run before
        // ScoreTable is built on the same normal draw manager.
        updateDrawTasks();

        mScoreTable = new ScoreTable(mNormalDrawManager, drawablesManager, mWorld, mScreenWidth, mScreenHeight);
        mButtonsManager = new ButtonsManager(mDrawablesManager, mScoreTable, mScreenWidth, mScreenHeight);
        mBackgroundUpdater = new BackgroundUpdater(mDrawablesManager, mWorld, mObjectsManager, mButtonsManager, mScoreBar);
        // Built before activateBot runs below; tryToCatchStick reads its active state to decide
        // whether a finger may take the second stick.
        mBot = new EasyBot(mObjectsManager, R.id.second_stick, R.id.stick);

        GamePreferences prefs = GameManager.getInstance().getGamePreferences();
        // The preference is unboxed inside activateBot, so a null value would throw a
        // NullPointerException there.
        activateBot(prefs.getValue(prefs.PREF_BOT_KEY, Boolean.class));
        Log.d(TAG, "View created");
    }

    public void activateBot(Boolean activate) {
        if (activate) {
            mBot.activate();
        } else {
            mBot.deActivate();
        }
    }

    /**
     * Renders the background on the calling thread and installs it at once;
     * updateStaticBackgroundAsync renders off the UI thread instead.
     */
    public void updateStaticBackground() {
        setBackground(mBackgroundUpdater.drawBackground());
    }

    /**
     * Renders the background on a worker thread and installs it in onPostExecute on the UI thread.
     * Tasks are equal when they are for the same skin byte, so a request for a skin already
     * rendering is skipped, while a different skin cancels the running render. For example, if
     * skin 2 is running, another request for 2 does nothing, and a request for 3 cancels 2 and
     * starts 3.
     */
    private void updateStaticBackgroundAsync() {
        class UpdateBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

            private final byte mCurrentSkin;

            public UpdateBackgroundTask(byte currentSkin) {
                super();
                this.mCurrentSkin = currentSkin;
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return mBackgroundUpdater.drawBackground();
            }

            @Override
            protected void onPostExecute(Bitmap s) {
                super.onPostExecute(s);
                setBackground(s);
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                UpdateBackgroundTask that = (UpdateBackgroundTask) o;

                if (mCurrentSkin != that.mCurrentSkin) return false;

                return true;
            }

            @Override
            public int hashCode() {
                return mCurrentSkin;
            }
        }

        AsyncTask<Void, Void, Bitmap> newTask = new UpdateBackgroundTask(getCurrentSkin());
        // When no earlier task exists, equals(null) returns false, so the condition is true before
        // getStatus is reached and no NullPointerException occurs.
        if (!newTask.equals(mUpdateBackgroundTask) || mUpdateBackgroundTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (mUpdateBackgroundTask != null && mUpdateBackgroundTask.getStatus() == AsyncTask.Status.RUNNING) {
                // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so
                // the stale bitmap is never installed.
                mUpdateBackgroundTask.cancel(true);
            }
            this.mUpdateBackgroundTask = newTask;
            // The serial executor runs renders one after another, so two renders never draw at the
            // same time.
            this.mUpdateBackgroundTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Reads the skin preference as a Byte and unboxes it; this is the key that tells two
     * background tasks apart.
     */
    private byte getCurrentSkin() {
        GamePreferences prefs = mGameManager.getGamePreferences();
        return prefs.getValue(prefs.PREF_SKIN_KEY, Byte.class);
    }

    /**
     * Wraps the bitmap with this view's resources so the drawable scales for the display density.
     */
    private void setBackground(Bitmap bmp) {
        setBackground(new BitmapDrawable(getResources(), bmp));
    }

    /**
     * Returns the joint that pulls the stick toward its target; the id must name a Stick, or the
     * cast throws.
     */
    private MouseJoint getStickJoint(int STICK_ID) {
        Stick stick = (Stick) mObjectsManager.getObject(STICK_ID);
        return stick.getMouseJoint();
    }

    /**
     * Flashes the stick's splash bitmap for about 150 ms: onTick sets the flag as soon as the
     * timer starts, and onFinish clears it. onDraw picks the splash bitmap while the flag is set.
     * The puck splash starts at the same time.
     */
    public void createStickSplash(final int STICK_ID) {
        final Stick stick = (Stick) mGameManager.getObjectsManager().getObject(STICK_ID);
        CountDownTimer waitTimer = new CountDownTimer(150, 100) {
            public void onFinish() {
                stick.setStickSplash(false);
            }

            public void onTick(long millisUntilFinished) {
                stick.setStickSplash(true);
            }
        };
        waitTimer.start();
        createPuckSplash();
    }

    /**
     * Like the other splash effects, this one is prepared on mDrawManager, which onDraw draws
     * inside the flipped world transform, and it also splashes the puck.
     */
    public void showWallSplashAnimation(float coordinate, float forwardDirection, int wallType) {
        WallSplashAnimation animation = WallSplashAnimation.createInstance(mDrawablesManager, wallType, coordinate, forwardDirection);
        animation.prepare(mDrawManager);
        animation.start();
        createPuckSplash();
    }

    /**
     * Passes the screen size so the animation can place itself against the corner given by the
     * coordinates.
     */
    public void showCornerSplashAnimation(float xCoordinate, float yCoordinate) {
        CornerSplashAnimation animation = new CornerSplashAnimation(mDrawablesManager, xCoordinate, yCoordinate, mScreenWidth, mScreenHeight);
        animation.prepare(mDrawManager);
        animation.start();
        createPuckSplash();
    }

    public void showCornerBallSplashAnimation(float xCoordinate, float yCoordinate) {
        CornerBallSplashAnimation animation = new CornerBallSplashAnimation(mDrawablesManager, xCoordinate, yCoordinate, mScreenWidth, mScreenHeight);
        animation.prepare(mDrawManager);
        animation.start();
        createPuckSplash();
    }

    /**
     * Each wall, corner and stick splash ends up here, so every hit also animates the puck.
     */
    public void createPuckSplash() {
        Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        puck.startPuckSplashAnimation();
    }

    /**
     * Handles only normal goals and own goals; any other goal_type throws
     * IllegalArgumentException, and a missing extra reads as Utils.GOAL_TYPE_UNKNOWN.
     */
    private void showScoreGoalAnimation(Intent intent) {
        String textMessage;
        byte goalType = intent.getByteExtra("goal_type", Utils.GOAL_TYPE_UNKNOWN);
        switch (goalType) {
            case Utils.GOAL_TYPE_NORMAL_GOAL:
                textMessage = "SCORE GOAL";
                break;
            case Utils.GOAL_TYPE_OWN_GOAL :
                textMessage = "OWN GOAL";
                break;
            default:
                throw new IllegalArgumentException("Unknown goalType: " + goalType);
        }
        float messageAnimWidth = mUserTextNotificationAnimation.getAnimationWidth();
        float messageAnimHeight = mUserTextNotificationAnimation.getAnimationHeight();
        float scoreTableHeight = mScoreTable.getScoreTableHeight();
        // Centres the message above the score table. left = centerX - width / 2 and top = table
        // top - message height; for example, centerX 640 and width 400 give left 440, and centerY
        // 360, table height 200 and message height 80 give top 180.
        float messageAnimLeftPos = mScoreTable.getScoreTableCenterX() - (messageAnimWidth / 2);
        float messageAnimTopPos = (mScoreTable.getScoreTableCenterY() - (scoreTableHeight / 2)) - messageAnimHeight;
        boolean shouldAddPuck = intent.getBooleanExtra("should_add_puck", false);
        int length = ScoreTable.DURATION_NORMAL;
        // On one device the two players face opposite ends, so the same text is shown twice,
        // turned 90 and 270 degrees. Otherwise a single message is turned by the angle derived
        // from the goal position.
        if (mGameManager.isSingleDeviceGame()) {
            showMessageAnimation(textMessage, messageAnimLeftPos, messageAnimTopPos, length, 90);
            showSecondMessageAnimation(textMessage, messageAnimLeftPos, messageAnimTopPos, length, 270);
        }
        else {
            showMessageAnimation(textMessage, messageAnimLeftPos, messageAnimTopPos, length, mUserTextNotificationAnimation.getCanvasRotateAngle(mWorld.mGoalPos));
        }
        // The should_add_puck flag goes to the score table, so the puck is added when the table
        // finishes.
        showScoreTable(length, shouldAddPuck);

    }

    /**
     * Converts the puck position from world units to pixels with Utils.fScale and truncates it to
     * int for the sparks' origin.
     */
    private void showGoalSparksAnimation() {
        Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        PointF puckPosition = puck.getPosition();
        GoalSparksAnimation animation = new GoalSparksAnimation(mDrawablesManager, mWorld, mWorld.mGoalPos, (int)(puckPosition.x * Utils.fScale), (int)(puckPosition.y * Utils.fScale));
        animation.prepare(mDrawManager);
        animation.start();
    }

    private ScoreBar mScoreBar;
    private UserTextMessageAnimation mUserTextNotificationAnimation;
    private UserTextMessageAnimation mSecondUserTextNotificationAnimation;
    private boolean isToastMapShown = false;
    private long mLastTime = 0;
    private int mFps = 0;
    private int mFpsCounter = 0;
    private Paint mFpsPaint = new Paint();
    private GameManager mGameManager;
    /**
     * World layer: drawn each frame between the flip and restore in onDraw, so its animations use
     * world-aligned pixel coordinates with y growing upward.
     */
    private final DrawManager mDrawManager = new DrawManager();
    /**
     * Screen-space overlay drawn last in onDraw: it holds the score bar, the text messages and the
     * score table.
     */
    private final DrawManager mNormalDrawManager = new DrawManager();
    /**
     * Drawn first in onDraw, and it is the only layer drawn while a skin update is in progress; it
     * holds the connection animation.
     */
    private final DrawManager mChangeSkinDrawManager = new DrawManager();
    private ScoreTable mScoreTable;
    private TailAnimator mTailAnimator;
    private MexicanWaveAnimator mMexicanWaveAnimator;
    private ButtonsManager mButtonsManager;
    private BackgroundUpdater mBackgroundUpdater;

    /**
     * Reuses the single message animation: it sets the text, registers it on the overlay layer,
     * then starts it at the given place, duration and rotation.
     */
    public void showMessageAnimation(String textMessage, float leftPos, float topPos, int duration, float rotationAngle) {
        mUserTextNotificationAnimation.setMessage(textMessage);
        mUserTextNotificationAnimation.prepare(mNormalDrawManager);
        mUserTextNotificationAnimation.start(leftPos, topPos, duration, rotationAngle);
    }

    /**
     * Same as showMessageAnimation but on the second instance, so two messages can run at once for
     * the two ends of a single device.
     */
    public void showSecondMessageAnimation(String textMessage, float leftPos, float topPos, int duration, float rotationAngle) {
        mSecondUserTextNotificationAnimation.setMessage(textMessage);
        mSecondUserTextNotificationAnimation.prepare(mNormalDrawManager);
        mSecondUserTextNotificationAnimation.start(leftPos, topPos, duration, rotationAngle);
    }

    /**
     * The wall defaults to the first existing wall in direction 0. The forced flag is read by
     * presence only, so any value in the forced extra counts, and a missing node becomes an empty
     * string.
     */
    private void showMexicanWaveAnimation(Intent intent) {
        final int DEFAULT_DIRECTION = 0;
        Walls walls = (Walls)mObjectsManager.getObject(R.id.walls);

        int defaultWall = walls.getFirstExistedWallByDirection(DEFAULT_DIRECTION);
        int wallType = intent.getIntExtra("mw_wall", defaultWall);
        boolean forced = intent.hasExtra("forced");
        String node = intent.getStringExtra("node");
        if (node == null) {
            node = "";
        }
        mMexicanWaveAnimator.start(intent.getIntExtra("mw_direction", DEFAULT_DIRECTION), wallType, forced, node);
    }

    /**
     * Builds the receiver on first call and returns the same one afterwards. It maps the taskID
     * extra through Task.get, using 0 when the extra is missing, and ignores tasks it does not
     * list.
     */
    @Override
    public BroadcastReceiver getReceiver() {
        if (mMessageReceiver == null) {
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        Task task = Task.get(intent.getIntExtra("taskID", 0));
                        switch (task) {
                            // Undoes the pause state: it clears the score table and both messages,
                            // allows stick moves again, restarts the radar timer and unlocks the
                            // buttons.
                            case RESUME_GAME: {                                  
                                mScoreTable.hide();
                                mUserTextNotificationAnimation.cancel();
                                mSecondUserTextNotificationAnimation.cancel();
                                bIsPausePressed = false ;
                                startTimer();
                                mButtonsManager.unlockButtons();                                                      
                            }
                            break;

                            case SHOW_MAP: {
                                // A missing map array reaches showToast as null, which returns
                                // without showing anything.
                                byte[] mapData = intent.getByteArrayExtra("map_array");
                                int size = intent.getIntExtra("int_parameter", 0);
                                showToast(mapData, size);
                            }
                            break;
                            case UPDATE_SCORE: {
                                // Sparks are shown only for an update that carries none of the
                                // node, last_hit_player or goal_loser extras.
                                if (!intent.hasExtra("node") && !intent.hasExtra("last_hit_player")
                                        && !intent.hasExtra("goal_loser")) {
                                    showGoalSparksAnimation();
                                }
                            }
                            break;
                            case PHYSICAL_WORLD_RECALCULATED: { 
                                // The walls have changed, so a wave running along the old walls is
                                // stopped before anything is redrawn.
                                mMexicanWaveAnimator.stop();                                                              
                                // The background is re-rendered here only when no skin update is
                                // in progress.
                                if (!mDrawablesManager.isUpdatingSkinInProgress()) {
                                    updateStaticBackgroundAsync();
                                }
                                Walls walls = (Walls) mObjectsManager.getObject(R.id.walls);
                                int wallType = walls.getLastRemovedWalls();
                                ConnectionAnimation animation = new ConnectionAnimation(mDrawablesManager, wallType);
                                animation.prepare(mChangeSkinDrawManager);
                                // A wall type of 0 means no wall was removed, so the animation and
                                // the connection sound are skipped.
                                if (wallType != 0) {
                                    animation.start();
                                    mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_CONNECTION);
                                }
                                // Re-registers the score bar for the new goal position, then
                                // restarts the radar timer and resets the score table for the new
                                // map.
                                updateDrawTasks();
                                startTimer();          
                                mScoreTable.onMapUpdated();  
                                mUserTextNotificationAnimation.cancel();                              
                            }
                            break;
                            case SHOW_GOAL_SCORED_ANIMATIONS: {
                                showScoreGoalAnimation(intent);                            
                                boolean shouldAddPuck = intent.getBooleanExtra("should_add_puck", false);
                                if (shouldAddPuck) {
                                    // showMexicanWaveAnimation checks only whether forced is
                                    // present, so adding it to this same intent forces the wave
                                    // that leads in the new puck.
                                    intent.putExtra("forced", true);
                                    showMexicanWaveAnimation(intent);                                
                                }
                                GamePreferences prefs =  mGameManager.getGamePreferences();
                                byte maxScore = prefs.getValue(prefs.PREF_MAX_SCORE_KEY, Byte.class).byteValue();
                                // On one device the bar shows both players' scores; otherwise it
                                // shows only this device's player against the max score.
                                if (mGameManager.isSingleDeviceGame()) {
                                    mScoreBar.updateScoreBar(mGameManager.getPlayer(0).getScore(), mGameManager.getPlayer(1).getScore(), maxScore);
                                }
                                else {
                                    mScoreBar.updateScoreBar(mGameManager.getCurrentPlayer().getScore(), maxScore);
                                }
                                mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_GOAL);                                

                            }
                            break;
                            case SHOW_MEXICAN_WAVE: {
                                showMexicanWaveAnimation(intent);
                            }
                            break;
                            case START_RADAR_TIMER: {
                                startTimer();
                            }
                            break;
                            case END_GAME: {
                                
                                // Redraws the score bar with the final scores, then shows the
                                // result messages and the long score table.
                                GamePreferences prefs =  mGameManager.getGamePreferences();
                                byte maxScore = prefs.getValue(prefs.PREF_MAX_SCORE_KEY, Byte.class).byteValue();
                                
                                if (mGameManager.isSingleDeviceGame()) {
                                    mScoreBar.updateScoreBar(mGameManager.getPlayer(0).getScore(), mGameManager.getPlayer(1).getScore(), maxScore);
                                }
                                else {
                                    mScoreBar.updateScoreBar(mGameManager.getCurrentPlayer().getScore(), maxScore);
                                }

                                float messageAnimWidth = mUserTextNotificationAnimation.getAnimationWidth();
                                float messageAnimHeight = mUserTextNotificationAnimation.getAnimationHeight();
                                float scoreTableHeight = mScoreTable.getScoreTableHeight();
                                float messageAnimLeftPos = mScoreTable.getScoreTableCenterX() - (messageAnimWidth / 2);
                                float messageAnimTopPos = (mScoreTable.getScoreTableCenterY() - (scoreTableHeight / 2)) - messageAnimHeight;
                                boolean shouldAddPuck = intent.getBooleanExtra("should_add_puck", false);
                                if (mGameManager.isSingleDeviceGame()) {
                                    int playerOneScore = mGameManager.getPlayer(0).getScore();
                                    int playerTwoScore = mGameManager.getPlayer(1).getScore();
                                    String playerOneMessage;
                                    String playerTwoMessage;
                                    // The comparison is strict, so a tie gives player one YOU LOSE
                                    // and player two YOU WIN; for example, 5 to 5 lands in the
                                    // else branch before any swap below.
                                    if (playerOneScore > playerTwoScore) {
                                        playerOneMessage = "YOU WIN";
                                        playerTwoMessage = "YOU LOSE";
                                    }
                                    else {
                                        playerOneMessage = "YOU LOSE";
                                        playerTwoMessage = "YOU WIN";
                                    }                                    
                                    // victory condition 1: the lower score wins
                                    if (prefs.getValue(prefs.PREF_VICTORY_CONDITIONS_KEY, Byte.class).byteValue() == Utils.VICTORY_CONDITION_BEST_DEFENDER) {
                                        String temp = playerOneMessage;
                                        playerOneMessage = playerTwoMessage;
                                        playerTwoMessage = temp;
                                    }
                                    showMessageAnimation(playerOneMessage, messageAnimLeftPos, messageAnimTopPos, ScoreTable.DURATION_LONG, 90);
                                    showSecondMessageAnimation(playerTwoMessage, messageAnimLeftPos, messageAnimTopPos, ScoreTable.DURATION_LONG, 270);                                    
                                }
                                else {
                                    String message;
                                    // With several devices, only the player in first place sees
                                    // YOU WIN.
                                    if (mGameManager.getCurrentPlace() == 1) {
                                        message = "YOU WIN";
                                    }
                                    else {
                                        message = "YOU LOSE";
                                    }
                                    showMessageAnimation(message, messageAnimLeftPos, messageAnimTopPos, ScoreTable.DURATION_LONG, mUserTextNotificationAnimation.getCanvasRotateAngle(mWorld.mGoalPos));
                                }

                                showScoreTable(ScoreTable.DURATION_LONG, shouldAddPuck);                                
                                mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_GAME_OVER);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
            };
         }
        return  mMessageReceiver;
    }

    /**
     * Reloads the puck bitmap, for example after the skin preference changes.
     */
    public void updatePuckSkin() {
        Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        puck.updatePuckBitmap();
    }

    /**
     * Unregisters the score bar first, so repeated calls from the constructor and after each world
     * recalculation leave exactly one registration. The score is multiplied before the integer
     * division; with a capacity of 10, a score of 3 and a max of 7 give 30 / 7 = 4. A max score of
     * 0 would throw ArithmeticException.
     */
    public void updateDrawTasks() {
        mNormalDrawManager.unregisterRepeatedTask(mScoreBar);
        // The bar shows markers, score * 10 / max score, as the goals store them.
        GamePreferences prefs = mGameManager.getGamePreferences();
        mScoreBar.updateParams(mWorld.mGoalPos, mGameManager.getCurrentPlayer().getScore()
                * ScoreBar.MAX_SCORE_BAR_CAPACITY / prefs.getValue(prefs.PREF_MAX_SCORE_KEY, Byte.class));
        mNormalDrawManager.registerRepeatedTask(mScoreBar, 4);
    }

    /**
     * Null-checked because mScoreBar is assigned in the constructor after other setup.
     */
    public void clearScoreBar() {
        if (mScoreBar != null) {
            mScoreBar.clearScoreBar();
        }
    }

    /**
     * Hides the table and cancels both messages, the same cleanup RESUME_GAME does, without
     * restarting the timer or unlocking buttons.
     */
    public void hideScoreTable() {
        mScoreTable.hide();
        mUserTextNotificationAnimation.cancel();   
        mSecondUserTextNotificationAnimation.cancel();
    }

    private EasyBot mBot;

    @Override
    protected void onDraw(Canvas canvas) {
        // The bot steps once per drawn frame, so its pace follows the frame rate. It rests while
        // the game is paused, since the world does not step then and its forces would pile up.
        if (!mGameManager.isPaused()) {
            mBot.execute();
        }
        mChangeSkinDrawManager.draw(canvas);
        if( mDrawablesManager.isUpdatingSkinInProgress() ) {
            // nothing but the skin change layer is drawn while the skin is updating
            return;
        }

        super.onDraw(canvas);
        GamePreferences prefs =  mGameManager.getGamePreferences();
        // The radar has three states. While the puck is here, the game is paused or the radar is
        // off, nothing is drawn and the next visible frame is marked as first. That first frame
        // resets the radius to 0 and draws nothing. Later frames draw a ring of radius
        // distanceToXY * 10 px, with the hue equal to that radius; for example, 12 gives 120 px
        // and hue 120.
        if (mGameManager.hasPuck() ||
                mGameManager.isPaused() ||
                !prefs.getValue(prefs.PREF_RADAR_ON_OFF_KEY, Boolean.class)) {
            isFirstShowRadar = true;
        } else if (isFirstShowRadar) {
            isFirstShowRadar = false;
            distanceToXY = 0;
        } else {

            hsv[0] = distanceToXY * 10f;
            mRadarPaint.setColor(Color.HSVToColor(99, hsv));
            canvas.drawCircle(borderX, borderY, distanceToXY * 10f, mRadarPaint);
        }
        mButtonsManager.drawEnabledButton(canvas);

        // Translating by the height and scaling y by -1 makes y grow upward, so world positions
        // times Utils.fScale land on screen directly; y 0 is the bottom edge and y mScreenHeight
        // is the top.
        canvas.save();
        canvas.translate(0, mScreenHeight);
        canvas.scale(1, -1);
        Body body = mWorld.getBodyList();
        // bodies without user data are not drawn here
        while (body != null) {
            if (body.m_userData == null) {
                body = body.getNext();
                continue;
            }
            // The body's user data holds the resource id of its game object, which selects how the
            // body is drawn.
            int bodyID = (int) body.getUserData();
            Vec2 position = body.getPosition();
            switch (bodyID) {
                case R.id.puck: {
                    Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
                    // The tail is drawn before the puck is queued, so the puck appears on top of
                    // its tail.
                    mTailAnimator.addTailChain();
                    mTailAnimator.onDraw(canvas);
                    // Copies this frame's physics pose into the puck object before queuing it on
                    // the world layer.
                    puck.changePosition(position.x, position.y);
                    puck.changeAngle(body.getAngle());
                    puck.registerForDraw(mDrawManager);                                      
                }
                break;
                case R.id.obstacles: {
                    Obstacles obstacles = (Obstacles)mObjectsManager.getObject(R.id.obstacles);
                    obstacles.registerForDraw(mDrawManager);
                }
                break;
                case R.id.stick: // fall through, no break
                case R.id.second_stick: {
                    Stick stick = (Stick) mObjectsManager.getObject(bodyID);
                    Paint tempPaint;
                    // The first stick takes the current player's paint and the second takes player
                    // 1's paint, so each stick is tinted in its owner's colour.
                    if (bodyID == R.id.stick)
                        tempPaint = mGameManager.getCurrentPlayer().getPaint();
                    else
                        tempPaint = mGameManager.getPlayer(1).getPaint();

                    if (stick.isVisible()) {
                        // Centres the bitmap on the body using the off bitmap's size for all three
                        // bitmaps. x = fScale * worldX - width / 2; with fScale 100, x 2.5 and
                        // width 80 this gives 250 - 40 = 210.
                        int xPos = (int) (Utils.fScale * position.x - (mDrawablesManager.mBmpStickOff.getWidth() * 0.5f));
                        int yPos = (int) (Utils.fScale * position.y - (mDrawablesManager.mBmpStickOff.getHeight() / 2));

                        Bitmap stickBitmap;
                        // Splash takes priority over held, and held over idle, when choosing the
                        // bitmap.
                        if (stick.isStickSplash()) {
                            stickBitmap = mDrawablesManager.mBmpStickSplash;

                        } else {
                            if (stick.isAlive()) {
                                stickBitmap = mDrawablesManager.mBmpStickOn;
                            } else {
                                stickBitmap = mDrawablesManager.mBmpStickOff;
                            }
                        }
                        canvas.drawBitmap(stickBitmap, xPos, yPos, tempPaint);
                    }
                }
                break;
            }
            body = body.getNext();
        }

        // The wave and the world-layer animations are drawn after the bodies, so they cover the
        // sticks and the puck.
        mMexicanWaveAnimator.onDraw(canvas);
        mDrawManager.draw(canvas);        
        canvas.restore();

        // After restore the canvas is back in screen pixels for the pressed button and the overlay
        // layer.
        mButtonsManager.drawPressedButton(canvas);
        mNormalDrawManager.draw(canvas);
    }

    private void showSkinLoading(Canvas canvas) {
        mLoadingTextPaint.setTextSize(50);
        mLoadingTextPaint.setColor(Color.GRAY);
        mLoadingTextPaint.setTextAlign(Paint.Align.CENTER);
        mLoadingTextPaint.setTypeface(Typeface.createFromAsset(GameManager.getInstance().getApplicationContext().getAssets(), "fonts/play_bold.ttf"));
        
        canvas.drawColor(Color.argb(160, 0, 0, 0 ));
        canvas.drawText("Loading skin...", mScreenWidth / 2 , mScreenHeight / 2 , mLoadingTextPaint);
    }


    /**
     * When addPuckOnComplete is true, the score table adds the puck once it finishes.
     */
    public void showScoreTable(int duration, boolean addPuckOnComplete) {
        mScoreTable.show(duration, addPuckOnComplete);
    }

    /**
     * Raw screen pixels with y growing downward, not world units: down is set on ACTION_DOWN, move
     * on each ACTION_MOVE and up on ACTION_UP, and the two gesture checks compare them.
     */
    private float x_touch_down, y_touch_down, x_touch_move, y_touch_move, x_touch_up, y_touch_up;

    /**
     * Derived from the screen size in updateConfiguration: the minimum travel along the swipe axis
     * and the largest drift allowed on the other axis.
     */
    private float gestureMinLengthX;
    private float gestureMinLengthY;
    private float gestureInaccuracyX;
    private float gestureInaccuracyY;

    /**
     * returns gesture direction in case of successful swipe
     * or -1 in case gesture was not recognized
     */
    private byte getConnectionGesture() {
        if (((x_touch_down - x_touch_move) > (gestureMinLengthX * 0.5f))
                && (Math.abs(y_touch_move - y_touch_down) < (gestureInaccuracyY * 0.5f))
                ) {
            return 0; // SWIPE LEFT!
        }
        else if (((x_touch_move - x_touch_down) > (gestureMinLengthX * 0.5f))
                && (Math.abs(y_touch_move - y_touch_down) < (gestureInaccuracyY * 0.5f))
                ) {
            return 1; // SWIPE RIGHT!
        }
        else if (((y_touch_move - y_touch_down) > (gestureMinLengthY * 0.5f))
                && (Math.abs(x_touch_move - x_touch_down) < (gestureInaccuracyX * 0.5f))
                ) {
            return 3; // SWIPE BOTTOM
        }
        else if (((y_touch_down - y_touch_move) > (gestureMinLengthY * 0.5f))
                && (Math.abs(x_touch_move - x_touch_down) < (gestureInaccuracyX * 0.5f))
                ) {
            return 2; // SWIPE TOP
        }
         return -1;
    }

    /**
     * returns gesture direction in case of successful swipe
     * or -1 in case gesture was not recognized
     */
    private byte confirmConnectionGesture() {
        if (((x_touch_down - x_touch_up) > gestureMinLengthX)
                && (Math.abs(y_touch_up - y_touch_down) < gestureInaccuracyY)
                && x_touch_up < mScreenWidth * 0.1f) {
            return 0; // SWIPE LEFT!

        } else if (((x_touch_up - x_touch_down) > gestureMinLengthX)
                && (Math.abs(y_touch_up - y_touch_down) < gestureInaccuracyY)
                && x_touch_up > mScreenWidth - mScreenWidth * 0.1f) {
            return 1; // SWIPE RIGHT!

        } else if (((y_touch_up - y_touch_down) > gestureMinLengthY)
                && (Math.abs(x_touch_up - x_touch_down) < gestureInaccuracyX)
                && y_touch_up > mScreenHeight - mScreenHeight * 0.15) {
            return 3; // SWIPE BOTTOM
        } else if (((y_touch_down - y_touch_up) > gestureMinLengthY)
                && (Math.abs(x_touch_up - x_touch_down) < gestureInaccuracyX)
                && y_touch_up < mScreenHeight * 0.15f) {
            return 2; // SWIPE TOP
        }
        return -1;
    }

    /**
     * Id of the finger that holds each stick, or -1 when none does; it makes each stick follow
     * only the finger that caught it.
     */
    private int mStickPointerId = -1;
    private int mSecondStickPointerId = -1;

    /**
     * Touch pixels become world units by scaling both axes by Utils.fScreenWidth / mScreenWidth,
     * which keeps the aspect ratio, and y is flipped. If fScreenWidth were 10 on a 1280x720
     * screen, a touch at (640, 720) would map to (5, 0).
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Stick stick = (Stick) mObjectsManager.getObject(R.id.stick);
        Stick secondStick = (Stick) mObjectsManager.getObject(R.id.second_stick);

        Body stickBody = stick.getBody();
        Body secondStickBody = secondStick.getBody();

        final int action = e.getAction();
        if (bShowTutorial) {
            // While the tutorial is showing, ACTION_UP only dismisses it and returns before any
            // stick or gesture handling.
            if (action == MotionEvent.ACTION_UP) {
                bShowTutorial = false;
                return super.onTouchEvent(e);
            }
        }

        mTouchVec.x = e.getX() * Utils.fScreenWidth / mScreenWidth;
        mTouchVec.y = (mScreenHeight - e.getY()) * Utils.fScreenWidth / mScreenWidth;

        // Masking removes the pointer index bits, so secondary fingers arrive as
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                tryToCatchStick(stick, secondStick, stickBody, secondStickBody, e.getPointerId(e.getActionIndex()));
                x_touch_down = e.getX();
                y_touch_down = e.getY();
                mButtonsManager.onTouchDown(e.getX(e.getActionIndex()), e.getY(e.getActionIndex()), e.getPointerId(e.getActionIndex()));
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries every active finger, so mTouchVec is rewritten per finger
                // before catching and steering; each stick is retargeted only by its own finger.
                for( int index = 0; index < e.getPointerCount(); ++index ) {
                    int pointerId = e.getPointerId( index );
                    mTouchVec.x = e.getX(index)  * Utils.fScreenWidth / mScreenWidth;
                    mTouchVec.y = (mScreenHeight - e.getY(index)) * Utils.fScreenWidth / mScreenWidth;
                    tryToCatchStick(stick, secondStick, stickBody, secondStickBody, e.getPointerId(index));
                    mButtonsManager.onTouchMove(e.getX(index), e.getY(index), e.getPointerId(index));
                    // The gesture uses the primary pointer's coordinates; once a preview side is
                    // found it is stored in the game manager and not checked again until
                    // ACTION_UP.
                    x_touch_move = e.getX();
                    y_touch_move = e.getY();
                    if (!bIsTouchMoveCatched) {
                        byte sideType = getConnectionGesture();
                        if (sideType != -1) {
                            mGameManager.setConnectionSide(sideType);
                            bIsTouchMoveCatched = true;
                        }
                    }

                    if (!bShowTutorial && !bIsPausePressed  && stick.isAlive() && (pointerId == mStickPointerId)) {
                        getStickJoint(R.id.stick).setTarget(mTouchVec);
                    }
                    if (!bShowTutorial && !bIsPausePressed  && secondStick.isAlive() && (pointerId == mSecondStickPointerId)) {
                        getStickJoint(R.id.second_stick).setTarget(mTouchVec);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                tryToDropStick(stick, secondStick, stickBody, secondStickBody, e.getPointerId(e.getActionIndex()));
                x_touch_up = e.getX();
                y_touch_up = e.getY();
                mButtonsManager.onTouchUp(e.getX(e.getActionIndex()), e.getY(e.getActionIndex()), e.getPointerId(e.getActionIndex()));
                // The confirmed swipe must match the side stored during the move. A match requests
                // joining when multiplayer is allowed and this device is not yet in a network,
                // then clears connection mode; a mismatch resets the side to -1.
                if (bIsTouchMoveCatched) {
                    bIsTouchMoveCatched = false;
                    byte gesture = confirmConnectionGesture();
                    byte connectionSide = mGameManager.getConnectionSide();
                    if (gesture != -1 && gesture == connectionSide) {
                        GamePreferences prefs =  mGameManager.getGamePreferences();
                        if (prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class)) {
                            if (!mGameManager.isInNet()) {
                                mGameManager.requestJoining(connectionSide);
                            }
                            mGameManager.addTask(Task.CLEAR_CONNECTION_MODE.getIntent());
                        }
                        else {
                            Toast t = Toast.makeText(getContext(),
                                    "To connect devices turn on \n'allow multiplayer' option in settings",
                                    Toast.LENGTH_LONG);
                            // Centring reaches into the toast's default layout; if the view is
                            // null or laid out differently, the exception is swallowed and the
                            // toast is shown uncentred.
                            try {
                                LinearLayout tView =  (LinearLayout) t.getView();
                                TextView txtView = (TextView) tView.getChildAt(0);
                                txtView.setGravity(Gravity.CENTER_HORIZONTAL);
                            } catch (Exception e1) {
                                //don't care
                            }
                            t.show();
                        }
                    }  else {
                        mGameManager.setConnectionSide((byte) -1);
                    }
                }
                break;
            // A cancelled gesture releases both sticks and forgets both finger ids.
            case MotionEvent.ACTION_CANCEL: {
                Log.d("ViewManager", "ACTION_CANCEL");
                stick.setIsAlive(false);
                mStickPointerId = -1;
                secondStick.setIsAlive(false);
                mSecondStickPointerId = -1;
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The vector computed at the top used the first pointer, so it is recomputed from
                // the newly down finger before trying to catch.
                mTouchVec.x = e.getX(e.getActionIndex()) * Utils.fScreenWidth / mScreenWidth;
                mTouchVec.y = (mScreenHeight - e.getY(e.getActionIndex())) * Utils.fScreenWidth / mScreenWidth;
                tryToCatchStick(stick, secondStick, stickBody, secondStickBody, e.getPointerId(e.getActionIndex()));
                mButtonsManager.onTouchDown(e.getX(e.getActionIndex()), e.getY(e.getActionIndex()), e.getPointerId(e.getActionIndex()));
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                tryToDropStick(stick, secondStick, stickBody, secondStickBody, e.getPointerId(e.getActionIndex()));
                mButtonsManager.onTouchUp(e.getX(e.getActionIndex()), e.getY(e.getActionIndex()), e.getPointerId(e.getActionIndex()));
            }

        }
        return super.onTouchEvent(e);
    }

    /**
     * A finger catches a stick when it lands within 0.293 world units on both axes of the body
     * centre, a square 0.586 wide. A body at (3.0, 2.0) is caught by a touch at (3.2, 1.75). The
     * first stick is tried first and then stores the finger id, which blocks the same finger from
     * the second stick. The second stick can be caught only while the bot exists and is inactive.
     */
    private void tryToCatchStick(Stick stick, Stick secondStick, Body stickBody, Body secondStickBody, int pointerId) {
        {
            float dist;
            Vec2 position;
            if (stickBody != null && !stick.isAlive() && (pointerId != mSecondStickPointerId)) {
                position = stickBody.getPosition();
                dist = 0.293f;

                if (Math.abs(position.x - mTouchVec.x) <= dist && Math.abs(position.y - mTouchVec.y) <= dist) {
                    stick.setIsAlive(true);
                    mStickPointerId = pointerId;
                }
            }

            if (mBot != null && !mBot.isActive() && secondStickBody != null && !secondStick.isAlive() && (pointerId != mStickPointerId) ) {
                position = secondStickBody.getPosition();
                dist = 0.293f;

                if (Math.abs(position.x - mTouchVec.x) <= dist && Math.abs(position.y - mTouchVec.y) <= dist) {
                    secondStick.setIsAlive(true);
                    mSecondStickPointerId = pointerId;
                }
            }
        }
    }

    /**
     * Releases only a stick held by this finger, so lifting one finger never drops the other
     * player's stick.
     */
    private void tryToDropStick(Stick stick, Stick secondStick, Body stickBody, Body secondStickBody, int pointerId) {
        if (stick.isAlive() && (pointerId == mStickPointerId)) {
            stick.setIsAlive(false);
            mStickPointerId = -1;
        }
        if (secondStick.isAlive() && (pointerId == mSecondStickPointerId)) {
            secondStick.setIsAlive(false);
            mSecondStickPointerId = -1;
        }
    }

    private Vec2 mDetectVec = new Vec2(); // real-world vector of the place where stick is target at (predicted)
    private Vec2 mStartVec = new Vec2(); // start vector (from where the finger was catched)
    /**
     * True between a grip start and a grip end; fist updates move the stick only while it is set.
     */
    private boolean isCought = false;
    private Point mDetectStart = new Point(0, 0); // camera screen coordinates of grip in event
    /**
     * Last result that had tracking; a NO_TRACKING result does not replace it, so short tracking
     * gaps do not break a grip.
     */
    private TrackerResult mPreviousResult;

    /**
     * Returns true for every result that has tracking. It rewrites the passed result's state: PALM
     * followed by FIST becomes GRIP_IN, and FIST followed by PALM becomes GRIP_OUT. The rewritten
     * result is stored, so a transition is produced only when the stored previous state is a plain
     * PALM or FIST. The tutorial branch returns before storing the result.
     */
    public boolean onDetectEvent(TrackerResult _trackerResult) {
        boolean isHandled = false;

        if (_trackerResult.state != TrackerResult.TRACKER_STATE_NO_TRACKING) {

            if (mPreviousResult != null) {
                if (mPreviousResult.state == TrackerResult.TRACKER_STATE_PALM && _trackerResult.state == TrackerResult.TRACKER_STATE_FIST) {
                    _trackerResult.state = TrackerResult.TRACKER_STATE_GRIP_IN; // previous result was a release, now it is a grip: grip starts
                }
                if (mPreviousResult.state == TrackerResult.TRACKER_STATE_FIST && _trackerResult.state == TrackerResult.TRACKER_STATE_PALM) {
                    _trackerResult.state = TrackerResult.TRACKER_STATE_GRIP_OUT; // previous result was a grip, now it is a release: grip ends
                }
            }

            if (bShowTutorial) {
                if (_trackerResult.state == TrackerResult.TRACKER_STATE_GRIP_IN) {
                    bShowTutorial = false;
                    return true;
                }
            } else {
                switch (_trackerResult.state) {
                    case TrackerResult.TRACKER_STATE_GRIP_IN: // grip starts
                        if (!bIsPausePressed) {
                            // Copies the joint's current target, so later fist positions move the
                            // stick relative to where it was aimed when the grip began, together
                            // with the grip's starting pixel.
                            mStartVec = new Vec2(getStickJoint(R.id.stick).getTarget());
                            isCought = true;
                            mDetectStart.set(_trackerResult.gripPositionX, _trackerResult.gripPositionY);
                            Log.d("TrackerResult", "GRIP_IN  mX=" + mStartVec.x + " mY = " + mStartVec.y);
                        }
                        break;
                    case TrackerResult.TRACKER_STATE_FIST: // grip continues
                        if (!bIsPausePressed) {
                            if (isCought) {

                                int detectX = _trackerResult.gripPositionX;
                                int detectY = _trackerResult.gripPositionY;

                                detectX -= mDetectStart.x;
                                detectY -= mDetectStart.y;

                                // Offset from the grip start, times RATIO and a world-per-pixel
                                // scale; y is subtracted because tracker y grows downward while
                                // world y grows upward. If Utils.fScreenWidth were 10, a 16 px
                                // move right would give 16 * 2 * 10 / 320 = 1 world unit.
                                mDetectVec.x = mStartVec.x + (float) detectX * RATIO * (Utils.fScreenWidth / 320.0f);
                                mDetectVec.y = mStartVec.y - (float) detectY * RATIO * (Utils.fScreenHeight / 240.0f);

                                getStickJoint(R.id.stick).setTarget(mDetectVec);
                            }
                        }
                        break;
                    case TrackerResult.TRACKER_STATE_GRIP_OUT: // grip ends
                        isCought = false;
                        break;
                }
            }

            mPreviousResult = _trackerResult;
            isHandled = true;
        }

        return isHandled;
    }

    private void fitDetectCoords() {
        final float BREADTH = 0.5f;
        if (mDetectVec.x > (Utils.fScreenWidth - BREADTH)) mDetectVec.x = Utils.fScreenWidth - BREADTH;
        if (mDetectVec.x < BREADTH) mDetectVec.x = BREADTH;
        if (mDetectVec.y > (Utils.fScreenHeight - BREADTH)) mDetectVec.y = Utils.fScreenHeight - BREADTH;
        if (mDetectVec.y < BREADTH) mDetectVec.y = BREADTH;
    }

    /**
     * Builds a square grid around all player positions. X and Y values are sorted together, and
     * temp is one more than the largest absolute value at either end. The grid is 2 * temp cells
     * wide, covering -temp to temp - 1, with rows from the top down. For players at (0, 0) and (1,
     * -2), the sorted values are [-2, 0, 0, 1], so temp is 3 and the grid is 6x6.
     */
    public void showToast(byte[] map, int size) {
        if (map == null) {
            return;
        }
        int[] info = new int[mGameManager.getPlayerCount() * 2];
        int i;
        for (i = 0; i < mGameManager.getPlayerCount(); i++) {
            info[i] = mGameManager.getPlayer(i).getX();
        }

        for (i = mGameManager.getPlayerCount(); i < mGameManager.getPlayerCount() * 2; i++) {
            info[i] = mGameManager.getPlayer(i - mGameManager.getPlayerCount()).getY();
        }

        Arrays.sort(info);

        int temp = (Math.abs(info[0]) < info[info.length - 1]) ? info[info.length - 1] + 1 : (Math.abs(info[0]) + 1);
        Context context = getContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.map, null);

        TableLayout tl = (TableLayout) myView.findViewById(R.id.table_layout);
        // Each cell is 40x40 px with 3 px margins; a cell matching a player's coordinates takes
        // that player's colour, cycling every 12 players.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(40, 40);
        TableRow tr;
        lp.setMargins(3, 3, 3, 3);

        for (int y = (temp * 2 - 1); y >= 0; y--) {
            tr = new TableRow(context);
            for (int x = 0; x < temp * 2; x++) {
                View b = new View(context);
                tr.addView(b, lp);
                for (i = 0; i < mGameManager.getPlayerCount(); i++) {
                    if (mGameManager.getPlayer(i).getX() == x - temp && mGameManager.getPlayer(i).getY() == y - temp)
                            {
                                b.setBackgroundColor(Utils.GameColors[i %12]);
                            }

                }
            }
            tl.addView(tr);
        }
        mToastMap = new Toast(context);
        mToastMap.setView(myView);
        mToastMap.setDuration(Toast.LENGTH_SHORT);
        mToastMap.show();
        isToastMapShown = true;

        // The Handler binds to the calling thread's looper, and the map is cancelled after 1000 ms
        // even though it was shown with LENGTH_SHORT.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mToastMap.cancel();
                isToastMapShown = false;


            }
        }, 1000);
    }

    /**
     * Cancels only while the map is flagged as shown; the delayed runnable clears that flag.
     */
    public void cancelToastMap() {
        if (isToastMapShown) {
            mToastMap.cancel();
        }
    }

    /**
     * For 1280x720 this gives a minimum travel of 192 and 144 px and an allowed drift of 153.6 and
     * 115.2 px.
     */
    private void updateConfiguration(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;

        gestureMinLengthX = mScreenWidth *0.15f;
        gestureMinLengthY = mScreenHeight * 0.2f;
        gestureInaccuracyX = mScreenWidth * 0.12f;
        gestureInaccuracyY = mScreenHeight * 0.16f;

    }


    /**
     * Radar state: the ring centre in screen pixels, and the radius in tens of pixels that
     * initRadar sets.
     */
    private Paint mRadarPaint;
    private boolean isFirstShowRadar;
    private float[] hsv;
    private float borderX;
    private float borderY;
    private float distanceToXY;

    /**
     * Expects at least three values: ring centre x, centre y and radius in tens of pixels; a null
     * entry throws on unboxing.
     */
    public void initRadar(Float[] info) {
        borderX = info[0];
        borderY = info[1];
        distanceToXY = info[2];
    }

    private TimerTask mSendBallInfoTimerTask = null;
    private TimerTask mDamageBallTimerTask = null;
    private float degrees = 0;
    /**
     * The radar timer runs on a daemon thread, so it does not keep the process alive; the damage
     * timer's thread is not a daemon.
     */
    private final Timer mSendBallInfoTimer = new Timer(true);
    private final Timer mDamageBallTimer = new Timer();

    /**
     * Cancels and purges any earlier task, so only one sender is scheduled. The task runs at once
     * and then every 180 / 6 = 30 ms on the timer thread. It cancels itself as soon as the puck is
     * gone, the game is paused, the radar is off or the device is not in a network, so each
     * resume, world recalculation or START_RADAR_TIMER task must call this again.
     */
    private void startTimer() {
        
        if (mSendBallInfoTimerTask != null) {
            mSendBallInfoTimerTask.cancel();
        }
        mSendBallInfoTimer.purge();
        mSendBallInfoTimerTask = new TimerTask() {
            @Override
            public void run() {
               GamePreferences prefs =  mGameManager.getGamePreferences();
             if (mGameManager.hasPuck() &&
                        !mGameManager.isPaused() &&
                        prefs.getValue(prefs.PREF_RADAR_ON_OFF_KEY, Boolean.class) && mGameManager.isInNet()) {
                    Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
                    PointF position = puck.getPosition();
                    Intent intent = Task.SEND_RADAR_MESSAGE.getIntent();
                    intent.putExtra("int_parameter_x", position.x);
                    intent.putExtra("int_parameter_y", position.y);
                    intent.putExtra("velocityX", 1f);
                    intent.putExtra("velocityY", 1f);
                    mGameManager.sendBallInfo(intent);
                } else {
                    cancel();
                }
            }
        };
        mSendBallInfoTimer.schedule(mSendBallInfoTimerTask, 0, 180 / 6);
    }


    /**
     * Damage adds up, and a total above 30 explodes the puck and resets it. The first hit opens a
     * 1 s window after which the damage is cleared, and later hits do not extend it. Hits of 12,
     * 12 and 12 inside one window give 24 and then 36, which explodes.
     */
    public void damagePuck(int power) {
        final Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        puck.damage(power);
        if (puck.getDamage() > 30) {
            explode(puck);
            puck.clearDamage();
        }
       if (mDamageBallTimerTask == null) {
            // Runs on the timer thread: it clears the damage, then nulls the field so the next hit
            // opens a new window.
            mDamageBallTimerTask = new TimerTask() {
                @Override
                public void run() {
                    puck.clearDamage();
                    cancel();
                    mDamageBallTimer.purge();
    				mDamageBallTimerTask = null;
                }
            };
            mDamageBallTimer.schedule(mDamageBallTimerTask, 1000);
        }
    }

    /**
     * The puck is marked dead when the explosion starts. On completion, a single-device game picks
     * the restart side from the puck's x, 1 below 5 world units and 2 otherwise. A new puck is
     * added only when no stick collision is being handled.
     */
    private void explode(final Puck puck) {
        PuckExplosionAnimation animation = new PuckExplosionAnimation(puck, mDrawablesManager);
        animation.setAnimationListener(new SimpleAnimationListener() {
            public void onStart() {
            	puck.setDead(true);
            }

            public void onComplete() {
                if (mGameManager.isSingleDeviceGame()) {
                    if (puck.getPosition().x < 5) {
                        puck.setSingleDeviceGameStartPosition(1);
                    }
                    else {
                        puck.setSingleDeviceGameStartPosition(2);
                    }
                }
                if (!mGameManager.isPuckStickCollisionHandling() &&
                        !mGameManager.isPuckSecondStickCollisionHandling()) {
                    mWorld.addPuck();
                }
            }
        });
        animation.prepare(mDrawManager);
        animation.start();
        mGameManager.getSounds().playSound(Sounds.SOUND_TYPE_PUCK_EXPLOSION);
    }
    /**
     * Stops the radar timer thread for good; a Timer cancelled this way throws
     * IllegalStateException on any later schedule, so startTimer must not run after this.
     */
    public void clean() {
        if (mSendBallInfoTimerTask != null && mSendBallInfoTimer != null) {
            mSendBallInfoTimerTask.cancel();
            mSendBallInfoTimer.purge();
            mSendBallInfoTimer.cancel();
        }

    }
}
