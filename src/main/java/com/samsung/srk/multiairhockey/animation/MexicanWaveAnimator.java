/*
 * Runs a wave sprite along the table's walls in pixel coordinates, one wall after another in a
 * given direction, while a recursive BaseAnimator swaps its bitmap frames. Each onDraw call moves
 * the sprite one step through calculate. Past a wall's end point, goToNextWall finds the next
 * existing wall, places and rotates the sprite there, and uses up one of the mMaximumMexicanWaves
 * wall changes. When the next wall is not adjacent, the wave is sent out as a SEND_MEXICAN_WAVE
 * task, and the beginner's device pauses until start receives its own node.
 */
package com.samsung.srk.multiairhockey.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.Walls;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Task;
import com.samsung.srk.multiairhockey.util.Utils;

public class MexicanWaveAnimator {
	public static final int FRAME_DELAY = 35;

	public static final int HORIZONTAL_SPEED = 50;
	public static final int VERTICAL_SPEED = 30;

	private BaseAnimator<Bitmap> mAnimator;
	private IAnimation mAnimation;
	private DrawablesManager mManager;
	private GameObjectsManager mObjectsManager;
	private int mCurrentMexicanWall;
	private int xWallWidth = (int)(Utils.fScale*Walls.WALL_WIDTH);
	private int xCornerWidth = (int)(Utils.fScale*Walls.WALL_WIDTH*2.5f);
	private int xHeight, xWidth;
	private boolean mAnimatorStarted = false;
	private int mMaximumMexicanWaves;
	private boolean mAnimatorPaused = false;
	private int mDirection = 0;
	private GameManager mGameManager;
	private String mBeginner;
	private DisplayMetrics mMetrics;

	public MexicanWaveAnimator(Paint paint, DrawablesManager manager, DisplayMetrics m) {
		try {
			// Any null argument ends construction early, leaving the manager fields null and
			// isStarted false.
			Should.shouldBeNotNull(paint, manager, m);
		} catch(IllegalStateException e) {
			return;
		}
		
		mGameManager = GameManager.getInstance();
		mAnimation = new MexicanWaveAnimation(paint);
		mManager = manager;
		mObjectsManager = mGameManager.getObjectsManager();

		xWidth = m.widthPixels;
		xHeight = m.heightPixels;
		// The sides are swapped so that xWidth is the longer one: 1080 by 1920 becomes xWidth 1920
		// and xHeight 1080.
		if (xWidth < xHeight) {
			xHeight = m.widthPixels;
			xWidth = m.heightPixels;
		}
		mMetrics = m;
	}

	public void onDraw(Canvas canvas) {
		if (isStarted()) {
			mAnimation.onDraw(canvas);
		}
	}
	
	public boolean isStarted() {
		return mAnimatorStarted;
	}

	public boolean isPaused() {
		return mAnimatorPaused;
	}
	
	public void start(int direction, int wall, boolean forced, String node) {
		mDirection = direction;
		// A fresh wave starts when forced, when not paused, or when a paused device gets a wave
		// from another node. A forced wave names the current player as its beginner.
		if (forced || !isPaused() || isPaused() && !node.equals(mGameManager.getCurrentPlayer().getNodeName())) {
			mCurrentMexicanWall = Walls.getWallId(wall);
			if (forced)
				mBeginner = mGameManager.getCurrentPlayer().getNodeName();
			else
				mBeginner = node;
			mAnimation.init();
		} else {
			// the wave came back to its beginner: resume with the remaining wave count
			if (isPaused()) {
				mCurrentMexicanWall = Walls.getWallId(wall);
				// init resets the count to the number of existing walls, so the value saved here
				// is written back afterwards.
				int remainingWaves = mMaximumMexicanWaves;
				mAnimation.init();
				mMaximumMexicanWaves = remainingWaves;
			} else {
				mAnimatorStarted = false;
				mAnimatorPaused = false;
			}
		}
	}

	public void stop() {
		mAnimatorStarted = false;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}
	
	public void pause() {
		mAnimatorPaused = true;
	}
	
	private interface IAnimation {
		public void onDraw(Canvas canvas);
		public void init();
	}
	
	private class MexicanWaveAnimation implements IAnimation {
		public MexicanWaveAnimation(Paint paint) {
			Should.shouldBeNotNull(paint);

			mPaint = paint;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			// A false result ends the wave by clearing the started flag and cancelling the frame
			// timer.
			if (calculate()) {
				drawAnimation(canvas);
			} else {
				mAnimatorStarted = false;
				if (mAnimator != null) {
					mAnimator.cancel();
				}
			}
		}

		private Bitmap mBitmap;
		private Point mPoint = new Point();
		private int mEndPoint;
		private int mRotation;
		private Paint mPaint;
		
		private void drawAnimation(Canvas canvas) {
			// The rotation pivots on the bitmap's top-left drawing point, and save/restore keeps
			// it from reaching later draws.
			canvas.save();
			canvas.rotate(mRotation, mPoint.x, mPoint.y);
			canvas.drawBitmap(mBitmap, mPoint.x, mPoint.y, mPaint);
			canvas.restore();
		}

		private boolean calculate() {
			boolean isMexicanWallDone = true;
			Walls walls = (Walls) mObjectsManager.getObject(R.id.walls);
			// wall bit flags: 1 - left, 2 - top, 4 - right, 8 - bottom
			switch (mCurrentMexicanWall) {
			case R.id.left_wall:
				// If the current wall is missing, the sprite does not move, but the count check
				// below still runs.
				if (walls.hasWall(Walls.LEFT_WALL)) {
					if (mPoint.y > mEndPoint)
						return goToNextWall(mCurrentMexicanWall, mDirection);
					// The vertical step is height/30 per draw; 1080 px gives 36 px.
					mPoint.y += xHeight / VERTICAL_SPEED;
				}
				break;

			case R.id.top_wall:
				if (walls.hasWall(Walls.TOP_WALL)) {
					if (mPoint.x > mEndPoint)
						return goToNextWall(mCurrentMexicanWall, mDirection);
					// Horizontal step is width/50 per frame; for example, 1920 px gives 38 px after
					// integer division.
					mPoint.x += xWidth / HORIZONTAL_SPEED;
				}
				break;

			case R.id.right_wall:
				if (walls.hasWall(Walls.RIGHT_WALL)) {
					if (mPoint.y < mEndPoint)
						return goToNextWall(mCurrentMexicanWall, mDirection);
					mPoint.y -= xHeight / VERTICAL_SPEED;
				}
				break;

			case R.id.bottom_wall:
				if (walls.hasWall(Walls.BOTTOM_WALL)) {
					if (mPoint.x < mEndPoint)
						return goToNextWall(mCurrentMexicanWall, mDirection);
					mPoint.x -= xWidth / HORIZONTAL_SPEED;
				}
				break;
			}
			// Once the wall changes are used up, the wave stops and onDraw receives false.
			if (mMaximumMexicanWaves <= 0) {
				stop();
				isMexicanWallDone = false;
			}
			return isMexicanWallDone;
		}

		@Override
		public void init() {
			Bitmap[] bitmaps = mManager.mArrBmpWaveAnimation;
			// The first frame is set before goToNextWall, which reads its scaled width to place
			// the sprite.
			mBitmap = bitmaps[0];
			mAnimatorPaused = false;

			Walls walls = (Walls) mObjectsManager.getObject(R.id.walls);
			int existedWalls = walls.getExistedWalls();
			mMaximumMexicanWaves = 0;
			for (int i = 0; i < 4; i++) {
				// Bits 0 to 3 mark the existing walls: a value of 11 (binary 1011) counts 3.
				if ((1 << i & existedWalls) > 0) {
					mMaximumMexicanWaves++;
				}
			}
			if (goToNextWall(mCurrentMexicanWall, mDirection)) {
				// goToNextWall spent one change on the first placement, so a success restores the
				// count to the wall count.
				mMaximumMexicanWaves++;
				mAnimatorStarted = true;
			} else {
				mAnimatorStarted = false;
			}
			// The old frame animator is cancelled before the new one is built, so two timers do
			// not both write mBitmap.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mAnimator = new BaseAnimator<Bitmap>();
			mAnimator.setAnimateRecursively(true);
			mAnimator.setValues(bitmaps);
			mAnimator.setFrameDelay(FRAME_DELAY);
			mAnimator.setValueUpdateListener(new BaseAnimator.IValueUpdateListener<Bitmap>() {
				@Override
				public void onValueUpdate(Bitmap newValue) {
					mBitmap = newValue;
				}
			});
			mAnimator.start();
		}	
		
		private boolean goToNextWall(int startPoint, int direction) {
			boolean isMexicanWallDone = false;
			mMaximumMexicanWaves--;

			Walls walls = (Walls) mObjectsManager.getObject(R.id.walls);
			// i counts the steps taken in the given direction to reach an existing wall. Four
			// steps without one, or a hit on the fourth step, returns false and places nothing.
			int i = 0;
			mCurrentMexicanWall = startPoint;
			do {
				mCurrentMexicanWall = Walls.getNextByDirection(mCurrentMexicanWall, direction);
				i++;
			} while (!walls.hasWall(mCurrentMexicanWall) && i < 4);

			if (i < 4) {
				// Two or three steps mean a missing wall lies in between. The wave is sent as a
				// task naming the first wall after the start, and false is returned.
				if (i >= 2) {
					int wall = Walls.getNextByDirection(startPoint, direction);
					mGameManager.addTask(Task.SEND_MEXICAN_WAVE.getIntent().putExtra("mw_wall",
							Walls.getNormalizedWall(wall))
							.putExtra("mw_direction", direction)
							.putExtra("node", mBeginner));
					
					// Only the beginner's device pauses, so start resumes the wave there when it
					// comes back with the same node.
					if (mBeginner.equals(mGameManager.getCurrentPlayer().getNodeName())) {
						pause();
					}
				} else {
					switch (mCurrentMexicanWall) {
					case R.id.left_wall:
						// On the left wall the sprite begins one corner width plus one bitmap
						// width along y, and it runs until y passes xHeight minus the corner
						// width.
						mEndPoint = xHeight - xCornerWidth;
						mPoint.y = xCornerWidth + mBitmap.getScaledWidth(mMetrics);
						mPoint.x = xWallWidth;
						mRotation = -90;	
						// After one step, with the start wall also present, a corner splash is
						// shown at fixed coordinates.
						if (i == 1 && walls.hasWall(startPoint)) {
							mGameManager.getView().showCornerSplashAnimation(0.22719999f, 0.22719999f);
						}
						break;

					case R.id.top_wall:
						mEndPoint = xWidth - xCornerWidth;
						mPoint.y = xHeight - xWallWidth;
						mPoint.x = xCornerWidth + mBitmap.getScaledWidth(mMetrics);
						mRotation = 180;
						if (i == 1 && walls.hasWall(startPoint)) {
							mGameManager.getView().showCornerSplashAnimation(0.22719999f, 
									(Utils.fScreenHeight - 0.22719999f));
						}
						break;

					case R.id.right_wall:
						mEndPoint = xCornerWidth;
						mPoint.y = xHeight - xCornerWidth - mBitmap.getScaledWidth(mMetrics);
						mPoint.x = xWidth - xWallWidth;
						mRotation = 90;
						if (i == 1 && walls.hasWall(startPoint)) {
							mGameManager.getView().showCornerSplashAnimation(9.7728f, 
									(Utils.fScreenHeight - 0.22719999f));
						}
						break;

					case R.id.bottom_wall:
						mEndPoint = xCornerWidth;
						mPoint.y = xWallWidth;
						mPoint.x = xWidth - xCornerWidth - mBitmap.getScaledWidth(mMetrics);
						mRotation = 0;
						if (i == 1 && walls.hasWall(startPoint)) {
							mGameManager.getView().showCornerSplashAnimation(9.7728f, 0.22719999f);
						}
						break;
					}
					// With no changes left, the frame timer is cancelled and false is returned, so
					// init leaves isStarted false.
					if (mMaximumMexicanWaves <= 0) {
						if (mAnimator != null) {
							mAnimator.cancel();
						}
					} else {
						isMexicanWallDone = true;
					}
				}
			}
			return isMexicanWallDone;
		}
	}
}
