package com.samsung.srk.multiairhockey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.GoalGate;
import com.samsung.srk.multiairhockey.objects.Obstacles;
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.objects.Stick;
import com.samsung.srk.multiairhockey.objects.Walls;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.MouseJoint;

/**
 * Class which manages Physical Model and Collision Handling Module
 *
 */
public class PhysicalWorld extends World implements ILocalBroadcastReceiver {

    /**
     * sticks last velocity X coordinate
     */
    private float mPrevStickVelocityX = 0f;
    /**
     * sticks last velocity Y coordinate
     */
    private float mPrevStickVelocityY = 0f;
    /**
     * second sticks last velocity X coordinate
     */
    private float mPrevSecondStickVelocityX = 0f;
    /**
     * second sticks last velocity Y coordinate
     */
    private float mPrevSecondStickVelocityY = 0f;

    /**
     * Object which is responsible for handling Game objects
     */
    private final GameObjectsManager mObjectsManager;
    /**
     * Class that manages main Game
     */
    private GameManager              mGameManager;
    /**
     * Instance of Walls wrapper
     */
    private Walls                    mWalls;
    /**
     * Class that manages sounds
     */
    private Sounds                   mSounds;
    /**
     * Receiver for Physical World communication
     */
    private BroadcastReceiver        mMessageReceiver            = null;
    /**
     * Slide sound will match last sticks velocity 
     * every second time update() method calls
     */
    private boolean                  bShouldCheckSlideSound      = false;
    /**
     * -1 means no goal and 10 marks the single-device layout with left and right goals. Other
     * values come from GoalGate.addToWorld. getUserViewRotation turns this value into the view
     * angle.
     */
    public byte                      mGoalPos                    = -1;

    /**
     * @param objectsManager - object that manages game object bodies
     */
    public PhysicalWorld(GameObjectsManager objectsManager) {
        // Zero gravity: nothing is pulled in any direction, so bodies move only through contacts,
        // joints and velocities that are set.
        super(new Vec2(0f, 0f), false);
        mObjectsManager = objectsManager;
        // The manager must be set before setObjectsStartPositions, since createUpdateField reads
        // it.
        mGameManager = GameManager.getInstance();
        setObjectsStartPositions();
        mSounds = mGameManager.getSounds();
    }

    /**
     * Add goal gates on the left and right walls for a single device game
     */
    private void addRightLeftGoals() {
        GoalGate.addToWorld(this, R.id.right_wall);
        GoalGate.addToWorld(this, R.id.left_wall);
        // 10 is not a GoalGate result. It marks this two-goal layout for getUserViewRotation.
        mGoalPos = 10;
    }

    /**
     * Calculate goal gate position for a network game
     *
     * @param existedWalls int representing which walls exist
     */
    public void addUpdateGoal(int existedWalls) {
        /*
         * Wall bits: 1 - left, 2 - top, 4 - right, 8 - bottom
         */
        if (((existedWalls & 1) == 0) && (existedWalls & 2) > 0 && (existedWalls & 8) > 0 && (existedWalls & 4) > 0
                || ((existedWalls & 1) == 0) && ((existedWalls & 2) == 0) && ((existedWalls & 8) == 0) && (existedWalls & 4) > 0) {
            // horizontal enemy
            //there is only right goal
            mGoalPos = GoalGate.addToWorld(this, R.id.right_wall);
        } else if (((existedWalls & 4) == 0) && (existedWalls & 2) > 0 && (existedWalls & 8) > 0 && (existedWalls & 1) > 0
                || ((existedWalls & 2) == 0) && ((existedWalls & 8) == 0) && (existedWalls & 1) > 0) {
            // horizontal enemy
            //there is only left goal
            mGoalPos = GoalGate.addToWorld(this, R.id.left_wall);
        } else if (((existedWalls & 2) == 0) && (existedWalls & 8) > 0) {
            // vertical down gate
            mGoalPos = GoalGate.addToWorld(this, R.id.bottom_wall);
        } else if (((existedWalls & 1) == 0) && ((existedWalls & 4) == 0) && (existedWalls & 8) > 0) {
            // vertical down gate
            mGoalPos = GoalGate.addToWorld(this, R.id.bottom_wall);
        } else if ((existedWalls & 8) == 0 && ((existedWalls & 1) > 0 || (existedWalls & 4) > 0)) {
            // vertical up gate
            mGoalPos = GoalGate.addToWorld(this, R.id.top_wall);
        } else {
            // Examples: 14 (no left wall) gives the right goal, 11 (no right) the left goal, 8 the
            // bottom goal and 6 the top goal. 15 (all walls) and 0 (none) reach this branch, so no
            // goal is added.
            mGoalPos = -1;
        }
    }

    /**
     * Create or update physical model for playing field
     *
     * @param puckExistance indicator show that puck is added if it is missing when value is > 0,
     * puck is left as it is if value is 0,
     * puck is removed if value is < 0
     * @param existedWalls information about walls on field according to binary mask
     * @param existedBallCorners information about walls which have curved corners near
     * @param isFirstCall if this method called first time it should handle sticks
     */
    public void createUpdateField(int puckExistance, int existedWalls, int existedBallCorners, boolean isFirstCall) {
        // Single-device mode is recomputed on every call, so the goal and second-stick steps below
        // follow the current network state.
        if (!mGameManager.isInNet()) {
            mGameManager.setSingleDeviceGame(true);
        } else {
            mGameManager.setSingleDeviceGame(false);
        }
        mWalls = (Walls) mObjectsManager.getObject(R.id.walls);
        mWalls.setExistedWalls(existedWalls);
        mWalls.setExistedBallCorners(existedBallCorners);
        Stick stick = (Stick) mObjectsManager.getObject(R.id.stick);
        Stick secondStick = (Stick) mObjectsManager.getObject(R.id.second_stick);
        // The first stick and the out-of-border walls are created only on the first call. Later
        // calls keep the stick unless the wall set changes.
        if (isFirstCall) {
            stick.addToWorld(this);
            mWalls.addOutOfBorderWalls(this);
        }

        Body actualBody;
        Body stickBody = null;
        int previousWallConfiguration = 0;
        // b is advanced before the current body is destroyed, so removing it from the list does
        // not end the walk. Bodies without user data are skipped.
        for (Body b = getBodyList(); b != null;) {
            if (b.m_userData == null) {
                b = b.getNext();
                continue;
            }
            actualBody = b;
            b = b.getNext();
            switch ((int) (actualBody.getUserData())) {
                case R.id.limitation_barrier_for_first_stick:
                    destroyBody(actualBody);
                    break;
                case R.id.limitation_barrier_for_second_stick:
                    destroyBody(actualBody);
                    break;
                case Utils.GOAL_POST_ID:
                case Utils.GOAL_LINE_ID:
                    destroyBody(actualBody);
                    break;
                case Utils.CORNER_BALL_ID:
                case Utils.CORNER_SQUARE_ID:
                    destroyBody(actualBody);
                    break;
                // These bits match existedWalls (1 left, 2 top, 4 right, 8 bottom), so the old
                // wall set can be compared with the new one below.
                case R.id.top_wall:
                    previousWallConfiguration |= 2;
                    destroyBody(actualBody);
                    break;
                case R.id.right_wall:
                    previousWallConfiguration |= 4;
                    destroyBody(actualBody);
                    break;
                case R.id.bottom_wall:
                    previousWallConfiguration |= 8;
                    destroyBody(actualBody);
                    break;
                case R.id.left_wall:
                    previousWallConfiguration |= 1;
                    destroyBody(actualBody);
                    break;

                case R.id.puck:
                    // A negative request removes the puck unless a stick collision is being
                    // handled at that moment, in which case the puck stays.
                    if (puckExistance < 0) {
                        if (!mGameManager.isPuckStickCollisionHandling() && !mGameManager.isPuckSecondStickCollisionHandling()) {
                            removePuck();
                        }
                    } else {
                        // A request of zero or more with a puck already present is cleared, so the
                        // step after the loop does not add a second puck.
                        puckExistance = 0;
                    }
                    break;

                case R.id.stick:
                    stickBody = actualBody;
                    break;
                // The second stick is always removed together with its joint and body reference.
                // It is re-added below only for a single-device game.
                case R.id.second_stick:
                    //destroy second stick body together with its joint
                    secondStick.destroyJoint();
                    destroyBody(actualBody);
                    secondStick.setBody(null);
                    break;
                default:
                    break;
            }
        }
        // Still positive only when no puck was found in the loop.
        if (puckExistance > 0) {
            //add puck if it is not present
            if (!mGameManager.isPuckStickCollisionHandling() && !mGameManager.isPuckSecondStickCollisionHandling()) {
                addPuck();
            }
        }
        if (mGameManager.isSingleDeviceGame()) {
            addRightLeftGoals();
        } else {
            addUpdateGoal(existedWalls);
        }
        //create new Body(with new coords)
        if (!isFirstCall && (previousWallConfiguration != existedWalls) && (stickBody != null)) {
            stick.destroyJoint();
            destroyBody(stickBody);
            stick.addToWorld(this);
        }
        if (mGameManager.isSingleDeviceGame()) {
            secondStick.addToWorld(this);
        }
        // Walls are re-added on every call, since the loop destroyed all existing wall bodies.
        mWalls.addToWorld(this);
        mGameManager.generateObstaclesOnHost();
    }

    @Override
    public BroadcastReceiver getReceiver() {
        // Built once and reused, so every caller gets the same receiver instance.
        if (mMessageReceiver == null) {
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // A missing taskID reads as 0 and is looked up like any other id.
                        Task task = Task.get(intent.getIntExtra("taskID", 0));
                        switch (task) {
                            case MAP_UPDATED:
                                // Rebuild the field, then queue PHYSICAL_WORLD_RECALCULATED, which
                                // this same receiver handles below to reset the puck.
                                createUpdateField(
                                        intent.getIntExtra("puck_existance", 0),
                                        intent.getIntExtra("walls", 0),
                                        intent.getIntExtra("corners", 0),
                                        false);
                                //next task
                                mGameManager.addTask(Task.PHYSICAL_WORLD_RECALCULATED.getIntent());
                                break;

                            case CATCH_BALL:
                                // -1 when the extra is absent.
                                byte direction = intent.getByteExtra("direction", (byte) -1);
                                receivePuck(
                                        direction,
                                        intent.getFloatExtra("non_zero_coord", 0),
                                        intent.getFloatExtra("velocityX", 0),
                                        intent.getFloatExtra("velocityY", 0),
                                        intent.getFloatExtra("angular_velocity", 0),
                                        intent.getByteExtra("last_hit_player", (byte) -1)
                                );
                                break;
                            case REMOVE_PUCK_FOR_POSITION_CORRECTION:
                                removePuck();
                                break;
                            case CREATE_PUCK_FOR_POSITION_CORRECTION:
                                // When the extras are missing, x defaults to 5 and y to half the
                                // screen height.
                                float coordX = intent.getFloatExtra("int_parameter_x", 5);
                                float coordY = intent.getFloatExtra("int_parameter_y", Utils.fScreenHeight / 2);
                                float speedX = intent.getFloatExtra("velocityX", 0);
                                float speedY = intent.getFloatExtra("velocityY", 0);
                                float angularVelocity = intent.getFloatExtra("angular_velocity", 0);

                                addPuck(coordX, coordY, new Vec2(speedX, speedY), angularVelocity);
                                break;
                            case CHANGE_GAME_SPEED:
                                Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
                                puck.setMaxSpeed();
                                break;
                            case NEW_GAME:
                                Stick stick = (Stick) mObjectsManager.getObject(R.id.stick);
                                stick.teleportToStartPosition();
                                if (mGameManager.isSingleDeviceGame()) {
                                    Stick secondStick = (Stick) mObjectsManager.getObject(R.id.second_stick);
                                    secondStick.teleportToStartPosition();

                                    // puck is the variable declared in the CHANGE_GAME_SPEED case.
                                    // Cases of one switch share a scope, so here it is only
                                    // assigned.
                                    puck = (Puck) mObjectsManager.getObject(R.id.puck);
                                    puck.setSingleDeviceGameStartPosition(0);
                                }
                                // recreatePuck does nothing unless this device has the puck.
                                recreatePuck();
                                break;
                            case PHYSICAL_WORLD_RECALCULATED:
                                if (mGameManager.isSingleDeviceGame()) {
                                    Puck mPuck = (Puck) mObjectsManager.getObject(R.id.puck);
                                    mPuck.setSingleDeviceGameStartPosition(0);
                                }
                                // While a stick-puck collision is being handled, the puck is left
                                // alone.
                                if (!mGameManager.isPuckStickCollisionHandling() && !mGameManager.isPuckSecondStickCollisionHandling()) {
                                    recreatePuck();
                                }
                                break;
                            default:
                        }
                    }
                }
            };
        }
        return mMessageReceiver;
    }

    /**
     * Respond on received from remote device puck event handling
     *
     * @param direction int containing Direction of hit puck
     * @param nonZeroCoord value of non-zero coordinate of entering puck
     * @param speedX x component of linear speed of entering puck
     * @param speedY y component of linear speed of entering puck
     * @param angularVelocity angular velocity of puck
     * @param lastHitPlayer id of last player who hit the puck
     */
    public void receivePuck(byte direction, float nonZeroCoord, float speedX, float speedY, float angularVelocity, byte lastHitPlayer) {
        //set last player
        mGameManager.setLastHitPlayer(lastHitPlayer);
        // Cleared so that, if the puck leaves this device untouched, update does not record this
        // player as the last hitter.
        mGameManager.setMyHit(false);

        float[] coords = new float[ 2 ];
        // FieldOperator fills coords from the entry side and the single coordinate received.
        FieldOperator.getFlyingInPuckCoordinates(direction, nonZeroCoord, coords);
        Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        puck.addToWorld(this, coords[ 0 ], coords[ 1 ], new Vec2(speedX, speedY), angularVelocity);
    }

    /**
     * Apply initial object positions for starting a new game
     */
    private void setObjectsStartPositions() {
        // 15 = 1 | 2 | 4 | 8, so all four walls exist. 1 asks for a puck, 0 means no curved
        // corners, and true adds the stick and the out-of-border walls.
        createUpdateField(1, 15, 0, true);
    }

    /**
     * Update state of game after one frame
     *
     * <ul>
     * <li> Removes dead Puck
     * <li> Checks died Obstacles
     * <li> Plays slide sound and keeps joints of not touched Stick bodies at their positions
     * <li> Sends Puck to neighbour device or recreates it when it leaves the field
     * </ul>
     */
    public void update() {
        // Nothing runs while paused, including the slide-sound toggle.
        if (!mGameManager.isPaused()) {
            Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
            if (puck.isDead()) {
                if (!mGameManager.isPuckStickCollisionHandling() && !mGameManager.isPuckSecondStickCollisionHandling()) {
                    removePuck();
                }
            }
            Obstacles obstacles = (Obstacles) mObjectsManager.getObject(R.id.obstacles);
            obstacles.checkDiedObstacles();
            // Fixed step of 1/60 s with 10 velocity and 10 position iterations, so simulated time
            // follows the call rate, not elapsed real time.
            step(0.016666668f, 10, 10);
            for (Body b = getBodyList(); b != null; b = b.getNext()) {
                if ((int) (b.getUserData()) == R.id.stick) {
                    // Checked every second unpaused frame, so the stored velocity is the one from
                    // two frames earlier.
                    if (bShouldCheckSlideSound) {
                        float soundValue = mSounds.getSlideVolume(b.getLinearVelocity().x,
                                b.getLinearVelocity().y,
                                mPrevStickVelocityX,
                                mPrevStickVelocityY);
                        if (soundValue > 0) {
                            mSounds.playSound(Sounds.SOUND_TYPE_SLIDE, soundValue);
                        }
                        mPrevStickVelocityX = b.getLinearVelocity().x;
                        mPrevStickVelocityY = b.getLinearVelocity().y;
                    }
                    Stick stick = (Stick) mObjectsManager.getObject(R.id.stick);
                    MouseJoint mJoint = stick.getMouseJoint();
                    // A stick that is not alive has its joint target pinned to its own position,
                    // so the joint does not pull it anywhere.
                    if (!stick.isAlive() && mJoint != null) {
                        mJoint.setTarget(b.getPosition());
                    }
                }
                if ((int) (b.getUserData()) == R.id.second_stick) {
                    if (bShouldCheckSlideSound) {
                        float soundValue = mSounds.getSlideVolume(b.getLinearVelocity().x,
                                b.getLinearVelocity().y,
                                mPrevSecondStickVelocityX,
                                mPrevSecondStickVelocityY);
                        if (soundValue > 0) {
                            mSounds.playSound(Sounds.SOUND_TYPE_SLIDE, soundValue);
                        }
                        mPrevSecondStickVelocityX = b.getLinearVelocity().x;
                        mPrevSecondStickVelocityY = b.getLinearVelocity().y;
                    }
                    Stick secondStick = (Stick) mObjectsManager.getObject(R.id.second_stick);
                    MouseJoint mSecondJoint = secondStick.getMouseJoint();
                    if (!secondStick.isAlive() && mSecondJoint != null) {
                        mSecondJoint.setTarget(b.getPosition());
                    }
                }
                if ((int) (b.getUserData()) == R.id.puck) {
                    Vec2 pos = b.getPosition();
                    byte mPuckCollision = FieldOperator.getNormalizedPuckLocation(pos, mWalls);
                    // Only values below 8 are treated as the puck leaving through a side, and that
                    // value is sent as the direction.
                    if (mPuckCollision < 8) {
                        if (mGameManager.isInNet()
                                && (mGameManager.getNeighbour(mPuckCollision) != null)) {
                            Vec2 puckMyEnemySpeed = b.getLinearVelocity().clone();
                            GamePreferences preferences = mGameManager.getGamePreferences();
                            float maxSpeed = preferences.getValue(preferences.PREF_MAX_SPEED_KEY, Float.class);
                            // Velocity is scaled so that 100 means max speed. With a max speed of
                            // 20, (10, -5) is sent as (50, -25).
                            puckMyEnemySpeed.mulLocal(100f / maxSpeed);

                            float angularVelocity = b.getAngularVelocity();
                            // This device becomes the last hitter only when its own stick touched
                            // the puck before it is passed on.
                            if (mGameManager.isMyHit()) {
                                mGameManager.setLastHitPlayer(mGameManager.getCurrentIndex());
                            }
                            mGameManager.addTask(
                                    Task.SEND_BALL.getIntent()
                                            .putExtra("direction", mPuckCollision)
                                            .putExtra("non_zero_coord", FieldOperator.getNonZeroRelativeCoord(mPuckCollision, pos.x, pos.y))
                                            .putExtra("velocityX", puckMyEnemySpeed.x)
                                            .putExtra("velocityY", puckMyEnemySpeed.y)
                                            .putExtra("angular_velocity", angularVelocity)
                                            .putExtra("last_hit_player", mGameManager.getLastHitPlayer())
                            );
                            // The puck is removed locally once sent, unless a stick collision is
                            // still being handled.
                            if (!mGameManager.isPuckStickCollisionHandling()
                                    && !mGameManager.isPuckSecondStickCollisionHandling()) {
                                removePuck();
                            }
                        } else if (!mGameManager.isPuckStickCollisionHandling() && !mGameManager.isPuckSecondStickCollisionHandling()) {
                            recreatePuck();
                        }
                    }
                }
            }
            bShouldCheckSlideSound = !bShouldCheckSlideSound;
        }
    }

    /**
     * Create new Puck with parameters verified by current goal position
     *
     */
    public void addPuck() {
        Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        // The start position is taken from the current mGoalPos.
        puck.addToWorld(this, mGoalPos);
    }

    /**
     * Create new Puck with supplied parameters
     *
     * @param posX x coordinate of puck center
     * @param posY y coordinate of puck center
     * @param velocity linear velocity of puck
     * @param angVel angular velocity of puck
     */
    public void addPuck(float posX, float posY, Vec2 velocity, float angVel) {
        Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        puck.addToWorld(this, posX, posY, velocity, angVel);
    }

    /**
     * Create new Puck if player has puck
     *
     */
    public void recreatePuck() {
        if (mGameManager.hasPuck()) {
            Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
            // Removing first keeps a single puck in the world.
            puck.remove(this);
            puck.addToWorld(this, mGoalPos);
        }
    }

    /**
     * Remove puck from physical model
     *
     */
    public void removePuck() {
        Puck puck = (Puck) mObjectsManager.getObject(R.id.puck);
        puck.remove(this);
    }

    /**
     * Method which returns the rotation value for viewport depending on goal position
     *
     * @return float value representing the rotation. All possible values are {0, 90, 180, 270}
     */
    public float getUserViewRotation() {
        float result;
        switch (mGoalPos) {
            case 0:
                result = 90.0f;
                break;
            case 1:
                result = 270.0f;
                break;
            case 2:
                result = 180.0f;
                break;
            case 10:
                GamePreferences pref = mGameManager.getGamePreferences();
                // Single-device layout: 90 degrees with the bot enabled, otherwise 0.
                result = pref.getValue(pref.PREF_BOT_KEY, Boolean.class) ? 90.0f : 0.0f;
                break;
            default:
                // -1 and any other value leave the view unrotated.
                result = 0.0f;
        }
        return result;
    }

}
