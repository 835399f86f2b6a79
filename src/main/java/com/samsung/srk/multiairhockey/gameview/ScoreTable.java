/*
 * Shows each player's icon and score as a small grid on screen whose layout follows the players'
 * map positions. initScoreTable builds one cell per player, sizes the grid from the distinct
 * player x and y values, and places each icon around the table center. show starts the icon
 * animations cell by cell, registers the score draw tasks with the DrawManager after a delay, and
 * posts a timed hide. In single-device games every cell is drawn twice, at 90 and 270 degrees, and
 * showForFirstPlayer and showForSecondPlayer show only one of those copies. hide stops all
 * drawing, drops pending handler callbacks and can add a puck to the physical world.
 */
package com.samsung.srk.multiairhockey.gameview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.PhysicalWorld;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.animation.impl.PlayerIconAnimation;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;
import com.samsung.srk.multiairhockey.graphics.ZOrder;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.ArrayList;

public class ScoreTable {
	
//*****************************************************************************************************************************************************************************

	public static final int DURATION_NORMAL = 3000; // showing time in milliseconds (3 seconds)

	/**
	 * 1000 * 60 * 100 = 6,000,000 ms, so the timed hide that show posts with this value fires only
	 * after that long.
	 */
	public static final int DURATION_LONG = 1000 * 60 * 100; // showing time in milliseconds (100 minutes)

	/**
	 * Each cell's start delay is its index times this value: cell 0 starts at 0 ms, cell 1 at 300
	 * ms, cell 2 at 600 ms.
	 */
	private final int delayBetweenTableCells = 300;

	/**
	 * Score draw tasks are registered this long after show, so the score text appears after the
	 * icon animations have begun.
	 */
	private final int showScoreDelay = 700; // in milliseconds

	private GameManager mGameManager;

	private DrawManager mDrawManager;

	private DrawablesManager mDrawablesManager;

	private PhysicalWorld mPhysicalWorld;

	/**
	 * One player's entry: icon, icon and score positions, score paint, and two slots each for a
	 * draw task and an icon animation. The second slots hold the 270-degree copy used in
	 * single-device games. The cell reads the outer mGameManager, mDrawManager and
	 * mDrawablesManager, so it must be created after the constructor assigns them.
	 */
	private class ScoreTableCell {

		Bitmap playerIcon;

		/**
		 * Shared by both score draw tasks of this cell, so both copies use the same color and
		 * size.
		 */
		private Paint mScorePaint;

		float iconXCoord, iconYCoord;

		float scoreXCoord, scoreYCoord;
		/**
		 * Each start call replaces the stored reference, and the matching stop unregisters only
		 * the task referenced at that moment.
		 */
		DrawScoreTask mDrawScoreTask;
		DrawScoreTask mSecondDrawScoreTask;
		PlayerIconAnimation mIconAnimation;
		PlayerIconAnimation mSecondIconAnimation;

		public ScoreTableCell(int scoreColor) {
			initScorePaint(scoreColor);
		}

		public void setPlayerIcon(Bitmap icon) {
			playerIcon = icon;
		}

		public void setIconXCoord(float xCoord) {
			iconXCoord = xCoord;
		}

		public void setIconYCoord(float yCoord) {
			iconYCoord = yCoord;
		}

		public void setPlayerScoreXCoord(float xCoord) {
			scoreXCoord = xCoord;
		}

		public void setPlayerScoreYCoord(float yCoord) {
			scoreYCoord = yCoord;
		}

		public Bitmap getPlayerIcon() {
			return playerIcon;
		}

		public float getIconXCoord() {
			return iconXCoord;
		}

		public float getIconYCoord() {
			return iconYCoord;
		}

		/**
		 * The font comes from the outer mGameManager. The text size is the score_font_size dimen,
		 * resolved and read as a float through TypedValue.
		 */
		private void initScorePaint(int playerColor) {
			mScorePaint = new Paint();
			mScorePaint.setTypeface(mGameManager.getFont(Utils.FONT_NUMERIC, (byte) 0));
			mScorePaint.setColor(playerColor);
			TypedValue typedValue = new TypedValue();
			GameManager.getInstance().getApplicationContext().getResources().getValue(R.dimen.score_font_size, typedValue, true);
			mScorePaint.setTextSize(typedValue.getFloat());
			mScorePaint.setTextAlign(Paint.Align.LEFT);
		}

		public float getScorePaintTextWidth(String str) {
			return mScorePaint.measureText(str);
		}

		/**
		 * Returns the height of the tight bounds of the given characters, not the font's full line
		 * height.
		 */
		public float getScorePaintTextHeight(String str) {
			Rect bounds = new Rect();
			mScorePaint.getTextBounds(str, 0, str.length(), bounds);
			return bounds.height();
		}

		/**
		 * Recenters the score on the icon using the width of the actual score string, overwriting
		 * the x that initScoreTable set from the width of "0"; the y stays as set there. The task
		 * captures the score value and position at this moment.
		 */
		public void startDrawScore(int score, float rotationAngle) {
			setPlayerScoreXCoord(calcScoreXCoord(iconXCoord, getScorePaintTextWidth(String.valueOf(score))));
			mDrawScoreTask = new DrawScoreTask(scoreXCoord, scoreYCoord, score, mScorePaint, rotationAngle);
			mDrawManager.registerRepeatedTask(mDrawScoreTask, ZOrder.INFO);
		}

		/**
		 * The field is never cleared, so calling this again unregisters the same task a second
		 * time.
		 */
		public void stopDrawScore() {
			if (mDrawScoreTask != null) {
				mDrawManager.unregisterRepeatedTask(mDrawScoreTask);
			}
		}

		public void startDrawSecondScore(int score, float rotationAngle) {
			setPlayerScoreXCoord(calcScoreXCoord(iconXCoord, getScorePaintTextWidth(String.valueOf(score))));
			mSecondDrawScoreTask = new DrawScoreTask(scoreXCoord, scoreYCoord, score, mScorePaint, rotationAngle);
			mDrawManager.registerRepeatedTask(mSecondDrawScoreTask, ZOrder.INFO);
		}

		public void stopDrawSecondScore() {
			if (mSecondDrawScoreTask != null) {
				mDrawManager.unregisterRepeatedTask(mSecondDrawScoreTask);
			}
		}

		/**
		 * Builds a new animation on each call. The icon coordinates are truncated to int for
		 * prepareAnimation.
		 */
		public void startIconAnimation(int startDelay, boolean showPlayerSelection, int duration, float rotationAngle) {
			mIconAnimation = new PlayerIconAnimation(mDrawablesManager, mDrawManager);
			mIconAnimation.prepareAnimation(getPlayerIcon(), (int) iconXCoord, (int) iconYCoord, showPlayerSelection, duration, rotationAngle);
			mIconAnimation.startAnimation(startDelay);
		}

		/**
		 * Cancels only when the animation reports isShownNow; otherwise the call does nothing.
		 */
		public void stopIconAnimation() {
			if ((mIconAnimation != null) && mIconAnimation.isShownNow()) {
				mIconAnimation.cancelAnimation();
			}
		}

		public void startIconSecondAnimation(int startDelay, boolean showPlayerSelection, int duration, float rotationAngle) {
			mSecondIconAnimation = new PlayerIconAnimation(mDrawablesManager, mDrawManager);
			mSecondIconAnimation.prepareAnimation(getPlayerIcon(), (int) iconXCoord, (int) iconYCoord, showPlayerSelection, duration, rotationAngle);
			mSecondIconAnimation.startAnimation(startDelay);
		}

		public void stopIconSecondAnimation() {
			if ((mSecondIconAnimation != null) && mSecondIconAnimation.isShownNow()) {
				mSecondIconAnimation.cancelAnimation();
			}
		}

	}

	/**
	 * List index matches the player index in GameManager and the icon index in mArrBmpPlayerIcon.
	 */
	private ArrayList<ScoreTableCell> mCellDataList = new ArrayList<ScoreTableCell>();

	/**
	 * All delayed runnables go through this handler, and hide removes every one of them with a
	 * null token.
	 */
	private Handler mHandler = new Handler();

	private float tableWidth = 0, tableHeight = 0;

	/**
	 * Screen-pixel center of the grid, set by initScoreTable.
	 */
	float tableCenterX, tableCenterY;

	/**
	 * Taken from the first icon bitmap and used as the cell size for every cell.
	 */
	float playerIconWidth, playerIconHeight;

	/**
	 * Set by a full show; the two flags below track the single-copy shows, which can run together.
	 */
	private boolean bIsShownNow = false;

	private boolean bIsShownForFirstPlayerOnly = false;

	private boolean bIsShownForSecondPlayerOnly = false;

	/**
	 * Consumed by hide: it adds one puck and then clears this flag.
	 */
	private boolean bAddPuckOnComplete;
	
	private float mScreenWidth, mScreenHeight;
	
//*****************************************************************************************************************************************************************************

	public ScoreTable(DrawManager drawManager, DrawablesManager drawablesManager, PhysicalWorld world, float screenWidth, float screenHeight) {
		mGameManager = GameManager.getInstance();
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mDrawManager = drawManager;
		mDrawablesManager = drawablesManager;
		mPhysicalWorld = world;
		// Needs at least one icon bitmap, because index 0 is read here.
		playerIconWidth = mDrawablesManager.mArrBmpPlayerIcon[0].getWidth();
		playerIconHeight = mDrawablesManager.mArrBmpPlayerIcon[0].getHeight();
		// initScoreTable appends cells, so the list is cleared first to avoid duplicates.
		clearScoreTable();
		initScoreTable();
	}

//*****************************************************************************************************************************************************************************

	public void show(int duration, boolean addPuckOnComplete) {
		// Any display still running is stopped first. That also cancels its pending timers and
		// adds a puck if that earlier show asked for one.
		if (bIsShownNow || bIsShownForFirstPlayerOnly || bIsShownForSecondPlayerOnly) {
			hide();
		}

		// Assigned after the hide above, so that hide cannot consume the new value.
		bAddPuckOnComplete = addPuckOnComplete;
		

		for (int i = 0; i < mCellDataList.size(); i++) {
			// The single-device branch handles indices 0 and 1 only. Each gets a 90-degree and a
			// 270-degree animation: cell 0 is highlighted in its 90-degree copy and cell 1 in its
			// 270-degree copy.
			if (mGameManager.isSingleDeviceGame()) {
				if (i == 0) {
					mCellDataList.get(i).startIconAnimation(i * delayBetweenTableCells, true, duration, 90.0f);
					mCellDataList.get(i).startIconSecondAnimation(i * delayBetweenTableCells, false, duration, 270.0f);
				}
				if (i == 1) {
					mCellDataList.get(i).startIconAnimation(i * delayBetweenTableCells, false, duration, 90.0f);
					mCellDataList.get(i).startIconSecondAnimation(i * delayBetweenTableCells, true, duration, 270.0f);
				}
			} else {
				// On other devices one animation per cell is started, highlighted only for the
				// current player and rotated by the goal position.
				boolean showPlayerSelection = false;
				if (mGameManager.getPlayer(i).equals(mGameManager.getCurrentPlayer())) {
					showPlayerSelection = true;
				}

				mCellDataList.get(i).startIconAnimation(i * delayBetweenTableCells, showPlayerSelection, duration, getCanvasRotateAngle());
			}
		}

		// Registers score drawing for every cell after showScoreDelay. Scores are read when this
		// runs, not when show was called.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < mCellDataList.size(); i++) {
					if (mGameManager.isSingleDeviceGame()) {
						mCellDataList.get(i).startDrawScore(mGameManager.getPlayer(i).getScore(), 90.0f);
						mCellDataList.get(i).startDrawSecondScore(mGameManager.getPlayer(i).getScore(), 270.0f);
					} else {
						mCellDataList.get(i).startDrawScore(mGameManager.getPlayer(i).getScore(), getCanvasRotateAngle());
					}
				}
			}
		}, showScoreDelay);

		// Ends the display after duration. If hide runs earlier, this callback is removed with all
		// the others.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hide();
			}
		}, duration);

		// Set right away, so isShownNow is true during the delays above.
		bIsShownNow = true;
	}

	public void showForFirstPlayer() {
		// Runs only in a single-device game while neither a full show nor this 90-degree copy is
		// active. The 270-degree copy may be showing at the same time.
		if (mGameManager.isSingleDeviceGame() && !isShownNow() && !bIsShownForFirstPlayerOnly) {
			// Unlike show, cell 1 is the one highlighted in the 90-degree copy here.
			mCellDataList.get(0).startIconAnimation(0, false, DURATION_NORMAL, 90.0f);
			mCellDataList.get(1).startIconAnimation(delayBetweenTableCells, true, DURATION_NORMAL, 90.0f);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mCellDataList.get(0).startDrawScore(mGameManager.getPlayer(0).getScore(), 90.0f);
					mCellDataList.get(1).startDrawScore(mGameManager.getPlayer(1).getScore(), 90.0f);
					
				}
			}, showScoreDelay);
			// The timed end stops only the 90-degree copies and leaves the handler and the puck
			// flag alone.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					hideForFirstPlayer();
				}
			}, DURATION_NORMAL);
			bIsShownForFirstPlayerOnly = true;
		}
	}

	public void showForSecondPlayer() {
		if (mGameManager.isSingleDeviceGame() && !isShownNow() && !bIsShownForSecondPlayerOnly) {
			mCellDataList.get(0).startIconSecondAnimation(0, false, DURATION_NORMAL, 270.0f);
			mCellDataList.get(1).startIconSecondAnimation(delayBetweenTableCells, true, DURATION_NORMAL, 270.0f);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mCellDataList.get(0).startDrawSecondScore(mGameManager.getPlayer(0).getScore(), 270.0f);
					mCellDataList.get(1).startDrawSecondScore(mGameManager.getPlayer(1).getScore(), 270.0f);
				}
			}, showScoreDelay);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					hideForSecondPlayer();
				}
			}, DURATION_NORMAL);
			bIsShownForSecondPlayerOnly = true;
		}
	}

	/**
	 * The second copies are stopped only in single-device games. removeCallbacksAndMessages(null)
	 * drops every pending runnable, including the timers of a single-copy show.
	 */
	public void hide() {
		if (bIsShownNow || bIsShownForFirstPlayerOnly || bIsShownForSecondPlayerOnly) {
			for (ScoreTableCell cell : mCellDataList) {
				cell.stopIconAnimation();
				cell.stopDrawScore();
				if (mGameManager.isSingleDeviceGame()) {
					cell.stopIconSecondAnimation();
					cell.stopDrawSecondScore();
				}
			}

			mHandler.removeCallbacksAndMessages(null);
			bIsShownNow = false;
			bIsShownForFirstPlayerOnly = false;
			bIsShownForSecondPlayerOnly = false;

			if (bAddPuckOnComplete) {
				mPhysicalWorld.addPuck();
				bAddPuckOnComplete = false;
			}
		}
	}

	/**
	 * In any single-device game the condition is true whatever the flags are, so the loop always
	 * runs there.
	 */
	private void hideForFirstPlayer() {
		if (mGameManager.isSingleDeviceGame() || isShownNow() || bIsShownForFirstPlayerOnly) {
			for (ScoreTableCell cell : mCellDataList) {
				cell.stopIconAnimation();
				cell.stopDrawScore();
			}
			bIsShownForFirstPlayerOnly = false;
		}
	}

	private void hideForSecondPlayer() {
		if (mGameManager.isSingleDeviceGame() || isShownNow() || bIsShownForSecondPlayerOnly) {
			for (ScoreTableCell cell : mCellDataList) {
				cell.stopIconSecondAnimation();
				cell.stopDrawSecondScore();
			}
			bIsShownForSecondPlayerOnly = false;
		}
	}

	public boolean isShownNow() {
		return bIsShownNow;
	}

	public boolean isShownNowForFirstPlayerOnly() {
		return bIsShownForFirstPlayerOnly;
	}

	public boolean isShownNowForSecondPlayerOnly() {
		return bIsShownForSecondPlayerOnly;
	}

	public void onScoreChanged() {
	}

	/**
	 * Hides first so that no draw task from the old cells stays registered once the list is
	 * rebuilt.
	 */
	public void onNewGame() {
		hide();
		clearScoreTable();
		initScoreTable();
	}

	/**
	 * Same rebuild as onNewGame, so the grid follows the goal position and player coordinates
	 * again.
	 */
	public void onMapUpdated() {
		hide();
		clearScoreTable();
		initScoreTable();
	}

	public float getScoreTableWidth() {
		return tableWidth;
	}

	public float getScoreTableHeight() {
		return tableHeight;
	}

	public float getScoreTableCenterX() {
		return tableCenterX;
	}

	public float getScoreTableCenterY() {
		return tableCenterY;
	}

// *****************************************************************************************************************************************************************************

	private void clearScoreTable() {
		if (!mCellDataList.isEmpty()) {
			mCellDataList.clear();
		}
	}

	private void initScoreTable() {

		// The single-device center is moved down by a quarter of the screen width. On a 1080x1920
		// screen that gives (540, 960 + 270) = (540, 1230).
		if (mGameManager.isSingleDeviceGame()) {
			tableCenterX = mScreenWidth * 0.5f;
			tableCenterY = mScreenHeight * 0.5f + mScreenWidth * 0.25f;
		} else {
			tableCenterX = mScreenWidth * 0.5f;
			tableCenterY = mScreenHeight * 0.5f;
		}

		// One cell per player, created in player order with that player's color.
		for (int i = 0; i < mGameManager.getPlayerCount(); i++) {
			mCellDataList.add(new ScoreTableCell(mGameManager.getPlayer(i).getColor()));
		}

		int scoreTableColumnsQuantity = 0;
		int scoreTableRowsQuantity = 0;

		// table orientation depends on the goal position
		if (mGameManager.getPlayerCount() == 2) {
			// With two players, goal positions 0, 1 and 10 use distinct x values as columns and
			// distinct y values as rows, and 2 and 3 swap them. Any other value leaves both counts
			// at 0, which gives a zero-size table.
			switch (mPhysicalWorld.mGoalPos) {
			case 0:
			case 1:
			case 10:
				scoreTableColumnsQuantity = getMapColumnsQuantity();
				scoreTableRowsQuantity = getMapRowsQuantity();
				break;

			case 2:
			case 3:
				scoreTableColumnsQuantity = getMapRowsQuantity();
				scoreTableRowsQuantity = getMapColumnsQuantity();
				break;
			}
		} else {
			// With any other player count the mapping is reversed: positions 0 and 1 swap the axes
			// and 2 and 3 keep them.
			switch (mPhysicalWorld.mGoalPos) {
			case 0:
			case 1:
				scoreTableColumnsQuantity = getMapRowsQuantity();
				scoreTableRowsQuantity = getMapColumnsQuantity();
				break;

			case 2:
			case 3:
				scoreTableColumnsQuantity = getMapColumnsQuantity();
				scoreTableRowsQuantity = getMapRowsQuantity();
				break;
			}
		}

		float cellWidth = playerIconWidth;
		float cellHeight = playerIconHeight;

		// For example, 2 columns and 1 row with 64x64 icons give a 128x64 table.
		tableWidth = scoreTableColumnsQuantity * cellWidth;
		tableHeight = scoreTableRowsQuantity * cellHeight;

		for (int i = 0; i < mCellDataList.size(); i++) {
			int x = mGameManager.getPlayer(i).getX();
			int y = mGameManager.getPlayer(i).getY();

			int scoreTableColumnOrderNumber = -1;
			int scoreTableRowOrderNumber = -1;

			// The map bounds are the same for every cell, so these four loops give the same
			// results on each pass of the outer loop.
			int minMapXCoord = mGameManager.getPlayer(0).getX();
			for (int j = 0; j < mGameManager.getPlayerCount(); j++) {
				if (mGameManager.getPlayer(j).getX() < minMapXCoord) {
					minMapXCoord = mGameManager.getPlayer(j).getX();
				}
			}
			int minMapYCoord = mGameManager.getPlayer(0).getY();
			for (int j = 0; j < mGameManager.getPlayerCount(); j++) {
				if (mGameManager.getPlayer(j).getY() < minMapYCoord) {
					minMapYCoord = mGameManager.getPlayer(j).getY();
				}
			}
			int maxMapXCoord = mGameManager.getPlayer(0).getX();
			for (int j = 0; j < mGameManager.getPlayerCount(); j++) {
				if (mGameManager.getPlayer(j).getX() > maxMapXCoord) {
					maxMapXCoord = mGameManager.getPlayer(j).getX();
				}
			}
			int maxMapYCoord = mGameManager.getPlayer(0).getY();
			for (int j = 0; j < mGameManager.getPlayerCount(); j++) {
				if (mGameManager.getPlayer(j).getY() > maxMapYCoord) {
					maxMapYCoord = mGameManager.getPlayer(j).getY();
				}
			}

			// The order numbers are the cell's column and row in the grid, taken as offsets from
			// the smallest coordinate. Cases 1 and 2 measure from the largest coordinate instead,
			// which reverses the direction.
			if (mGameManager.getPlayerCount() == 2) {
				switch (mPhysicalWorld.mGoalPos) {
				case 0:
				case 1:
				case 10:
					scoreTableColumnOrderNumber = x - minMapXCoord;
					scoreTableRowOrderNumber = y - minMapYCoord;
					break;

				case 2:
				case 3:
					scoreTableColumnOrderNumber = y - minMapYCoord;
					scoreTableRowOrderNumber = x - minMapXCoord;
					break;
				}
			} else {
				switch (mPhysicalWorld.mGoalPos) {
				case 0:
					scoreTableColumnOrderNumber = y - minMapYCoord;
					scoreTableRowOrderNumber = x - minMapXCoord;
					break;

				case 1:
					scoreTableColumnOrderNumber = maxMapYCoord - y;
					scoreTableRowOrderNumber = maxMapXCoord - x;
					break;

				case 2:
					scoreTableColumnOrderNumber = maxMapXCoord - x;
					scoreTableRowOrderNumber = maxMapYCoord - y;
					break;

				case 3:
					scoreTableColumnOrderNumber = x - minMapXCoord;
					scoreTableRowOrderNumber = y - minMapYCoord;
					break;
				}
			}

			float digitWidth = mCellDataList.get(i).getScorePaintTextWidth("0");

			mCellDataList.get(i).getScorePaintTextHeight("0");

			mCellDataList.get(i).setPlayerIcon(mDrawablesManager.mArrBmpPlayerIcon[i]);

			// Columns run right from the table's left edge, and rows run up from its bottom edge.
			// With center (540, 960), a 128x64 table, column 1 and row 0: x = 540 - 64 + 64 = 540,
			// y = 960 + 32 - 0 - 64 = 928.
			mCellDataList.get(i).setIconXCoord(tableCenterX - tableWidth * 0.5f + scoreTableColumnOrderNumber * cellWidth);
			mCellDataList.get(i).setIconYCoord(tableCenterY + tableHeight * 0.5f - scoreTableRowOrderNumber * cellHeight - cellHeight);

			// Initial score position: centered horizontally on the icon using the width of "0",
			// and placed at 0.825 of the icon height below the icon's top.
			mCellDataList.get(i).setPlayerScoreXCoord(mCellDataList.get(i).getIconXCoord() + playerIconWidth * 0.5f - 0.5f * digitWidth);
			mCellDataList.get(i).setPlayerScoreYCoord(mCellDataList.get(i).getIconYCoord() + playerIconHeight * 0.825f);
		}
	}

	/**
	 * Byte values are compared with equals, so the count is of distinct values. For example, x
	 * values 0, 1, 0, 1 give 2.
	 */
	private int getMapColumnsQuantity() {
		// Counts distinct player x values.
		ArrayList<Byte> playersX = new ArrayList<Byte>();
		for (int i = 0; i < mGameManager.getPlayerCount(); i++) {
			Byte x = mGameManager.getPlayer(i).getX();
			if (!(playersX.contains(x))) {
				playersX.add(x);
			}
		}
		return playersX.size();
	}

	private int getMapRowsQuantity() {
		ArrayList<Byte> playersY = new ArrayList<Byte>();
		for (int i = 0; i < mGameManager.getPlayerCount(); i++) {
			Byte y = mGameManager.getPlayer(i).getY();
			if (!(playersY.contains(y))) {
				playersY.add(y);
			}
		}
		return playersY.size();
	}

	/**
	 * Centers text of the given width under the icon. With iconXPos 100, icon width 64 and text
	 * width 20: 32 + 100 - 10 = 122.
	 */
	private float calcScoreXCoord(float iconXPos, float digitWidth) {
		return playerIconWidth * 0.5f + iconXPos - 0.5f * digitWidth;
	}

	/**
	 * Goal position 0 maps to 90 degrees, 1 to 270 and 2 to 180. Every other value leaves 0.
	 */
	private float getCanvasRotateAngle() {
		float canvasRotationAngle = 0.0f;
		switch (mPhysicalWorld.mGoalPos) {
		case 0:
			canvasRotationAngle = 90.0f;
			break;

		case 1:
			canvasRotationAngle = 270.0f;
			break;

		case 2:
			canvasRotationAngle = 180.0f;
			break;
		}

		return canvasRotationAngle;
	}

//*****************************************************************************************************************************************************************************

	private class DrawScoreTask implements IDrawTask {
		/**
		 * Position, score and paint are fixed when the task is created, so a changed score appears
		 * only after a new task is registered.
		 */
		private float x, y;

		private int score;

		private Paint mPaint;

		private float mRotationAngle;

		public DrawScoreTask(float xCoord, float yCoord, int playerScore, Paint paint, float rotationAngle) {
			x = xCoord;
			y = yCoord;
			score = playerScore;
			mPaint = paint;
			mRotationAngle = rotationAngle;
		}

		@Override
		public void draw(Canvas canvas) {
			// save and restore limit the rotation about the screen center to this text, so it does
			// not affect later draw tasks on the same canvas.
			canvas.save();
			canvas.rotate(mRotationAngle, GameManager.getInstance().getView().getScreenWidthPixels() / 2, GameManager.getInstance().getView().getScreenHeightPixels() / 2);
			canvas.drawText(String.valueOf(score), x, y, mPaint);
			canvas.restore();
		}

	}

}
