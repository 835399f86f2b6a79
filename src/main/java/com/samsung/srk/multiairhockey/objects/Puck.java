/*
 * Represents the air hockey puck as a jbox2d dynamic circle body, plus the drawing state
 * (position, angle, bitmap), a trail of points and an accumulated damage counter. Both addToWorld
 * overloads create the body only when none exists, mark the puck as present in GameManager, queue
 * the radar timer task, and in a networked game claim puck ownership. The draw task registered
 * with DrawManager renders mCurrentBitmap at mPositionX/mPositionY and mAngle, which change only
 * through changePosition and changeAngle. The appear animation, splash effect and updatePuckBitmap
 * switch the bitmap. remove destroys the body and clears the trail, so it must run before the puck
 * can be added again.
 */
package com.samsung.srk.multiairhockey.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.PhysicalBodyCreator;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.animation.BaseAnimator;
import com.samsung.srk.multiairhockey.animation.IAnimationListener;
import com.samsung.srk.multiairhockey.animation.IAnimator;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;
import com.samsung.srk.multiairhockey.graphics.ZOrder;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.util.LimitedLinkedList;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.LinkedList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;

public class Puck implements IGameObject {

	public static final int ID = R.id.puck;

	public static final float RADIUS = 0.33f;
	/**
	 * Speed cap enforced by setMaxSpeed, and also the divisor used there to rescale velocity by
	 * the max-speed preference.
	 */
	public static final float MAX_VELOCITY = 100f;

	public static final int MAX_DAMAGE = 30;

	public static final long MAX_DAMAGE_INTERVAL = 1000;

	/**
	 * Capacity passed to the LimitedLinkedList holding the trail points.
	 */
	private static final int TAIL_LIMIT = 80;

	/**
	 * Codes accepted by setSingleDeviceGameStartPosition: center sets x to 5, left to 3, right to
	 * 7, each at half the screen height.
	 */
	public static final int PUCK_START_POSITION_CENTER = 0;
	public static final int PUCK_START_POSITION_LEFT = 1;
	public static final int PUCK_START_POSITION_RIGHT = 2;

	/**
	 * addTail puts the newest point at the front, so the head of the list is the most recent trail
	 * point.
	 */
	private LinkedList<PointF> mTailPath = new LimitedLinkedList<PointF>(
			TAIL_LIMIT);

	private Body mBody;
	private float mPositionX;
	private float mPositionY;
	private float mAngle;
	private int mDamage;

	
	/**
	 * Start point used outside single-device games: x = 5 and half the screen height.
	 */
	private float defaultStartPositionX;
	private float defaultStartPositionY;
	/**
	 * Changed by setSingleDeviceGameStartPosition; its x also chooses which stick
	 * getPuckStartPosition checks for overlap.
	 */
	private float singleDeviceGameStartPositionX;
	private float singleDeviceGameStartPositionY;
	private GameManager mGameManager;
	private boolean mDead;

	private Bitmap mCurrentBitmap;
	/**
	 * True from the appear animation's onStart until onComplete or onCancel; the splash effect is
	 * ignored while it is set.
	 */
	private boolean mAnimationInProcess;

	private final DrawablesManager mDrawablesManager;
	private IAnimator<Bitmap> mAppearAnimationAnimator;

	public Puck(DrawablesManager manager) {
		mDrawablesManager = manager;
		defaultStartPositionX = 5;
		defaultStartPositionY = Utils.fScreenHeight * 0.5f;
		singleDeviceGameStartPositionX = defaultStartPositionX;
		singleDeviceGameStartPositionY = defaultStartPositionY;

		mGameManager = GameManager.getInstance();
	}

	/**
	 * Does nothing while a body already exists; mGoalPos only affects where the puck is pushed
	 * when it would overlap the first stick.
	 */
	public void addToWorld(World world, byte mGoalPos) {
		if (null == mBody) {
			Vec2 startPuckPosition = getPuckStartPosition(mGoalPos);

			float mDensity = 0.5f;
			float mSetRestitution= 1.0f;
			float mSetFriction = 1.0f;

			mBody = world.createBody(PhysicalBodyCreator.getItemBodyDef(
					startPuckPosition.x, startPuckPosition.y, R.id.puck,
					BodyType.DYNAMIC));
			mBody.createFixture(PhysicalBodyCreator.getCirclefixtureDef(
					RADIUS, mDensity, mSetRestitution, mSetFriction, R.id.puck));

			// Bullet mode enables continuous collision detection, so a fast puck does not tunnel
			// through sticks or walls between steps.
			mBody.setBullet(true);
			mBody.setLinearDamping(0.36f);

			// Seeds the drawn position so the first frame shows the puck at its start point.
			changePosition(startPuckPosition.x, startPuckPosition.y);
			mGameManager.setHasPuck(true);
			mGameManager.addTask(Task.START_RADAR_TIMER.getIntent());

			startAppearAnimation();
			mDamage = 0;

			// Networked game: claim ownership locally and announce it to the other devices.
			if (mGameManager.isInNet()) {
				mGameManager.getCommunicator().sendIAmPuckOwner();
				mGameManager.setCurrentPuckOwner(mGameManager.getMyNodeName());
			}
		}
	}

	/**
	 * Creates the body at a given position with a given initial motion; note that
	 * startLinearVelocity is modified in place.
	 */
	public void addToWorld(World world, float posX, float posY,
			Vec2 startLinearVelocity, float angularVelocity) {

		GameManager gameManager = GameManager.getInstance();
		if (null == mBody) {

			float mDensity = 0.5f;
			float mSetRestitution= 1.0f;
			float mSetFriction = 1.0f;

			// Keep a puck on the field edge from moving further out
			if (posX >= Utils.fScreenWidth && startLinearVelocity.x >= 0) {
				startLinearVelocity.x = -0.001f;
			} else if (posX <= 0 && startLinearVelocity.x <= 0) {
				startLinearVelocity.x = 0.001f;
			}

			if (posY >= Utils.fScreenHeight && startLinearVelocity.y >= 0) {
				startLinearVelocity.y = -0.001f;
			} else if (posY <= 0 && startLinearVelocity.y < 0) {
				startLinearVelocity.y = 0.001f;
			}

			BodyDef puckBodyDef = PhysicalBodyCreator.getItemBodyDef(posX,
					posY, R.id.puck, BodyType.DYNAMIC);
			puckBodyDef = PhysicalBodyCreator.setMotionParametersBodyDef(
					puckBodyDef, startLinearVelocity, angularVelocity);

			mBody = world.createBody(puckBodyDef);
			mBody.createFixture(PhysicalBodyCreator.getCirclefixtureDef(
					RADIUS, mDensity, mSetRestitution, mSetFriction, R.id.puck));

			mBody.setBullet(true);
			mBody.setLinearDamping(0.36f);

			changePosition(posX, posY);
			// Caps the initial velocity and scales it by the max-speed preference.
			setMaxSpeed();
			// This path has no appear animation; the normal puck bitmap is shown at once.
			updatePuckBitmap();
			gameManager.setHasPuck(true);
			gameManager.addTask(Task.START_RADAR_TIMER.getIntent());

			if ( mGameManager.isInNet() ) {
				mGameManager.setCurrentPuckOwner(mGameManager.getMyNodeName());
				mGameManager.getCommunicator().sendIAmPuckOwner();

			}
		}
	}

	public void remove(World world) {
		// Cleared even when there is no body, so the draw task stops drawing right away.
		mCurrentBitmap = null;
		if (null != mBody) {
			world.destroyBody(mBody);
			mBody = null;
			mTailPath.clear();
			GameManager gameManager = GameManager.getInstance();
			gameManager.setHasPuck(false);
			mDead = false;
		}
	}
	
	public void clearTail(){
		mTailPath.clear();
	}

	public void updatePuckBitmap() {
		mCurrentBitmap = mDrawablesManager.mBmpPuck;
	}

	/**
	 * Shows the splash bitmap for 150 ms, then restores the normal bitmap unless an appear
	 * animation started meanwhile; it is skipped while one is running.
	 */
	public void startPuckSplashAnimation() {
		if (!mAnimationInProcess) {
			mCurrentBitmap = mDrawablesManager.mBmpPuckSplash;
			// The restore runs on the main looper, not on the caller's thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!mAnimationInProcess) {
						mCurrentBitmap = mDrawablesManager.mBmpPuck;
					}
				}
			}, 150);
		}
	}

	public void changePosition(float centerX, float centerY) {
		mPositionX = centerX;
		mPositionY = centerY;
	}

	public void changeAngle(float angle) {
		mAngle = angle;
	}

	public PointF getPosition() {
		// Returns a new PointF, so callers cannot change the stored position.
		return new PointF(mPositionX, mPositionY);
	}

	public void registerForDraw(DrawManager manager) {
		manager.registerTask(mDrawTask, ZOrder.PUCK);
	}

	private IDrawTask mDrawTask = new IDrawTask() {

		@Override
		public void draw(Canvas canvas) {
			// Nothing is drawn while either stick collision is being handled, or while there is no
			// bitmap (for example after remove or a cancelled appear animation).
			if (null != mCurrentBitmap
					&& !mGameManager.isPuckStickCollisionHandling()
					&& !mGameManager.isPuckSecondStickCollisionHandling()) {
				canvas.save();
				// Converts the body angle from radians to degrees, for example PI/2 becomes 90,
				// and rotates about the puck centre in pixels (world units times fScale).
				canvas.rotate(
						(float) (180.0f * mAngle / Math.PI),
						mPositionX * Utils.fScale,
						mPositionY * Utils.fScale);
				// Offsets by half the bitmap width and height so the bitmap is centred on the puck
				// position.
				canvas.drawBitmap(mCurrentBitmap, mPositionX * Utils.fScale
						- mCurrentBitmap.getWidth() * 0.5f, mPositionY
						* Utils.fScale - mCurrentBitmap.getHeight() / 2, null);
				canvas.restore();
			}
		}
	};

	private void startAppearAnimation() {
		// With no view there is nothing to animate, so the plain puck bitmap is shown directly.
		if (null == mGameManager.getView()) {
			mAnimationInProcess = false;
			mAppearAnimationAnimator = null;
			mCurrentBitmap = mDrawablesManager.mBmpPuck;
		} else {
			// Cancels a still-running appear animation so two animators never write mCurrentBitmap
			// at once.
			if (null != mAppearAnimationAnimator) {
				mAppearAnimationAnimator.cancel();
			}
			mAppearAnimationAnimator = new BaseAnimator<Bitmap>();
			mAppearAnimationAnimator
					.setValues(mDrawablesManager.mPuckShowAnimation);
			// Each animation frame is shown for 100 ms.
			mAppearAnimationAnimator.setFrameDelay(100);
			mAppearAnimationAnimator
					.setValueUpdateListener(new IAnimator.IValueUpdateListener<Bitmap>() {

						@Override
						public void onValueUpdate(Bitmap newValue) {
							mCurrentBitmap = newValue;
						}
					});
			mAppearAnimationAnimator.setAnimationListener(new IAnimationListener() {

				@Override
				public void onStart() {
					mAnimationInProcess = true;
					Sounds sounds = GameManager.getInstance().getSounds();
					if ( sounds != null ) {
						sounds.playSound(Sounds.SOUND_TYPE_PUCK_APPEAR);
					}

				}

				@Override
				public void onComplete() {
					mAnimationInProcess = false;
					mAppearAnimationAnimator = null;
					mCurrentBitmap = mDrawablesManager.mBmpPuck;
				}

				@Override
				public void onCancel() {
					mAnimationInProcess = false;
					// Clearing the bitmap hides the puck until something sets a new one, such as
					// updatePuckBitmap or a new appear animation.
					mCurrentBitmap = null;
				}
			});
			mAppearAnimationAnimator.start();
		}
	}

	public Body getPhysicalBody() {
		return mBody;
	}

	public void addTail(PointF chain) {
		mTailPath.addFirst(chain);
	}

	public LinkedList<PointF> getTailChains() {
		return mTailPath;
	}

	/**
	 * First limits the speed to MAX_VELOCITY while keeping direction: (120,160) has length 200 and
	 * becomes (60,80). Then it multiplies by PREF_MAX_SPEED / 100, so a preference of 50 gives
	 * (30,40).
	 */
	public void setMaxSpeed() {
		if (null != mBody) {
			Vec2 velocity = mBody.getLinearVelocity();
			if (velocity.length() > MAX_VELOCITY) {
				float vx = velocity.x * MAX_VELOCITY / velocity.length();
				float vy = velocity.y * MAX_VELOCITY / velocity.length();
				mBody.setLinearVelocity(new Vec2(vx, vy));
			}

			GamePreferences gamePreferences = GameManager.getInstance()
					.getGamePreferences();

			mBody.setLinearVelocity(mBody.getLinearVelocity().mul(
					gamePreferences.getValue(gamePreferences.PREF_MAX_SPEED_KEY,
							Float.class) / MAX_VELOCITY));
		}

	}

	/**
	 * Codes other than the three constants leave the current start point unchanged.
	 */
	public void setSingleDeviceGameStartPosition(int scoredGate) {

		switch (scoredGate) {
		case PUCK_START_POSITION_CENTER:
			singleDeviceGameStartPositionX = 5;
			singleDeviceGameStartPositionY = Utils.fScreenHeight * 0.5f;
			break;
		case PUCK_START_POSITION_LEFT:
			singleDeviceGameStartPositionX = 3;
			singleDeviceGameStartPositionY = Utils.fScreenHeight * 0.5f;
			break;
		case PUCK_START_POSITION_RIGHT:
			singleDeviceGameStartPositionX = 7;
			singleDeviceGameStartPositionY = Utils.fScreenHeight * 0.5f;
			break;
		}
	}

	/**
	 * The damage methods are synchronized so increments, reads and resets from different threads
	 * do not interleave.
	 */
	public synchronized void damage(int damage) {
		mDamage += damage;
	}

	public synchronized int getDamage() {
		return mDamage;
	}

	public synchronized void clearDamage() {
		mDamage = 0;
	}

	public boolean isDead() {
		return mDead;
	}

	public void setDead(boolean dead) {
		this.mDead = dead;
	}

	/**
	 * Chooses the respawn point. If the chosen stick covers the start point, the puck is placed
	 * next to the stick at 0.1 beyond the touching distance of 0.916. Example: start (3, h/2) and
	 * stick at (2.8, h/2) overlap, and the stick is to the left, so x = 2.8 + 0.586 + 0.33 + 0.1 =
	 * 3.816.
	 */
	private Vec2 getPuckStartPosition(byte mGoalPos) {
		float xPos;
		float yPos;
		if (GameManager.getInstance().isSingleDeviceGame()) {
			int stickToCheckID = R.id.stick;
			// A start x of 5 or more checks the second stick; below 5 checks the first stick.
			if (!(singleDeviceGameStartPositionX < 5)) {
				stickToCheckID = R.id.second_stick;
			}

			// Assumes the objects manager returns a Stick for the id; a body not yet created
			// simply skips the overlap test.
			Body myRelatedStickBody = ((Stick) mGameManager.getObjectsManager()
					.getObject(stickToCheckID)).getBody();

			float myStickX = 0;
			float myStickY = 0;
			if (null != myRelatedStickBody) {
				myStickX = myRelatedStickBody.getPosition().x;
				myStickY = myRelatedStickBody.getPosition().y;
			}
			if (null != myRelatedStickBody
					&& isPuckStickOverlap(myStickX, myStickY,
							singleDeviceGameStartPositionX,
							singleDeviceGameStartPositionY)) {
				if (singleDeviceGameStartPositionX < 5) {
					if (myStickX < singleDeviceGameStartPositionX) {
						xPos = myStickX
								+ Stick.RADIUS + Puck.RADIUS + 0.1f;
						yPos = singleDeviceGameStartPositionY;
					} else {
						if (myStickY > singleDeviceGameStartPositionY) {
							xPos = myStickX;
							yPos = myStickY
									- Stick.RADIUS - Puck.RADIUS - 0.1f;
						} else {
							xPos = myStickX;
							yPos = myStickY
									+ Stick.RADIUS + Puck.RADIUS + 0.1f;
						}
					}
				} else {
					if (myStickX > singleDeviceGameStartPositionX) {
						xPos = myStickX
								- Stick.RADIUS - Puck.RADIUS - 0.1f;
						yPos = singleDeviceGameStartPositionY;
					} else {
						if (myStickY > singleDeviceGameStartPositionY) {
							xPos = singleDeviceGameStartPositionX;
							yPos = myStickY
									- Stick.RADIUS - Puck.RADIUS - 0.1f;

						} else {
							xPos = singleDeviceGameStartPositionX;
							yPos = myStickY
									+ Stick.RADIUS + Puck.RADIUS + 0.1f;
						}
					}
				}
			} else {
				xPos = singleDeviceGameStartPositionX;
				yPos = singleDeviceGameStartPositionY;
			}
		} else {
			Stick firstStick = (Stick) mGameManager.getObjectsManager()
					.getObject(R.id.stick);

			Body firstStickBody = firstStick.getBody();

			float firstStickX = 0;
			float firstStickY = 0;
			if (null != firstStickBody) {
				firstStickX = firstStickBody.getPosition().x;
				firstStickY = firstStickBody.getPosition().y;
			}
			if (null != firstStickBody
					&& isPuckStickOverlap(firstStickX, firstStickY,
							defaultStartPositionX, defaultStartPositionY)) {
				// Outside single-device games only the first stick is checked, and the goal side
				// decides which way the puck is pushed away from it.
				switch (mGoalPos) {
				case Utils.LOCATION_LEFT:
					xPos = firstStickX + Stick.RADIUS + Puck.RADIUS + 0.1f;
					yPos = defaultStartPositionY;
					break;
				case Utils.LOCATION_RIGHT:
					xPos = firstStickX - Stick.RADIUS - Puck.RADIUS - 0.1f;
					yPos = defaultStartPositionY;
					break;
				case Utils.LOCATION_TOP:
					xPos = defaultStartPositionX;
					yPos = firstStickY - Stick.RADIUS - Puck.RADIUS - 0.1f;
					break;
				case Utils.LOCATION_BOTTOM:
					xPos = defaultStartPositionX;
					yPos = firstStickY + Stick.RADIUS + Puck.RADIUS + 0.1f;
					break;

				default:
					xPos = defaultStartPositionX;
					yPos = defaultStartPositionY;
				}

			} else {
				xPos = defaultStartPositionX;
				yPos = defaultStartPositionY;
			}

		}

		return new Vec2(xPos, yPos);
	}

	/**
	 * Counts touching as overlap: true when the centre distance is at most Stick.RADIUS +
	 * Puck.RADIUS = 0.916.
	 */
	public boolean isPuckStickOverlap(float x1, float y1, float x2, float y2) {
		if (Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= Stick.RADIUS
				+ Puck.RADIUS) {
			return true;
		} else {
			return false;
		}
	}

}
