/*
 * Handles physics contacts between bodies in the Box2D world, reacting only to contacts that
 * involve the puck. Each body is classified by its integer user data, and an else-if chain then
 * picks one reaction: score a goal, show splash and damage effects, play sound and haptics, notify
 * obstacles, or repair a stick hit the engine caught too late. Cross-frame state is shared through
 * the GameManager singleton (collision-handling flags, my-hit flag, started flag) and through this
 * object's record of the last two stick hits. That record drives own-goal detection in
 * single-device games. A late stick hit slows the puck to 0.2 of its speed and queues a
 * remove-then-recreate of the puck. The next normal contact with that stick multiplies by 5 to
 * restore it, since 0.2 × 5 = 1.
 */
package com.samsung.srk.multiairhockey;

import android.util.Log;

import com.samsung.srk.multiairhockey.gameview.ViewManager;
import com.samsung.srk.multiairhockey.net.NetMessage;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.Obstacles;
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.objects.Stick;
import com.samsung.srk.multiairhockey.objects.Walls;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.WorldManifold;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.contacts.Contact;

public class BodiesContactListener implements ContactListener {

	ViewManager mView;
	Sounds mSounds;
	/**
	 * Reused for every contact that needs a contact point, so no new manifold is allocated per
	 * callback.
	 */
	WorldManifold mWorldManifold;
	/**
	 * Most recent puck body seen in beginContact.
	 */
	Body globalBodyPuck = null;
	private GameManager mGameManager;
	private GameObjectsManager mObjectsManager;

	/**
	 * A wall contact point within this distance of both edges at a corner counts as a corner hit
	 * in isCornerBoundary.
	 */
	public static final double CORNER_BOUNDARY_X = 0.65;
	public static final double CORNER_BOUNDARY_Y = 0.65;
	/**
	 * These values are also passed to Puck.setSingleDeviceGameStartPosition to say which side
	 * restarts after a goal.
	 */
	private static final int LAST_HIT_UNKNOWN = 0;
	private static final int LAST_HIT_FIRST_STICK = 1;
	private static final int LAST_HIT_SECOND_STICK = 2;
	/**
	 * Shift register of stick hits in a single-device game: each stick contact moves the last
	 * value into the last-but-one slot before recording the new hitter.
	 */
	private int singleDeviceGameLastHit = LAST_HIT_UNKNOWN;
	private int singleDeviceGameLastButOneHit = LAST_HIT_UNKNOWN;


	public BodiesContactListener(ViewManager mv, Sounds sound, GameObjectsManager objectsManager) {
		mView = mv;
		mSounds = sound;
		mWorldManifold = new WorldManifold();
		mGameManager = GameManager.getInstance();
		mObjectsManager = objectsManager;
	}

	@Override
	public void beginContact(Contact contact) {

		Fixture x1 = contact.getFixtureA();
		Fixture x2 = contact.getFixtureB();

		Body body1 = x1.m_body;
		Body body2 = x2.m_body;

		// Bodies without user data, such as any unlabelled helpers, are ignored in every contact.
		if (body1.m_userData == null || body2.m_userData == null) {
			return;
		}

		Body bodyPuck = null;
		Body bodyWall = null;
		Body bodyGoalLine = null;
		Body bodyStick = null;
		Body bodySecondStick = null;
		Body bodyGoalPost = null;
		Body corner = null;
		Body cornerBall = null;
		Body bodyObstacle = null;

		// Classify both bodies. If both share a kind, the second assignment wins. An id not listed
		// leaves every slot null, so no branch below runs.
		switch ((int) body1.getUserData()) {
			case R.id.puck:
				bodyPuck = body1;
				break;
			case R.id.top_wall:
			case R.id.bottom_wall:
			case R.id.left_wall:
			case R.id.right_wall:
				bodyWall = body1;
				break;
			case R.id.stick:
				bodyStick = body1;
				break;
			case R.id.second_stick:
				bodySecondStick = body1;
				break;
			case Utils.GOAL_LINE_ID:
				bodyGoalLine = body1;
				break;
			case Utils.GOAL_POST_ID:
				bodyGoalPost = body1;
				break;
			case Utils.CORNER_SQUARE_ID:
				corner = body1;
				break;
			case Utils.CORNER_BALL_ID:
				cornerBall = body1;
				break;
			case R.id.obstacles:
				bodyObstacle = body1;
				break;
		}

		switch ((int) body2.getUserData()) {
			case R.id.puck:
				bodyPuck = body2;
				break;
			case R.id.top_wall:
			case R.id.bottom_wall:
			case R.id.left_wall:
			case R.id.right_wall:
				bodyWall = body2;
				break;
			case R.id.stick:
				bodyStick = body2;
				break;
			case R.id.second_stick:
				bodySecondStick = body2;
				break;
			case Utils.GOAL_LINE_ID:
				bodyGoalLine = body2;
				break;
			case Utils.GOAL_POST_ID:
				bodyGoalPost = body2;
				break;
			case Utils.CORNER_SQUARE_ID:
				corner = body2;
				break;
			case Utils.CORNER_BALL_ID:
				cornerBall = body2;
				break;
			case R.id.obstacles:
				bodyObstacle = body2;
				break;
		}


		// Only puck contacts matter. The else-if order sets priority when several slots are
		// filled: goal line, corner, corner ball, wall, first stick, second stick, goal post,
		// obstacle.
		if (bodyPuck != null) {
			globalBodyPuck = bodyPuck;
			Puck puck = (Puck) mGameManager.getObjectsManager().getObject(R.id.puck);
			float puckVel = bodyPuck.getLinearVelocity().length();
			if (bodyGoalLine != null) {
				// A goal is not counted while a late puck-stick correction is pending for either
				// stick, because the puck is about to be removed and recreated.
				if (!mGameManager.isPuckStickCollisionHandling() && !mGameManager.isPuckSecondStickCollisionHandling()) {

					if (puckVel > 50f && mGameManager.isSingleDeviceGame()) {

						// Goal line position decides the side: for example x = 2.0 gives 4 < 5, so
						// it is the first stick's goal (goal_position 0). Otherwise it is position
						// 1.
						if (bodyGoalLine.getPosition().x * 2f < 5f) {
							Stick stick = (Stick)mObjectsManager.getObject(R.id.stick);
							// A fast puck last hit by the second stick that now overlaps the first
							// stick has passed through that stick, so the goal-line contact is
							// dropped.
							if (singleDeviceGameLastHit == LAST_HIT_SECOND_STICK && puck.isPuckStickOverlap(bodyPuck.getPosition().x, bodyPuck.getPosition().y, stick.getBody().getPosition().x, stick.getBody().getPosition().y)) {
								Log.d("BodiesContactListener", "ignore puck-goalline collision (puck-stick overlap)");
								return;
							}
						}
						else {
							Stick secondStick = (Stick)mObjectsManager.getObject(R.id.second_stick);
							if (singleDeviceGameLastHit == LAST_HIT_FIRST_STICK && puck.isPuckStickOverlap(bodyPuck.getPosition().x, bodyPuck.getPosition().y, secondStick.getBody().getPosition().x, secondStick.getBody().getPosition().y)) {
								Log.d("BodiesContactListener", "ignore puck-goalline collision (puck-secondStick overlap)");
								return;
							}
						}
					}
					else if (puckVel > 50f && !mGameManager.isSingleDeviceGame()) {
						Stick stick = (Stick)mObjectsManager.getObject(R.id.stick);
						// In networked play, a fast puck that was not last hit locally and
						// overlaps the local stick is treated the same way.
						if (!mGameManager.isMyHit() && puck.isPuckStickOverlap(bodyPuck.getPosition().x, bodyPuck.getPosition().y, stick.getBody().getPosition().x, stick.getBody().getPosition().y)) {
							Log.d("BodiesContactListener", "ignore puck-goalline collision (puck-stick overlap)");
							return;
						}
					}

					Log.d("BodiesContactListener", "Goal scored!");
					if (mGameManager.isSingleDeviceGame()) {
						if (bodyGoalLine.getPosition().x * 2f < 5f) {
							byte goalType = Utils.GOAL_TYPE_NORMAL_GOAL;//regular goal
							// Own goal when the first stick touched the puck last and the hit
							// before was not by the second stick. Sequence second→first scores
							// normally; unknown→first counts as own goal.
							if (singleDeviceGameLastHit == LAST_HIT_FIRST_STICK &&  singleDeviceGameLastButOneHit != LAST_HIT_SECOND_STICK) {
								goalType = Utils.GOAL_TYPE_OWN_GOAL;//auto goal
							}
							mGameManager.addTask(Task.UPDATE_SCORE.getIntent()
									.putExtra("goal_type", Utils.GOAL_TYPE_UNKNOWN)
									.putExtra("goal_position", 0)
									.putExtra("goal_type", goalType));
							// The side whose goal was hit restarts play with the puck.
							puck.setSingleDeviceGameStartPosition(LAST_HIT_FIRST_STICK);
						}
						else {
							byte goalType = Utils.GOAL_TYPE_NORMAL_GOAL;//regular goal
							if (singleDeviceGameLastHit == LAST_HIT_SECOND_STICK && singleDeviceGameLastButOneHit != LAST_HIT_FIRST_STICK) {
								goalType = Utils.GOAL_TYPE_OWN_GOAL;//auto goal
							}
							mGameManager.addTask(Task.UPDATE_SCORE.getIntent()
									.putExtra("goal_type", Utils.GOAL_TYPE_UNKNOWN)
									.putExtra("goal_position", 1)
									.putExtra("goal_type", goalType));
							puck.setSingleDeviceGameStartPosition(LAST_HIT_SECOND_STICK);
						}
						// Cleared so the next rally does not inherit hits from the previous one.
						resetSingleDeviceGameLastHit();
					}
					else {
						// Networked games send no side or own-goal data here.
						mGameManager.addTask(Task.UPDATE_SCORE.getIntent()
								.putExtra("goal_type", Utils.GOAL_TYPE_UNKNOWN));
					}
					mGameManager.getHaptics().playHapticEffect(Haptics.PatternType.HAPTIC_GOAL_SCORED, false);
				} else {
					Log.d("BodiesContactListener", "ignore puck-goalline collision (puck-stick/secondStick collision is handling now)");
				}
			} else if (corner != null) {
				// Corner contacts cost 1 damage and splash at the first manifold point, filled by
				// getWorldManifold into the shared object.
				mView.damagePuck(1);
				contact.getWorldManifold(mWorldManifold);
				float x = mWorldManifold.points[0].x;
				float y = mWorldManifold.points[0].y;
				mView.showCornerSplashAnimation(x, y);

			} else if (cornerBall != null) {
				mView.damagePuck(1);
				contact.getWorldManifold(mWorldManifold);
				float x = mWorldManifold.points[0].x;
				float y = mWorldManifold.points[0].y;
				mView.showCornerBallSplashAnimation(x, y);
			} else if (bodyWall != null) {
				// Effects fire only when both velocity components exceed 0.001 in magnitude, so a
				// puck moving exactly along one axis gets no splash, sound or damage.
				if (Math.abs(bodyPuck.getLinearVelocity().x) > 0.001f && Math.abs(bodyPuck.getLinearVelocity().y) > 0.001f) {
					mView.damagePuck(1);
					// Side index derived from which of the four wall ids was hit.
					int location = Utils.getSideByLocation((int) bodyWall.getUserData());
					contact.getWorldManifold(mWorldManifold);
					float x = mWorldManifold.points[0].x;
					float y = mWorldManifold.points[0].y;
					// A wall hit near a corner where both walls exist gets the corner splash
					// instead of the wall splash.
					if (!isCornerBoundary(x, y)) {
						mView.showWallSplashAnimation(x, y, location);
					} else {
						mView.showCornerSplashAnimation(x, y);
					}
					mSounds.playSound(Sounds.SOUND_TYPE_COLLISION_PUCK_WALL, mSounds.getCollisionVolume(bodyPuck.getLinearVelocity(), bodyWall.getLinearVelocity()));
					mGameManager.getHaptics().playHapticEffect(Haptics.PatternType.HAPTIC_PUCK_WALL_COLLISION, true);
				}
			}
			else if (bodyStick != null) {
				if (mGameManager.isSingleDeviceGame()) {
					singleDeviceGameLastButOneHit = singleDeviceGameLastHit;
					singleDeviceGameLastHit = LAST_HIT_FIRST_STICK;
				}
				// The puck is slowed before correctPuckPosition reads its velocity, so the
				// recreated puck carries the reduced velocity.
				if (isPuckStickCollisionDetectedLate(bodyPuck, bodyStick)) {
					Log.d("BodiesContactListener", "puck-stick collision detected late");
					mGameManager.setPuckStickCollisionHandling(true);
					bodyPuck.setLinearVelocity(bodyPuck.getLinearVelocity().mul(0.2f));
					correctPuckPosition(bodyPuck, bodyStick);
				} else {
					// First normal contact after a late detection undoes the 0.2 scale and clears
					// the flag so the puck is not scaled twice.
					if (mGameManager.isPuckStickCollisionHandling()) {
						bodyPuck.setLinearVelocity(bodyPuck.getLinearVelocity().mul(5f));
						mGameManager.setPuckStickCollisionHandling(false);
					}
					mSounds.playSound(Sounds.SOUND_TYPE_COLLISION_PUCK_STICK, mSounds.getCollisionVolume(bodyPuck.getLinearVelocity(), bodyStick.getLinearVelocity()));
					mGameManager.getHaptics().playHapticEffect(Haptics.PatternType.HAPTIC_PUCK_STICK_COLLISION, true);
					puck.clearTail();
					mView.createStickSplash(R.id.stick);
					// The first first-stick hit only sets the my-hit flag; later hits record the
					// current player index as the last hitter. The second stick changes neither.
					if (!mGameManager.isMyHit()) {
						mGameManager.setMyHit(true);
					}
					else {
						mGameManager.setLastHitPlayer(mGameManager.getCurrentIndex());
						}
					}
			}
			else if (bodySecondStick != null) {
				if (mGameManager.isSingleDeviceGame()) {
					singleDeviceGameLastButOneHit = singleDeviceGameLastHit;
					singleDeviceGameLastHit = LAST_HIT_SECOND_STICK;
				}
				if (isPuckStickCollisionDetectedLate(bodyPuck, bodySecondStick)) {
					Log.d("BodiesContactListener", "puck-secondStick collision detected late");
					mGameManager.setPuckSecondStickCollisionHandling(true);
					bodyPuck.setLinearVelocity(bodyPuck.getLinearVelocity().mul(0.2f));
					correctPuckPosition(bodyPuck, bodySecondStick);
				} else {
					if (mGameManager.isPuckSecondStickCollisionHandling()) {
						bodyPuck.setLinearVelocity(bodyPuck.getLinearVelocity().mul(5f));
						mGameManager.setPuckSecondStickCollisionHandling(false);
					}
					mSounds.playSound(Sounds.SOUND_TYPE_COLLISION_PUCK_STICK, mSounds.getCollisionVolume(bodyPuck.getLinearVelocity(), bodySecondStick.getLinearVelocity()));
					mGameManager.getHaptics().playHapticEffect(Haptics.PatternType.HAPTIC_PUCK_STICK_COLLISION, true);
					puck.clearTail();
					mView.createStickSplash(R.id.second_stick);
				}
			}
			else if (bodyGoalPost != null) {
				// Goal posts and obstacles deal 3 damage, three times a wall or corner.
				mView.damagePuck(3);
				mSounds.playSound(Sounds.SOUND_TYPE_COLLISION_PUCK_GOALPOST, mSounds.getCollisionVolume(bodyPuck.getLinearVelocity(), bodyGoalPost.getLinearVelocity()));
				mGameManager.getHaptics().playHapticEffect(Haptics.PatternType.HAPTIC_PUCK_GOALPOST_COLLISION, true);
			}
			else if (bodyObstacle != null) {
				mView.damagePuck(3);
				Obstacles obstacles = (Obstacles)mObjectsManager.getObject(R.id.obstacles);
				// The specific obstacle body is passed so the obstacles object can tell which one
				// was hit.
				obstacles.onPuckCollision(bodyObstacle);
				mSounds.playSound(Sounds.SOUND_TYPE_COLLISION_PUCK_WALL, mSounds.getCollisionVolume(bodyPuck.getLinearVelocity(), bodyObstacle.getLinearVelocity()));
			}
		}
	}


	/**
	 * True when the point lies in one of the four corner squares and both walls forming that
	 * corner exist. For example, x = 0.3, y = 0.4 with left and bottom walls present is true;
	 * without the bottom wall it is false.
	 */
	private boolean isCornerBoundary(float x, float y) {
		Walls walls = (Walls)mObjectsManager.getObject(R.id.walls);
		return  (walls.hasWall(Walls.LEFT_WALL) && walls.hasWall(Walls.BOTTOM_WALL) && x < CORNER_BOUNDARY_X && y < CORNER_BOUNDARY_Y ) ||
				(walls.hasWall(Walls.RIGHT_WALL) && walls.hasWall(Walls.TOP_WALL) && x > 9.35 && y > Utils.fScreenHeight - CORNER_BOUNDARY_Y) ||
				(walls.hasWall(Walls.LEFT_WALL) && walls.hasWall(Walls.TOP_WALL) && x < CORNER_BOUNDARY_X && y > Utils.fScreenHeight - CORNER_BOUNDARY_Y ) ||
				(walls.hasWall(Walls.RIGHT_WALL) && walls.hasWall(Walls.BOTTOM_WALL) && x > 9.35 && y < CORNER_BOUNDARY_Y );
	}

	/**
	 * Only a puck separating from either stick has an effect; the two stick ids are not told apart
	 * here.
	 */
	@Override
	public void endContact(Contact contact) {
		Fixture x1 = contact.getFixtureA();
		Fixture x2 = contact.getFixtureB();

		Body body1 = x1.m_body;
		Body body2 = x2.m_body;

		if (body1.m_userData == null || body2.m_userData == null) {
			return;
		}

		Body bodyPuck = null;
		Body bodyStick = null;

		switch ((int) body1.getUserData()) {
			case R.id.puck:
				bodyPuck = body1;
				break;
			case R.id.stick:
			case R.id.second_stick:
				bodyStick = body1;
				break;
		}

		switch ((int) body2.getUserData()) {
			case R.id.puck:
				bodyPuck = body2;
				break;
			case R.id.stick:
			case R.id.second_stick:
				bodyStick = body2;
				break;
		}

		if (bodyPuck != null) {
			Puck puck = (Puck) mGameManager.getObjectsManager().getObject(R.id.puck);
			if (bodyStick != null) {
				// The started flag guards the message, so the first separation after the game
				// begins sends GAME_STARTED and later separations do not.
				if (!mGameManager.isGameStarted()) {
					mGameManager.setGameStarted(true);
					mGameManager.getCommunicator().sendMessage(NetMessage.GAME_STARTED);
				}
				// Runs on every puck-stick separation, not just the first.
				puck.setMaxSpeed();
			}
        }
	}

	/**
	 * Required by ContactListener; no per-step solver handling is needed.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	/*
	detect puck-stick contacts which missing by Box2D engine, usually under high speed of the puck
	compute an intersection point of a puck's trajectory line and a stick's axis line
	compare distance between a puck and an intersection point with sticks radius + puck radius
	*/
	private boolean isPuckStickCollisionDetectedLate (Body bodyPuck, Body bodyStick) {
		// Slow pucks are left to the engine. The check runs only above 50, the same threshold the
		// goal-line checks use.
		if (bodyPuck.getLinearVelocity().length() < 50f) return false;
		float Xp = bodyPuck.getPosition().x;
		float Yp = bodyPuck.getPosition().y;
		float Xs = bodyStick.getPosition().x;
		float Ys = bodyStick.getPosition().y;
		float Vp_x = bodyPuck.getLinearVelocity().x;
		float Vp_y = bodyPuck.getLinearVelocity().y;
		//X and Y of intersection point of puck's trajectory line and stick's axis
		float x = (sqr(Vp_x) * Xs + sqr(Vp_y) * Xp + Vp_x * Vp_y * Ys - Vp_x * Vp_y * Yp) / (sqr(Vp_x) + sqr(Vp_y));
		float y = (x - Xp) * Vp_y / Vp_x + Yp;
		// Returns true if the puck is within 0.165 of that point, or has already moved past it
		// along its travel direction. Example: P=(2,0), V=(60,0), S=(1,0.5) gives x=1, y=0 and
		// distance 1; since Vx > 0 and 2 > 1, the puck is past, so true. With P=(0,0) it returns
		// false.
		return Math.sqrt(sqr(x - Xp) + sqr(y - Yp)) <= 0.165f ? true :
				(Vp_x > 0 && Xp > x) ? true :
				(Vp_x > 0 && Xp <= x) ?  false :
				Vp_x < 0 ?  Xp < x :
				Vp_y > 0 ?  Yp > y :
							Yp < y;
	}

	//find suitable puck position which does not conflict with stick
	private void correctPuckPosition (Body bodyPuck, Body bodyStick) {

		float Xp = bodyPuck.getPosition().x;
		float Yp = bodyPuck.getPosition().y;
		float Xs = bodyStick.getPosition().x;
		float Ys = bodyStick.getPosition().y;
		float Vp_x = bodyPuck.getLinearVelocity().x;
		float Vp_y = bodyPuck.getLinearVelocity().y;
		// Target distance from the stick centre at which the puck is placed.
		float R = 0.916f;

		//intersections of the puck's trajectory line with a circle of radius R around the stick: a*x^2 + b*x + c = 0
		float a =
				sqr(Vp_x) + sqr(Vp_y);
		float b =
				2 * (Vp_x * Vp_y * Yp - sqr(Vp_y) * Xp - sqr(Vp_x) * Xs - Vp_x * Vp_y * Ys);
		float c =
				sqr(Vp_x) * sqr(Xs) + sqr(Vp_x * Yp - Vp_y * Xp - Vp_x * Ys) - sqr(Vp_x) * sqr(R);
		float d =
				sqr(b) - 4 * a * c;

		// A negative discriminant means the travel line misses the circle, so no correction is
		// queued and the puck keeps its reduced velocity.
		if (d < 0) return;

		float XBallisticAtTangentPoint1 = (-b + sqrt(d)) / (2 * a);
		float XBallisticAtTangentPoint2 = (-b - sqrt(d)) / (2 * a);
		float YBallisticAtTangentPoint1 = (Vp_y * XBallisticAtTangentPoint1 - Vp_y * Xp + Vp_x * Yp) / Vp_x;
		float YBallisticAtTangentPoint2 = (Vp_y * XBallisticAtTangentPoint2 - Vp_y * Xp + Vp_x * Yp) / Vp_x;

		float XBallisticAtTangentPoint, YBallisticAtTangentPoint;
		// Of the two crossings, pick the one on the side the puck came from: the larger x when
		// moving left, the smaller x when moving right. Example: P=(0,0), V=(1,0), S=(1,0) gives
		// roots 1.916 and 0.084; moving right picks 0.084, which is R in front of the stick.
		if (Vp_x < 0 && XBallisticAtTangentPoint1 >= XBallisticAtTangentPoint2) {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint1;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint1;
		}
		else if (Vp_x < 0 && XBallisticAtTangentPoint1 <= XBallisticAtTangentPoint2) {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint2;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint2;
		}
		else if (Vp_x > 0 && XBallisticAtTangentPoint1 <= XBallisticAtTangentPoint2) {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint1;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint1;
		}
		else if (Vp_x > 0 && XBallisticAtTangentPoint1 >= XBallisticAtTangentPoint2) {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint2;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint2;
		}
		else if (Vp_y < 0 && YBallisticAtTangentPoint1 >= YBallisticAtTangentPoint2) {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint1;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint1;
		}
		else if (Vp_y < 0 && YBallisticAtTangentPoint1 <= YBallisticAtTangentPoint2) {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint2;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint2;
		}
		else if (Vp_y > 0 && YBallisticAtTangentPoint1 <= YBallisticAtTangentPoint2) {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint2;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint2;
		}
		else {
			XBallisticAtTangentPoint = XBallisticAtTangentPoint1;
			YBallisticAtTangentPoint = YBallisticAtTangentPoint1;
		}

		// Angular velocity is carried over so the recreated puck keeps its spin.
		float angularVelocity = bodyPuck.getAngularVelocity();
		// Removal is queued before creation so the new puck does not coexist with the old one.
		mGameManager.addTask(Task.REMOVE_PUCK_FOR_POSITION_CORRECTION.getIntent());
		mGameManager.addTask(Task.CREATE_PUCK_FOR_POSITION_CORRECTION.getIntent()
				.putExtra("int_parameter_x", XBallisticAtTangentPoint)
				.putExtra("int_parameter_y", YBallisticAtTangentPoint)
				.putExtra("velocityX", Vp_x)
				.putExtra("velocityY", Vp_y)
				.putExtra("angular_velocity", angularVelocity)
				);
	}

	/**
	 * Float helpers used by the geometry above to keep arithmetic in float.
	 */
	private float sqr (float a) {
		return a * a;
	}

	private float sqrt (float a) {
		return (float)Math.sqrt(a);
	}

	/**
	 * Called after each single-device goal; being public, it can also clear the hit history at
	 * other points in play.
	 */
	public void resetSingleDeviceGameLastHit () {
		singleDeviceGameLastHit = singleDeviceGameLastButOneHit = LAST_HIT_UNKNOWN;
	}
}
