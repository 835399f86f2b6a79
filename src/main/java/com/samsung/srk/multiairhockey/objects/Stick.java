package com.samsung.srk.multiairhockey.objects;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.Haptics;
import com.samsung.srk.multiairhockey.PhysicalBodyCreator;
import com.samsung.srk.multiairhockey.PhysicalWorld;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.joints.MouseJoint;
import org.jbox2d.dynamics.joints.MouseJointDef;

/** This class implements as game objects for stick in the air hockey game */
public class Stick implements IGameObject {

	/** The id of stick */
	private int mID;

	/** The start position of stick on x axis */
	protected float startPositionX;

	/** The start position of stick on y axis */
	protected float startPositionY;

	/** The radius of stick for the air hockey game field */
	public static final float RADIUS = 0.586f;

	/** The Body object to control state of stick in jbox-2D space */
	private Body body;

	/**
	 * Set true when the stick is added to the world and changed only through setVisible.
	 */
	private boolean mVisible;

	private boolean mIsAlive;

	/**
	 * The MouseJoint uses to move the stick to user finger position.
	 */
	private MouseJoint mMouseJoint;

	private PhysicalWorld mWorld;

	private boolean mIsStickSplash;

	public Stick(int id) {

		mID = id;

	}

	/**
	 * Init start position of object from the goal position of the world. After
	 * that adds object to jbox-2D world.
	 * 
	 * @param world
	 *            jbox-2D world to add the object
	 */
	public void addToWorld(PhysicalWorld world) {
		// mWorld must be set before createJoint, which creates the joint through it.
		mWorld = world;
		updateStartPosition(world);
		float mDensity = 0.0f;
		float mSetRestitution = 0.0f;
		float mSetFriction = 1.0f;

		body = world.createBody(PhysicalBodyCreator.getItemBodyDef(
				startPositionX, startPositionY, mID, BodyType.DYNAMIC));
		body.createFixture(PhysicalBodyCreator.getCirclefixtureDef(RADIUS,
				mDensity, mSetRestitution, mSetFriction,
				mID));
		createJoint();
		body.setBullet(true);
		mVisible = true;
	}

	/**
	 * Goal positions 0 to 3 set one start point each. Any other value places the sticks by id: the
	 * second stick at x 8 and the other at x 2.
	 */
	private void updateStartPosition(PhysicalWorld world) {
		switch (world.mGoalPos) {
		case Utils.LOCATION_LEFT:
			startPositionX = 2;
			startPositionY = Utils.fScreenHeight * 0.5f;
			break;
		case Utils.LOCATION_RIGHT:
			startPositionX = 8;
			startPositionY = Utils.fScreenHeight * 0.5f;
			break;
		case Utils.LOCATION_TOP:
			startPositionX = 5;
			startPositionY = Utils.fScreenHeight * 0.7f;
			break;
		case Utils.LOCATION_BOTTOM:
			startPositionX = 5;
			startPositionY = Utils.fScreenHeight * 0.3f;
			break;
		default:
			if (mID == R.id.second_stick) {
				startPositionX = 8;
				startPositionY = Utils.fScreenHeight * 0.5f;
			} else {
				startPositionX = 2;
				startPositionY = Utils.fScreenHeight * 0.5f;
			}
			break;
		}
	}

	public MouseJoint getMouseJoint() {
		return mMouseJoint;
	}

	/**
	 * Plays the haptic effect on every call, even if the state does not change.
	 */
	public void setIsAlive(boolean isAlive) {
		this.mIsAlive = isAlive;
		if (isAlive) {
			GameManager.getInstance().getHaptics()
					.playHapticEffect(Haptics.PatternType.HAPTIC_ACTIVATE_STICK, true);
		} else {
			GameManager
					.getInstance()
					.getHaptics()
					.playHapticEffect(Haptics.PatternType.HAPTIC_DEACTIVATE_STICK, true);
		}
	}

	public boolean isAlive() {
		return mIsAlive;
	}

	/**
	 * Returns the Body object to control state of stick in jbox-2D space
	 */
	public Body getBody() {
		return body;
	}

	public void setBody(Body mBody) {
		this.body = mBody;
	}

	/**
	 * Does nothing before a body exists.
	 */
	public void setIsBullet(boolean isBullet) {
		if (null != body) {
			this.body.setBullet(isBullet);
		}
	}

	public void setVisible(boolean isVisible) {
		mVisible = isVisible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	/** Create MouseJoint to move stick to user finger position */
	public void createJoint() {
		if (null != body) {

			// The joint starts targeting the start position, so the stick is held where it was
			// created. Zero damping with 100 Hz makes it follow targets stiffly.
			MouseJointDef jointDef = new MouseJointDef();
			jointDef.bodyA = body;
			jointDef.bodyB = body;
			jointDef.target.x = startPositionX;
			jointDef.target.y = startPositionY;
			jointDef.dampingRatio = 0;
			jointDef.maxForce = 3000;
			jointDef.frequencyHz = 100;
			jointDef.collideConnected = true;
			mMouseJoint = (MouseJoint) mWorld.createJoint(jointDef);
		}
	}

	public void destroyJoint() {
		if (null != mWorld && null != mMouseJoint) {
			mWorld.destroyJoint(mMouseJoint);
		}
		// Cleared even when no world is set, so createJoint can always make a fresh joint.
		mMouseJoint = null;
	}

	public void teleportToStartPosition() {

		if (null != body) {
			// The joint is rebuilt rather than kept so its target becomes the start position
			// again, instead of pulling the stick back to the last finger position.
			destroyJoint();
			body.setTransform(new Vec2(startPositionX, startPositionY),
					body.getAngle());
			createJoint();
		}
	}

	/**
	 * @return the mIsStickSplash
	 */
	public boolean isStickSplash() {
		return mIsStickSplash;
	}

	/**
	 * @param mIsStickSplash
	 *            the mIsStickSplash to set
	 */
	public void setStickSplash(boolean mIsStickSplash) {
		this.mIsStickSplash = mIsStickSplash;
	}

	public int getID() {
		return mID;
	}

}
