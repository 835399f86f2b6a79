/*
 * Places, draws and animates a small set of static circular obstacles in the jbox2d world behind
 * PhysicalWorld. generateObstacles clears the old set and picks random positions, rejecting any
 * spot too close to existing obstacles or other tagged bodies. It then creates one static body per
 * spot and starts staggered appear animations. Puck hits go through onPuckCollision to the
 * matching Obstacle, which steps its sprite toward more damaged frames and finally flags itself
 * died; checkDiedObstacles must then be called to destroy those bodies and drop them from the
 * list. The one list mObstacles is shared by the draw task, the placement checks and the hit and
 * removal paths.
 */
package com.samsung.srk.multiairhockey.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.PhysicalBodyCreator;
import com.samsung.srk.multiairhockey.PhysicalWorld;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.animation.BaseAnimator;
import com.samsung.srk.multiairhockey.animation.IAnimationListener;
import com.samsung.srk.multiairhockey.animation.IAnimator;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.ArrayList;
import java.util.Random;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

public class Obstacles implements IGameObject {
    public static final int ID = R.id.obstacles;
    /**
     * Radius of every obstacle's circle fixture, in the same world units as body positions.
     */
    public static final float RADIUS = 0.33f;
    /**
     * Centre-to-centre gap kept between a new obstacle and each existing one.
     */
    private static final float MIN_DISTANCE_BETWEEN_OBSTACLES = 1.882f;
    /**
     * Margin kept from the low end of both axes and from the top of the y range, which ends at
     * Utils.fScreenHeight minus this value.
     */
    private static final float MIN_DISTANCE_TO_SCREEN_EDGE = 0.54f;
    /**
     * Smallest allowed distance from a candidate centre to any goal post body's centre.
     */
    private static final float MIN_DISTANCE_TO_GOALPOST = 1.712f;

    private DrawablesManager                      mDrawablesManager;
    /**
     * Live set of obstacles; because the draw task reads this same list, regenerating obstacles
     * needs no new draw registration.
     */
    private ArrayList<Obstacle>                   mObstacles      = new ArrayList<Obstacles.Obstacle>();
    private IDrawTask                             mDrawTask       = new IDrawTask() {
                                                                      @Override
                                                                      public void draw(Canvas canvas) {
                                                                          for (Obstacle obstacle : mObstacles) {
                                                                              Bitmap currentBitmap = obstacle.getCurrentBitmap();
                                                                              // Obstacles whose appear animation has not run yet
                                                                              // still have a null bitmap and are skipped, so a
                                                                              // delayed obstacle stays invisible until its delay
                                                                              // passes.
                                                                              if (null != currentBitmap) {
                                                                                  Body obstacleBody = obstacle.getBody();
                                                                                  // World position is scaled to pixels by Utils.fScale
                                                                                  // and shifted by half the bitmap size so the sprite
                                                                                  // is centred on the body; the halves use integer
                                                                                  // division, so a 41 px wide bitmap shifts by 20.
                                                                                  canvas.drawBitmap(
                                                                                          currentBitmap,
                                                                                          obstacleBody.getPosition().x
                                                                                                  * Utils.fScale
                                                                                                  - currentBitmap.getWidth()
                                                                                                  / 2,
                                                                                          obstacleBody.getPosition().y
                                                                                                  * Utils.fScale
                                                                                                  - currentBitmap.getHeight()
                                                                                                  / 2, null);
                                                                              }
                                                                          }
                                                                      }
                                                                  };
    /**
     * Used only by checkDiedObstacles to reach the world whose bodies it destroys.
     */
    private GameManager                           mGameManager    = GameManager.getInstance();

    /**
     * Each constant's ordinal is the index accepted by generateObstacles; the constants give 2, 3,
     * 4 and 5 obstacles.
     */
    public enum Config {
        RANDOM_TWO, RANDOM_THREE, RANDOM_FOUR, RANDOM_FIVE;
        /**
         * Looks up by position in values(), so an index outside 0..3 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Config get(int ordinal) {
            return values()[ordinal];
        }
    }

    /**
     * One obstacle's body plus its sprite state; the four frames from mMainSpriteIndex down to
     * mMaxDamagedSpriteIndex show growing damage and are counted from the end of the sprite array.
     */
    private class Obstacle {
        /**
         * Total hits after which the obstacle plays its final animation and is flagged died.
         */
        private static final int MAX_DAMAGE                        = 24;
        private static final int APPEAR_ANIMATION_FRAME_DELAY      = 70;
        private static final int COLLISION_ANIMATION_FRAME_DELAY   = 50;
        private Body             mBody;
        int                      mCurrentSpriteIndex;
        Bitmap[]                 mSprites;
        Bitmap                   mCurrentBitmap;
        IAnimator<Bitmap>        mAnimator;
        /**
         * Total hits taken; mTempCounter counts only the hits since the last damage frame step.
         */
        int                      mDamage         = 0;
        boolean                  mDied           = false;
        int                      mMainSpriteIndex;
        int                      mMaxDamagedSpriteIndex;
        /**
         * Built with the no-argument constructor, so posted animations run on the looper of the
         * thread that created this obstacle.
         */
        Handler                  mHandler        = new Handler();
        int                      mTempCounter    = 0;

        public Obstacle(Body body) {
            mBody = body;
            mSprites = mDrawablesManager.mArrObstacle;
            // Indices are offsets from the end of the array: with 20 sprites the intact frame is
            // 15 and the most damaged resting frame is 12. The array needs at least 8 entries for
            // both to be valid.
            mMainSpriteIndex = mSprites.length - 5;
            mMaxDamagedSpriteIndex = mSprites.length - 8;
            mCurrentSpriteIndex = mMainSpriteIndex;
        }

        public void setBody(Body body) {
            mBody = body;
        }

        public void setCurrentBitmap(Bitmap bitmap) {
            mCurrentBitmap = bitmap;
        }

        public Body getBody() {
            return mBody;
        }

        public Bitmap getCurrentBitmap() {
            return mCurrentBitmap;
        }

        public void setDied(boolean isDied) {
            mDied = isDied;
        }

        public boolean isDied() {
            return mDied;
        }

        public void onPuckCollision() {
            mDamage++;
            mTempCounter++;

            // Four damage frames share 24 hits, so the threshold is 24 / 4 = 6. Hits 6, 12 and 18
            // step the sprite down one frame, and hit 24 reaches both the threshold and
            // MAX_DAMAGE, playing down to frame 0 and flagging died.
            int frameThreshold = Obstacle.MAX_DAMAGE / (mMainSpriteIndex - mMaxDamagedSpriteIndex + 1);
            if (mTempCounter >= frameThreshold) {
                if (mDamage >= Obstacle.MAX_DAMAGE) {
                    startCollisionAnimation(true, true);
                } else {
                    startCollisionAnimation(true, false);
                }

                mTempCounter = 0;
            } else {
                // Between steps the current frame replays with the faster collision delay; once
                // damage has reached MAX_DAMAGE, any further hit replays the run to frame 0 with
                // the die flag.
                if (mDamage >= Obstacle.MAX_DAMAGE) {
                    startCollisionAnimation(false, true);
                } else {
                    startCollisionAnimation(false, false);
                }
            }

        }

        public void onSkinUpdated() {
            // The new array can differ in length, and because the indices are end-relative the
            // current index moves by the length difference: going from 20 to 22 sprites moves an
            // intact obstacle from 15 to 17, the new mMainSpriteIndex.
            int currentSpriteIndexDelta = mDrawablesManager.mArrObstacle.length - mSprites.length;
            mSprites = mDrawablesManager.mArrObstacle;

            mMainSpriteIndex = mSprites.length - 5;
            mMaxDamagedSpriteIndex = mSprites.length - 8;

            mCurrentSpriteIndex += currentSpriteIndexDelta;
            mCurrentBitmap = mSprites[mCurrentSpriteIndex];

        }

        public void startAppearAnimation(int nStartDelayMillisec) {
            // Plays frames 0 up to the intact frame once, not circularly, after the given delay.
            playAnimation(0, mMainSpriteIndex, APPEAR_ANIMATION_FRAME_DELAY, false, nStartDelayMillisec, false);
        }

        public void startCollisionAnimation(boolean nextStep, boolean needDie) {
            if (nextStep == true) {
                if (needDie == true) {
                    // Dying runs from the current frame back to frame 0; nextStep only chooses the
                    // slower appear delay.
                    playAnimation(mCurrentSpriteIndex, 0, APPEAR_ANIMATION_FRAME_DELAY, true, 0, needDie);
                } else {
                    // Decrement first so the animation runs from the previous frame to the new one
                    // and later hits replay the new frame.
                    --mCurrentSpriteIndex;
                    playAnimation(mCurrentSpriteIndex + 1, mCurrentSpriteIndex, APPEAR_ANIMATION_FRAME_DELAY,
                            true, 0, needDie);
                }
            } else {
                if (needDie == true) {
                    playAnimation(mCurrentSpriteIndex, 0, COLLISION_ANIMATION_FRAME_DELAY, true, 0, needDie);
                } else {
                    playAnimation(mCurrentSpriteIndex, mCurrentSpriteIndex, COLLISION_ANIMATION_FRAME_DELAY,
                            true, 0, needDie);
                }
            }
        }

        private void playAnimation(final int startFrame, final int finishFrame, final int nAnimationFrameDelay,
                final boolean nCircular, final int nStartDelayMillisec, final boolean needDie) {
            // Work is deferred through mHandler even with zero delay, so the animator is built and
            // started in a later message on the handler's thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAnimator != null) {
                        // One animator per obstacle: a running one is cancelled before its
                        // replacement is created.
                        mAnimator.cancel();
                    }
                    mAnimator = new BaseAnimator<Bitmap>();

                    // mSprites is read when the runnable runs, so a skin change before then is
                    // picked up.
                    mAnimator.setValues(mSprites);
                    mAnimator.setFrameDelay(nAnimationFrameDelay);
                    mAnimator.setAnimateCirculary(nCircular);
                    mAnimator.setStartFrameIndex(startFrame);
                    mAnimator.setFinishFrameIndex(finishFrame);
                    mAnimator.setValueUpdateListener(new IAnimator.IValueUpdateListener<Bitmap>() {
                        public void onValueUpdate(Bitmap newValue) {
                            setCurrentBitmap(newValue);
                        }
                    });
                    mAnimator.setAnimationListener(new IAnimationListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete() {
                            // Clearing the field leaves the next run nothing to cancel; the frame
                            // is then pinned to finishFrame whatever the last update delivered.
                            mAnimator = null;
                            mCurrentBitmap = mSprites[finishFrame];

                            if (true == needDie) {
                                setDied(true);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // When this listener is called, a cancelled animation also settles on
                            // its finish frame and still applies the die flag, so a death run cut
                            // short by another hit still ends in died.
                            mCurrentBitmap = mSprites[finishFrame];

                            if (true == needDie) {
                                setDied(true);
                            }
                        }
                    });
                    mAnimator.start();
                }
            }, nStartDelayMillisec);
        }

    }

    /**
     * Plain holder for a candidate position in world units.
     */
    private class Coord {
        public Coord(float x, float y) {
            this.x = x;
            this.y = y;
        }

        float x;
        float y;
    }

    public Obstacles(DrawablesManager drawablesManager) {
        mDrawablesManager = drawablesManager;
    }

    /**
     * Previous obstacles are destroyed first, so the placement checks only see the new set as it
     * grows.
     */
    public void generateObstacles(PhysicalWorld physicalWorld, int index) {
        destroyAllObstacles(physicalWorld);

        Config config = Config.get(index);

        switch (config) {
            case RANDOM_TWO:
                createBodiesRandomly(physicalWorld, 2);
                break;

            case RANDOM_THREE:
                createBodiesRandomly(physicalWorld, 3);
                break;

            case RANDOM_FOUR:
                createBodiesRandomly(physicalWorld, 4);
                break;

            case RANDOM_FIVE:
                createBodiesRandomly(physicalWorld, 5);
                break;

            default:
                break;
        }

        // Bitmaps stay null until each obstacle's appear animation starts.
        startAppearAnimation();
    }

    public void destroyAllObstacles(PhysicalWorld physicalWorld) {
        // Removes from the tail, destroying each world body before its obstacle is dropped from
        // the list.
        while (!mObstacles.isEmpty()) {
            physicalWorld.destroyBody(mObstacles.get(mObstacles.size() - 1).getBody());
            mObstacles.remove(mObstacles.size() - 1);
        }
    }

    private void createBodiesRandomly(PhysicalWorld physicalWorld, int numberOfBodies) {
        // Each body is added to mObstacles before the next position is drawn, so later picks keep
        // the minimum gap from earlier ones.
        for (int i = 0; i < numberOfBodies; i++) {
            Coord coord = getRandomPosition(physicalWorld);
            createBody(physicalWorld, coord);
        }
    }

    private void createBody(PhysicalWorld physicalWorld, Coord coord) {
        // Static body at the chosen point, built through PhysicalBodyCreator with R.id.obstacles;
        // the fixture arguments are passed on as given.
        BodyDef bodyDef = PhysicalBodyCreator.getItemBodyDef(coord.x, coord.y, R.id.obstacles,
                BodyType.STATIC);
        FixtureDef fixtureDef = PhysicalBodyCreator.getCirclefixtureDef(RADIUS, 1000, 0.001f, 0.01f,
                R.id.obstacles);

        Body body = physicalWorld.createBody(bodyDef);
        body.createFixture(fixtureDef);
        mObstacles.add(new Obstacle(body));
    }

    private Coord getRandomPosition(PhysicalWorld physicalWorld) {
        // x is drawn uniformly in [0.54, 9.46) and y in [0.54, Utils.fScreenHeight - 0.54).
        Random random = new Random();
        float startX = MIN_DISTANCE_TO_SCREEN_EDGE;
        float finishX = 9.46f;
        float startY = MIN_DISTANCE_TO_SCREEN_EDGE;
        float finishY = Utils.fScreenHeight - MIN_DISTANCE_TO_SCREEN_EDGE;

        float x = random.nextFloat() * (finishX - startX) + startX;
        float y = random.nextFloat() * (finishY - startY) + startY;

        // Rejection sampling: both coordinates are redrawn together until a position passes every
        // check, with no cap on attempts.
        while (isDisallowedPosition(physicalWorld, x, y)) {
            x = random.nextFloat() * (finishX - startX) + startX;
            y = random.nextFloat() * (finishY - startY) + startY;
        }

        return new Coord(x, y);
    }

    private boolean isDisallowedPosition(PhysicalWorld physicalWorld, float x, float y) {
        // Spacing between obstacles is checked against the list, not in the body walk below.
        for (Obstacle obstacle : mObstacles) {
            float x_obs = obstacle.getBody().getPosition().x;
            float y_obs = obstacle.getBody().getPosition().y;

            if (Math.sqrt((x - x_obs) * (x - x_obs) + (y - y_obs) * (y - y_obs)) < MIN_DISTANCE_BETWEEN_OBSTACLES) {
                return true;
            }
        }

        Body body;
        int bodyID;
        for (body = physicalWorld.getBodyList(); body != null; body = body.getNext()) {
            // Only bodies carrying user data are checked; that data is cast to Integer, and ids
            // not listed in the switch fall to default and add no limit.
            if (body.m_userData == null) {
                continue;
            }

            bodyID = ((Integer) (body.getUserData())).intValue();

            switch (bodyID) {
                case R.id.puck:
                    float x_puck = body.getPosition().x;
                    float y_puck = body.getPosition().y;
                    // Puck, stick and goal post bodies use a circular distance check against the
                    // centres. Corner squares below use a square check, ±1.662 on each axis.
                    if (Math.sqrt((x - x_puck) * (x - x_puck) + (y - y_puck) * (y - y_puck)) < 0.71f) {
                        return true;
                    }
                    break;

                case R.id.stick:
                case R.id.second_stick:
                    float x_stick = body.getPosition().x;
                    float y_stick = body.getPosition().y;
                    // Example: a candidate 0.9 from a stick centre is rejected, while one at 1.0
                    // passes.
                    if (Math.sqrt((x - x_stick) * (x - x_stick) + (y - y_stick) * (y - y_stick)) < 0.966f) {
                        return true;
                    }
                    break;

                case Utils.GOAL_POST_ID:
                    float x_gp = body.getPosition().x;
                    float y_gp = body.getPosition().y;
                    if (Math.sqrt((x - x_gp) * (x - x_gp) + (y - y_gp) * (y - y_gp)) < MIN_DISTANCE_TO_GOALPOST) {
                        return true;
                    }
                    break;

                case Utils.CORNER_SQUARE_ID:
                    float x_item = body.getPosition().x;
                    float y_item = body.getPosition().y;
                    if (Math.abs(x - x_item) < 1.6620001f && Math.abs(y - y_item) < 1.6620001f) {
                        return true;
                    }
                    break;

                case Utils.GOAL_LINE_ID:
                    float x_bw = body.getPosition().x * 2;
                    float y_bw = body.getPosition().y * 2;
                    // goal positions 0, 1 and 10 block a vertical strip, 2 and 3 a horizontal one
                    if (physicalWorld.mGoalPos == Utils.LOCATION_RIGHT
                            || physicalWorld.mGoalPos == Utils.LOCATION_LEFT
                            || physicalWorld.mGoalPos == Utils.LOCATION_RIGHT_LEFT) {
                        // Any mGoalPos outside the five listed values adds no check for this body.
                        if (Math.abs(x - x_bw) <= 0.33f && Math.abs(y - y_bw) <= 1.25f) {
                            return true;
                        }
                    } else if (physicalWorld.mGoalPos == Utils.LOCATION_TOP
                            || physicalWorld.mGoalPos == Utils.LOCATION_BOTTOM) {
                        if (Math.abs(y - y_bw) <= 0.33f && Math.abs(x - x_bw) <= 1.25f) {
                            return true;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        return false;
    }

    private void startAppearAnimation() {
        // Appear animations start 300 ms apart in list order: with three obstacles, at 0, 300 and
        // 600 ms.
        int nStartDelayMillisec = 0;
        for (Obstacle obstacle : mObstacles) {
            obstacle.startAppearAnimation(nStartDelayMillisec);
            nStartDelayMillisec += 300;
        }
    }

    public void onPuckCollision(Body body) {
        for (Obstacle obstacle : mObstacles) {
            // Matched by body; a body that belongs to no obstacle is ignored.
            if (obstacle.getBody().equals(body)) {
                obstacle.onPuckCollision();
            }
        }
    }

    public void onSkinUpdated() {
        for (Obstacle o : mObstacles) {
            o.onSkinUpdated();
        }
    }

    public void registerForDraw(DrawManager drawManager) {
        drawManager.registerTask(mDrawTask, 4);
    }

    public void checkDiedObstacles() {
        // Uses the world from GameManager rather than a passed PhysicalWorld, so it must be the
        // same world the bodies were created in.
        for (int i = 0; i < mObstacles.size(); i++) {
            if (mObstacles.get(i).isDied()) {
                mGameManager.getWorld().destroyBody(mObstacles.get(i).getBody());
                mObstacles.remove(mObstacles.get(i));
                // Step back after a removal so the element shifted into slot i is checked too.
                i--;
            }
        }
    }
}
