/*
 * Creates the game's puck, two sticks, walls and obstacles, and hands each out by its resource id;
 * until initializeObjects has run, getObject returns null.
 */
package com.samsung.srk.multiairhockey.objects;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.R;

public class GameObjectsManager {
	private Walls   mWalls;
	private Puck    mPuck;
	private Stick 	mStick;
	private Stick 	mSecondStick;
	
	private Obstacles mObstacles;
	public void initializeObjects(DrawablesManager drawblesManager) {
		mPuck = new Puck(drawblesManager);
		mStick = new Stick(R.id.stick);
		mSecondStick = new Stick(R.id.second_stick);
		mWalls = new Walls();
		mObstacles = new Obstacles(drawblesManager);
	}
	
	public IGameObject getObject(int whichObject) {
		switch(whichObject) {
			case R.id.stick : return mStick;
			case R.id.second_stick : return mSecondStick;
			case R.id.puck : return mPuck;
			case R.id.walls : return mWalls;
			case R.id.obstacles : return mObstacles;
		}
		// Any id other than the five handled above is rejected with a RuntimeException instead of
		// returning null.
		throw new RuntimeException("You should implement support of your object!!!");
	}
	
}
