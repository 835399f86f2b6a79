/*
 * Steers a computer stick on each execute call, but only between activate and deActivate. When the
 * puck has a physics body, move pushes the stick toward the puck or, in one x band, sets its mouse
 * joint target instead. Without a puck body, the joint is aimed at the fixed point (8, 3).
 */
package com.samsung.srk.multiairhockey.ai;

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.objects.Stick;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.joints.MouseJoint;

public class EasyBot {
	private Puck mPuck;
	private Stick mBot;
	
	private float mCornerYPosition;
	private boolean mEnabled;
	private boolean mStrikeDone;
	private Stick mHuman;
	
	/**
	 * The casts need the manager to return a Puck for R.id.puck and Sticks for both ids; any other
	 * type throws ClassCastException.
	 */
	public EasyBot(GameObjectsManager objectsManager, int botId, int humanId) {
		mPuck = (Puck) objectsManager.getObject(R.id.puck);
		mBot = (Stick) objectsManager.getObject(botId);
		mHuman = (Stick) objectsManager.getObject(humanId);
	}

	public void execute() {
		if (mEnabled && mBot != null) {
			Body botBody = mBot.getBody();
			if (mPuck.getPhysicalBody() == null) {
				// there is no puck
			    MouseJoint mouseJoint = mBot.getMouseJoint();
			    if (mouseJoint != null)
			        mouseJoint.setTarget(new Vec2(8, 3));
			} else {
				move(botBody);
			}
		}
	}
	
	public void move(Body body) {
		if (body != null) {
			float mx = 2200,
				  my = 2200;

			// Each force axis takes the sign of puck minus stick: puck x 3 with stick x 6 gives mx
			// -2200.
			if (mPuck.getPosition().x-body.getPosition().x < 0) { mx=-mx; }
			if (mPuck.getPosition().y-body.getPosition().y < 0) { my=-my; }
			if (mPuck.getPosition().x <= 5.5 && body.getPosition().x <= 9) {
				if (body.getPosition().x > 8) {
					float puckY = mPuck.getPosition().y;
					
					if (puckY > 1.5 && puckY < 5) {
						// Puck y 3 with the human stick at y 2 gives 3 - (2 - 3)/2 = 3.5, which is
						// inside 2.3..4, so the joint target moves there. A human stick at y 5
						// gives 2, and the stick stays put.
						float y = mPuck.getPosition().y - (mHuman.getBody().getPosition().y - puckY)/2;
						if (y > 2.3 && y < 4) {
							mBot.getMouseJoint().setTarget(
									new Vec2(body.getPosition().x, y));
							mCornerYPosition = mBot.getBody().getPosition().y;
							return;
						}
					}
					return;
				}
			 	// A stick at x 8 or less, with the puck at x 5.5 or less, is pushed toward larger
			 	// x with 3000 whichever side the puck is on.
			 	mx = 3000;
			}
			body.applyForce(new Vec2(mx, my), body.getWorldCenter());
			mCornerYPosition = mBot.getBody().getPosition().y;
		}
	}
	
	public void activate() {
		mEnabled = true;
	}
	
	public boolean isActive() {
		return mEnabled;
	}
	
	public void deActivate() {
		mEnabled = false;
	}
}
