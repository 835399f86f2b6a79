/*
 * Loads and holds the bitmaps the game draws, as public fields that other code reads directly. The
 * constructor builds a BitmapProvider sized to the screen and loads the connection animation;
 * every other bitmap is filled by applySkin, which reloads only when the translated skin differs
 * from the current one. applySkinAsync runs applySkin on a background AsyncTask through the serial
 * executor, raises an in-progress flag and changes the game status, then notifies a listener when
 * loading finishes. The wall and background methods read mCurrentSkin and mBmpCornerSquare, so a
 * skin must have been applied before they are called.
 */
package com.samsung.srk.multiairhockey;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.samsung.srk.multiairhockey.skins.Skin;
import com.samsung.srk.multiairhockey.skins.SkinDrawable;
import com.samsung.srk.multiairhockey.skins.ice.IceDrawable;
import com.samsung.srk.multiairhockey.util.BitmapProvider;
import com.samsung.srk.multiairhockey.util.Utils;

public class DrawablesManager
{
	private	final int mScreenWidth;
	private	final int mScreenHeight;

	public Bitmap mBmpMenuButtonOffBottom;
	public Bitmap mBmpMenuButtonOnBottom;
	public Bitmap mBmpScoreButtonOffBottom;
	public Bitmap mBmpScoreButtonOnBottom;
	public Bitmap mBmpLinesLeft;
	public Bitmap mBmpLinesBottom;
	public Bitmap mBmpGoalLeft;
	public Bitmap mBmpGoalBottom;
	public Bitmap mBmpScoreBarHorizontal;
	public Bitmap mBmpScoreBarVertical;
	public Bitmap mBmpCornerBall;
	public Bitmap mBmpGoalsMark;
	/**
	 * Fixed at 14 slots and never resized: applySkin writes the skin's userTextMessageAnimation
	 * frames into it, so more than 14 frames throws ArrayIndexOutOfBoundsException, and fewer
	 * leaves the later slots holding null or a previous skin's frames.
	 */
	public Bitmap[] mGoalScored = new Bitmap[14];
	public Bitmap mBmpStickOff;
	public Bitmap mBmpStickOn;
	public Bitmap mBmpStickSplash;
	public Bitmap mBmpCornerSquare;
	public Bitmap mBmpPuck;
	public Bitmap mBmpPuckSplash;
	/**
	 * Single-element array whose slot 0 applySkin refills for each skin.
	 */
	public Bitmap[] mBmpPuckTail = new Bitmap[1];
	public Bitmap mBmpWallBottom;
	public Bitmap mBmpWallLeft;
	public Bitmap[] mArrBmpSplash;
	public Bitmap mBmpBackground;
	public Bitmap[] mArrBmpGoalSparks;
	public Bitmap[] mPuckShowAnimation;
	public Bitmap[] mPuckDestroyAnimation;
	public Bitmap[] mCornerSplashAnimationRightBottom;
	public Bitmap[] mCornerBallSplashAnimationRightBottom;
	public Bitmap[] mArrBmpPlayerIconAppear;
	public Bitmap[] mArrBmpPlayerSelectionAppear;
	public Bitmap[] mArrBmpPlayerSelection;
	public Bitmap[] mArrBmpPlayerIcon;
	public Bitmap[] mArrBmpConnectionShort;
	public Bitmap[][] mArrQuickButtons;
	public Bitmap mBmpFieldCenter;
	public Bitmap[] mArrBmpWaveAnimation;
	public Bitmap[] mArrObstacle;


	private final BitmapProvider mBitmapProvider;
	private Skin mCurrentSkin;
	/**
	 * Volatile so a read through isUpdatingSkinInProgress on another thread sees the latest write
	 * from applySkinAsync or onPostExecute.
	 */
	private volatile boolean mIsUpdatingSkinInProgress = false;
	/**
	 * Last task started; applySkinAsync compares each new request with it to skip repeats, and it
	 * is never cleared.
	 */
	private AsyncTask<Void, Void, Void> mUpdateSkinTask;

	public interface IBitmapUpdateListener
	{
		public void onBitmapUpdated();
	}


	/**
	 * screenParameters[0] is the width and [1] the height, so the array needs at least two
	 * elements.
	 */
	public DrawablesManager(final int[] screenParameters, Resources res)
	{
		mScreenWidth = screenParameters[0];
		mScreenHeight = screenParameters[1];
		mBitmapProvider = new BitmapProvider(res, mScreenWidth, mScreenHeight);
		initConnectionAnimationBitmaps();
	}

	public int[] getScreenParameters()
	{
		// A new array on each call, so a caller that changes it does not touch the stored
		// dimensions.
		return new int[] { mScreenWidth, mScreenHeight };
	}

	public void applySkin(final byte skin)
	{
		final Skin inSkin = Skin.translate(skin);
		// Reference comparison makes a repeat of the current skin a no-op; mCurrentSkin starts
		// null, so the first non-null skin loads everything.
		if (mCurrentSkin != inSkin)
		{
			mCurrentSkin = inSkin;
			SkinDrawable drawable = mCurrentSkin.getDrawables();

			mBmpPuck = mBitmapProvider.getBitmap(drawable.puck());

			mBmpPuckSplash = mBitmapProvider.getBitmap(drawable.puckSplash());
			mBmpPuckTail[0] = mBitmapProvider.getBitmap(drawable.puckTail());

			mBmpStickOff = mBitmapProvider.getBitmap(drawable.stickOff());
			mBmpStickOn = mBitmapProvider.getBitmap(drawable.stickOn());
			mBmpStickSplash = mBitmapProvider.getBitmap(drawable.stickSplash());

			mBmpGoalsMark = mBitmapProvider.getBitmap(drawable.goalsMark());

			int[] splashAnimation = drawable.wallSplash();

			mArrBmpSplash = new Bitmap[splashAnimation.length];
			for (int i = 0; i < splashAnimation.length; ++i)
			{
				mArrBmpSplash[i] = mBitmapProvider.getBitmap(splashAnimation[i]);
			}

			// The corner square is loaded before the walls because both wall sizes below are
			// derived from its width and height.
			mBmpCornerSquare = mBitmapProvider.getBitmap(drawable.squareCorner());
			mBmpCornerBall = mBitmapProvider.getBitmap(drawable.ballCorner());

			int[] goalsScoredAnimation = drawable.userTextMessageAnimation();
			for (int i = 0; i < goalsScoredAnimation.length; ++i)
			{
				mGoalScored[i] = mBitmapProvider.getBitmap(goalsScoredAnimation[i]);
			}

			// Each wall is shortened by one corner square: with a screen height of 1920 and a
			// corner 80 high, the vertical wall gets 80 and 1840.
			mBmpWallLeft = mBitmapProvider.getNinePatchDrawableBitmap(drawable.verticalWall(), mBmpCornerSquare.getHeight(), mScreenHeight - mBmpCornerSquare.getHeight());
			mBmpWallBottom = mBitmapProvider.getNinePatchDrawableBitmap(drawable.horizontalWall(), mScreenWidth - mBmpCornerSquare.getWidth(), mBmpCornerSquare.getWidth());

			int[] sparkViewIdAnimation = drawable.goalSparks();
			mArrBmpGoalSparks = new Bitmap[sparkViewIdAnimation.length];
			for (int index = 0; index < sparkViewIdAnimation.length; index++)
			{
				mArrBmpGoalSparks[index] = mBitmapProvider.getBitmap(sparkViewIdAnimation[index]);
			}

			int[] puckShowViewIdAnimation = drawable.puckShowAnimation();
			mPuckShowAnimation = new Bitmap[puckShowViewIdAnimation.length];
			for (int index = 0; index < puckShowViewIdAnimation.length; index++)
			{
				mPuckShowAnimation[index] = mBitmapProvider.getBitmap(puckShowViewIdAnimation[index]);
			}

			int[] puckDestroyViewIdAnimation = drawable.puckDestroyAnimation();
			mPuckDestroyAnimation = new Bitmap[puckDestroyViewIdAnimation.length];
			for (int index = 0; index < puckDestroyViewIdAnimation.length; index++)
			{
				mPuckDestroyAnimation[index] = mBitmapProvider.getBitmap(puckDestroyViewIdAnimation[index]);
			}

			int[] cornerSplashViewIdAnimation = drawable.cornerSplashAnimation();
			mCornerSplashAnimationRightBottom = new Bitmap[cornerSplashViewIdAnimation.length];
			for (int i = 0; i < cornerSplashViewIdAnimation.length; ++i)
			{
				mCornerSplashAnimationRightBottom[i] = mBitmapProvider.getBitmap(cornerSplashViewIdAnimation[i]);
			}

			int[] cornerBallSplashViewIdAnimation = drawable.cornerBallSplashAnimation();
			mCornerBallSplashAnimationRightBottom = new Bitmap[cornerBallSplashViewIdAnimation.length];
			for (int i = 0; i < cornerBallSplashViewIdAnimation.length; ++i)
			{
				mCornerBallSplashAnimationRightBottom[i] = mBitmapProvider.getBitmap(cornerBallSplashViewIdAnimation[i]);
			}

			int[] playerIconAppearViewIdAnimation = drawable.playerIconAppearAnimation();
			mArrBmpPlayerIconAppear = new Bitmap[playerIconAppearViewIdAnimation.length];
			for (int i = 0; i < playerIconAppearViewIdAnimation.length; ++i)
			{
				mArrBmpPlayerIconAppear[i] = mBitmapProvider.getBitmap(playerIconAppearViewIdAnimation[i]);
			}

			int[] playerSelectionAppearViewIdAnimation = drawable.playerSelectionAppearAnimation();
			mArrBmpPlayerSelectionAppear = new Bitmap[playerSelectionAppearViewIdAnimation.length];
			for (int i = 0; i < playerSelectionAppearViewIdAnimation.length; ++i)
			{
				mArrBmpPlayerSelectionAppear[i] = mBitmapProvider.getBitmap(playerSelectionAppearViewIdAnimation[i]);
			}

			int[] playerSelectionViewIdAnimation = drawable.playerSelectionAnimation();
			mArrBmpPlayerSelection = new Bitmap[playerSelectionViewIdAnimation.length];
			for (int i = 0; i < playerSelectionViewIdAnimation.length; ++i)
			{
				mArrBmpPlayerSelection[i] = mBitmapProvider.getBitmap(playerSelectionViewIdAnimation[i]);
			}

			int[] playerIconViewIdAnimation = drawable.playerIcon();
			mArrBmpPlayerIcon = new Bitmap[playerIconViewIdAnimation.length];
			for (int i = 0; i < playerIconViewIdAnimation.length; ++i)
			{
				mArrBmpPlayerIcon[i] = mBitmapProvider.getBitmap(playerIconViewIdAnimation[i]);
			}

			mBmpScoreBarVertical = mBitmapProvider.getBitmap(drawable.scoreBar());
			// Only the vertical score bar has a resource; the horizontal one is that bitmap
			// rotated 90 degrees, as are the goal and lines pairs below.
			mBmpScoreBarHorizontal = mBitmapProvider.rotateBitmap(mBmpScoreBarVertical, 90);

			mBmpGoalBottom = mBitmapProvider.getBitmap(drawable.goal());
			mBmpGoalLeft = mBitmapProvider.rotateBitmap(mBmpGoalBottom, 90);

			mBmpLinesBottom = mBitmapProvider.getBitmap(drawable.lines());
			mBmpLinesLeft = mBitmapProvider.rotateBitmap(mBmpLinesBottom, 90);

			mBmpScoreButtonOffBottom = mBitmapProvider.getBitmap(drawable.btnScoreOff());
			mBmpScoreButtonOnBottom = mBitmapProvider.getBitmap(drawable.btnScoreOn());

			mBmpMenuButtonOffBottom = mBitmapProvider.getBitmap(drawable.btnMenuOff());
			mBmpMenuButtonOnBottom = mBitmapProvider.getBitmap(drawable.btnMenuOn());

			int[][] quickButtons = drawable.quickButtons();
			// Jagged array: each row is sized to the matching row of ids, so rows may differ in
			// length.
			mArrQuickButtons = new Bitmap[quickButtons.length][];
			for (int i = 0; i < quickButtons.length; ++i)
			{
				mArrQuickButtons[i] = new Bitmap[quickButtons[i].length];
				for (int j = 0; j < mArrQuickButtons[i].length; j++)
				{
					mArrQuickButtons[i][j] = mBitmapProvider.getBitmap(quickButtons[i][j]);
				}
			}

			// The height subtracts 2 × 0.16 × Utils.fScale, truncated to int after the multiply;
			// with fScale 100 and height 1920 that is 1920 - 32 = 1888.
			mBmpFieldCenter = mBitmapProvider.getNinePatchDrawableBitmap(drawable.field_center(), 1, mScreenHeight - (int) (0.16f * Utils.fScale * 2.0f));

			// load waves
			int[] waveIds = drawable.getWaveAnimation();
			mArrBmpWaveAnimation = new Bitmap[waveIds.length];
			for (int i = 0; i < waveIds.length; ++i)
			{
				mArrBmpWaveAnimation[i] = mBitmapProvider.getBitmap(waveIds[i]);
			}

			// obstacles
			int[] obstacleIds = drawable.getObstacle();
			mArrObstacle = new Bitmap[obstacleIds.length];
			for (int i = 0; i < obstacleIds.length; ++i)
			{
				mArrObstacle[i] = mBitmapProvider.getBitmap(obstacleIds[i]);
			}
		}
	}

	private void initConnectionAnimationBitmaps()
	{
		// Always taken from IceDrawable, whatever skin is applied later, and loaded once here.
		int[] connectionAnimationId = new IceDrawable().getConnectionAnimation();
		mArrBmpConnectionShort = new Bitmap[connectionAnimationId.length];
		for (int i = 0; i < connectionAnimationId.length; i++)
		{
			mArrBmpConnectionShort[i] = mBitmapProvider.getBitmap(connectionAnimationId[i]);
		}
	}

	public void applySkinAsync(final byte skin, final int newPlayerColor, final IBitmapUpdateListener listener)
	{
		UpdateSkinTask newTask = new UpdateSkinTask(skin, newPlayerColor, listener);
		// Equality compares only skin and player color, not the listener, so repeating the last
		// request returns at once even if that task already finished, and the new listener is
		// never called.
		if (newTask.equals(mUpdateSkinTask))
		{
			return;
		}

		// The flag and status change happen before the task is queued; only onPostExecute clears
		// the flag.
		mIsUpdatingSkinInProgress = true;
		GameManager.getInstance().changeCurrentStatus(PlayerStatus.Status.UPDATE);
		// Only a task in RUNNING state is cancelled; a cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so its listener is not notified. A task still PENDING is left
		// to run.
		cancelTaskIfRunning(mUpdateSkinTask);
		mUpdateSkinTask = newTask;
		// The serial executor runs these tasks one at a time, so two applySkin loads never overlap
		// in the background.
		mUpdateSkinTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}

	/**
	 * Carries the requested skin to applySkin; the player color takes part only in equals and
	 * hashCode.
	 */
	private class UpdateSkinTask extends AsyncTask<Void, Void, Void>
	{
		private final byte mSkin;
		private final int mNewPlayerColor;
		private final IBitmapUpdateListener mListener;

		UpdateSkinTask(byte skin, int newPlayerColor, IBitmapUpdateListener listener)
		{
			mSkin = skin;
			mNewPlayerColor = newPlayerColor;
			mListener = listener;
		}

		@Override
		protected Void doInBackground(Void... args)
		{
			// Runs on a worker thread; applySkin itself does nothing when the skin is unchanged.
			applySkin(mSkin);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the main thread; the listener must be non-null and is called before the flag
			// is cleared.
			mListener.onBitmapUpdated();
			mIsUpdatingSkinInProgress = false;
			// The status is set to UPDATE again on completion, as at the start of applySkinAsync.
			GameManager.getInstance().changeCurrentStatus(PlayerStatus.Status.UPDATE);
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			UpdateSkinTask that = (UpdateSkinTask) o;

			if (mNewPlayerColor != that.mNewPlayerColor)
			{
				return false;
			}
			if (mSkin != that.mSkin)
			{
				return false;
			}

			return true;
		}

		@Override
		public int hashCode()
		{
			// Matches equals by combining the same two fields: skin 2 and color 5 give 31 × 2 + 5
			// = 67.
			int result = mSkin;
			result = 31 * result + mNewPlayerColor;
			return result;
		}
	}

	/**
	 * Returns whether a cancel was issued; applySkinAsync ignores the result.
	 */
	private boolean cancelTaskIfRunning(AsyncTask<Void, ?, ?> task)
	{
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
		{
			task.cancel(true);
			return true;
		}
		return false;
	}

	public boolean isUpdatingSkinInProgress()
	{
		return mIsUpdatingSkinInProgress;
	}

	/**
	 * Rebuilds both walls for a flag value; each case gives a wall its full span less one corner,
	 * less half a corner (integer division), or the whole span. Values not listed, such as 0 or
	 * 15, leave both walls as they are. Example for 1 or 4 with a width of 1080 and a corner 80
	 * wide: the bottom wall gets 1080 - 40 = 1040.
	 */
	public void updateWallsDrawables(int wallsFlag)
	{
		SkinDrawable drawable = mCurrentSkin.getDrawables();

		switch (wallsFlag)
		{
			case 1:
			case 4:
				mBmpWallBottom = mBitmapProvider.getNinePatchDrawableBitmap(drawable.horizontalWall(), mScreenWidth - mBmpCornerSquare.getWidth() / 2, mBmpCornerSquare.getWidth());
				mBmpWallLeft = mBitmapProvider.getNinePatchDrawableBitmap(drawable.verticalWall(), mBmpCornerSquare.getHeight(), mScreenHeight - mBmpCornerSquare.getHeight());
				break;
			case 2:
			case 8:
				mBmpWallLeft = mBitmapProvider.getNinePatchDrawableBitmap(drawable.verticalWall(), mBmpCornerSquare.getHeight(), mScreenHeight - mBmpCornerSquare.getHeight() / 2);
				mBmpWallBottom = mBitmapProvider.getNinePatchDrawableBitmap(drawable.horizontalWall(), mScreenWidth - mBmpCornerSquare.getWidth(), mBmpCornerSquare.getWidth());
				break;
			case 3:
			case 6:
			case 9:
			case 12:
				mBmpWallBottom = mBitmapProvider.getNinePatchDrawableBitmap(drawable.horizontalWall(), mScreenWidth - mBmpCornerSquare.getWidth() / 2, mBmpCornerSquare.getWidth());
				mBmpWallLeft = mBitmapProvider.getNinePatchDrawableBitmap(drawable.verticalWall(), mBmpCornerSquare.getHeight(), mScreenHeight - mBmpCornerSquare.getHeight() / 2);
				break;
			case 5:
			case 7:
			case 13:
				mBmpWallBottom = mBitmapProvider.getNinePatchDrawableBitmap(drawable.horizontalWall(), mScreenWidth, mBmpCornerSquare.getWidth());
				mBmpWallLeft = mBitmapProvider.getNinePatchDrawableBitmap(drawable.verticalWall(), mBmpCornerSquare.getHeight(), mScreenHeight - mBmpCornerSquare.getHeight());
				break;
			case 10:
			case 11:
			case 14:
				mBmpWallLeft = mBitmapProvider.getNinePatchDrawableBitmap(drawable.verticalWall(), mBmpCornerSquare.getHeight(), mScreenHeight);
				mBmpWallBottom = mBitmapProvider.getNinePatchDrawableBitmap(drawable.horizontalWall(), mScreenWidth - mBmpCornerSquare.getWidth(), mBmpCornerSquare.getWidth());
				break;
		}
	}

	/**
	 * Restores the same wall sizes applySkin computes.
	 */
	public void resetWallsDrawables()
	{
		SkinDrawable drawable = mCurrentSkin.getDrawables();

		mBmpWallLeft = mBitmapProvider.getNinePatchDrawableBitmap(drawable.verticalWall(), mBmpCornerSquare.getHeight(), mScreenHeight - mBmpCornerSquare.getHeight());
		mBmpWallBottom = mBitmapProvider.getNinePatchDrawableBitmap(drawable.horizontalWall(), mScreenWidth - mBmpCornerSquare.getWidth(), mBmpCornerSquare.getWidth());
	}

	public void updateBackground()
	{
		// The background is loaded only here, not in applySkin, so this must be called again after
		// a skin change to show the new background.
		mBmpBackground = mBitmapProvider.getTruncatedBitmap(mCurrentSkin.getDrawables().background());
	}
}
