/*
 * Turns touch events into presses and actions on the ButtonData buttons and draws their pressed
 * and enabled images, with all button state held in the ButtonData constants. A touch down presses
 * the first visible, unlocked button under it and locks the rest, so one button at a time reacts;
 * sliding off or releasing outside unpresses it and unlocks all, while releasing inside runs its
 * action. The menu button switches to the MENU status, score buttons show the score table, and
 * quick buttons flip their boolean preference and show a message animation.
 */
package com.samsung.srk.multiairhockey.gameview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.PlayerStatus;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.Sounds;
import com.samsung.srk.multiairhockey.menu.GamePreferences;

public class ButtonsManager {
	private GameManager mGameManager = GameManager.getInstance();
	private DrawablesManager mDrawablesManager;
	private Paint mPaint;
	private Sounds mSounds;
	private ScoreTable mScoreTable;
	private int mScreenWidth;
	private int mScreenHeight;

	public ButtonsManager(DrawablesManager drawablesManager,
			ScoreTable scoreTable, int screenWidth, int screenHeight) {

		mDrawablesManager = drawablesManager;
		mScoreTable = scoreTable;

		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		ButtonData.setScreen(screenWidth, screenHeight);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSounds = mGameManager.getSounds();
		GamePreferences gamePreferences = mGameManager.getGamePreferences();
		for (ButtonData elem : ButtonData.values()) {
			if (elem.getType() == R.id.quick_button)
				elem.setEnabled(gamePreferences.getValue(
						elem.getPreference(), Boolean.class));
		}

		// One constant is enough: its onValueChanged walks all constants, so every quick button
		// follows later preference changes.
		gamePreferences.addValueChangeListener(ButtonData.QB_AI);
	}

	public void onTouchDown(float x, float y, int pointerId) {
		for (ButtonData btn : ButtonData.values()) {
			// A button already held by a pointer is skipped, so a second finger cannot take it
			// over.
			if (btn.isVisible() && !btn.isLocked() && !btn.isPressed()) {
				if (btn.isTouchOnButton(x, y)) {
					// Locks every button, then unlocks only this one, so the others ignore touches
					// until this press ends.
					for (ButtonData lockedBtn : ButtonData.values())
						lockedBtn.setLocked(true);
					btn.setLocked(false);
					btn.setPressed(true);
					btn.bindToPointer(pointerId);
					return;
				}
			}
		}
	}

	public void onTouchMove(float x, float y, int pointerId) {
		for (ButtonData btn : ButtonData.values()) {
			if (btn.isVisible() && !btn.isLocked() && btn.isPressed()
					&& btn.getCurrentPointer() == pointerId)
				if (!btn.isTouchOnButton(x, y)) {
					for (ButtonData lockedBtn : ButtonData.values())
						lockedBtn.setLocked(false);
					btn.setPressed(false);
					btn.unbindPointer();
				}
		}
	}

	/**
	 * Only the pointer that pressed the button can trigger it, and only if it is released inside
	 * the button's bounds; released outside, it unlocks all buttons as sliding off does.
	 */
	public void onTouchUp(float x, float y, int pointerId) {
		for (ButtonData btn : ButtonData.values()) {
			if (btn.isVisible() && !btn.isLocked() && btn.isPressed()
					&& btn.getCurrentPointer() == pointerId) {
				if (btn.isTouchOnButton(x, y)) {
					mSounds.playSound(Sounds.SOUND_TYPE_CLICK);
					btn.setPressed(false);
					btn.unbindPointer();

					int btnType = btn.getType();
					if (btnType == R.id.button_menu) {
						// Buttons stay locked after opening the menu; unlockButtons must be called
						// later for them to react again.
						for (ButtonData lockedBtn : ButtonData.values())
							lockedBtn.setLocked(true);

						mGameManager.changeCurrentStatus(PlayerStatus.Status.MENU);
					} else {
						for (ButtonData lockedBtn : ButtonData.values())
							lockedBtn.setLocked(false);

						if (btnType == R.id.button_score) {
							if (mScoreTable != null && !mScoreTable.isShownNow()) {
								// On a single device, SCORE_FIRST and SCORE_SECOND show the table
								// for their own player only; in other games either one shows the
								// whole table.
								if (mGameManager.isSingleDeviceGame()) {
									if (btn == ButtonData.SCORE_FIRST) {
										if (!mScoreTable
												.isShownNowForFirstPlayerOnly())
											mScoreTable.showForFirstPlayer();
									} else if (btn == ButtonData.SCORE_SECOND) {
										if (!mScoreTable
												.isShownNowForSecondPlayerOnly())
											mScoreTable.showForSecondPlayer();
									}
								} else
									mScoreTable.show(ScoreTable.DURATION_NORMAL, false);

								mSounds.playSound(Sounds.SOUND_TYPE_SHOW_SCORE);
							}
						} else if (btnType == R.id.quick_button) {
							GamePreferences gamePreferences = mGameManager
									.getGamePreferences();
							Boolean newValue = !gamePreferences
									.getValue(btn.getPreference(),
											Boolean.class);
							gamePreferences.changePreference(
									btn.getPreference(), newValue.booleanValue(),
									true);

							// The message is sized by the first goal-scored bitmap, centered
							// horizontally with its top 5/3 of its height above the screen bottom.
							// On a 1080x1920 screen with a 300x120 bitmap it lands at x 390, y
							// 1720; the text comes from the new value.
							int messageAnimWidth = mDrawablesManager.mGoalScored[0]
									.getWidth();
							int messageAnimHeight = mDrawablesManager.mGoalScored[0]
									.getHeight();
							mGameManager.getView().showMessageAnimation(
									btn.getMessage(newValue), 
									(mScreenWidth - messageAnimWidth) / 2,
									mScreenHeight - messageAnimHeight * 5 / 3,
									1400, btn.getAngle());
							mSounds.playSound(Sounds.SOUND_TYPE_SHOW_SCORE);
						}
					}

					return;
				} else {
					unlockButtons();
					btn.setPressed(false);
					btn.unbindPointer();
				}
			}
		}
	}

	public void unlockButtons() {
		for (ButtonData lockedBtn : ButtonData.values())
			lockedBtn.setLocked(false);
	}

	public void drawPressedButton(Canvas canvas) {
		// Draws at most one button: the loop breaks at the first pressed one, even when no bitmap
		// was found.
		for (ButtonData btn : ButtonData.values()) {
			if (btn.isPressed()) {
				Bitmap bmp = null;

				int quickButtonIndex = btn.id();
				switch (btn.getType()) {
				case R.id.button_menu:
					bmp = mDrawablesManager.mBmpMenuButtonOnBottom;
					break;
				case R.id.button_score:
					bmp = mDrawablesManager.mBmpScoreButtonOnBottom;
					break;
				case R.id.quick_button:
					// The row is the quick button's offset from QB_AI and column 1 is its pressed
					// image; QB_SOUND, ordinal 6, reads row 2.
					bmp = mDrawablesManager.mArrQuickButtons[quickButtonIndex
							- ButtonData.QB_AI.id()][1];
					break;
				}

				if (bmp != null)
					btn.onDraw(canvas, bmp, mPaint);
				break;
			}
		}
	}

	public void drawEnabledButton(Canvas canvas) {
		for (ButtonData btn : ButtonData.values()) {
			// Expects only quick buttons to be enabled, since for the menu and score constants
			// id() - QB_AI.id() is negative. Column 2 holds the enabled image.
			if (btn.isVisible() && btn.isEnabled()) {
				Bitmap bmp = mDrawablesManager.mArrQuickButtons[btn.id()
						- ButtonData.QB_AI.id()][2];
				if (bmp != null)
					btn.onDraw(canvas, bmp, mPaint);
			}
		}
	}

	public int getVisibleQuickButtonsCount() {
		int count = 0;
		for (ButtonData btn : ButtonData.values()) {
			if (btn.getType() == R.id.quick_button && isVisibleButton(btn))
				count++;
		}
		return count;
	}

	/**
	 * Unlisted buttons are always visible. The second menu and score buttons and the AI and
	 * multiplayer quick buttons need a world goal position of exactly 10, the code for which
	 * ScoreBar draws two bars; the radar button needs isInNet() and a selectable radar preference.
	 */
	public boolean isVisibleButton(ButtonData btn) {
		boolean isVisible = true;

		final GamePreferences gamePreferences = mGameManager
				.getGamePreferences();
		switch (btn) {
		case MENU_SECOND:
		case SCORE_SECOND:
			isVisible = (mGameManager.getWorld().mGoalPos == 10);
			break;
		case QB_AI:
		case QB_MULTIPLAYER:
			isVisible = (mGameManager.getWorld().mGoalPos == 10);
			break;
		case QB_RADAR:
			isVisible = mGameManager.isInNet()
					&& gamePreferences
							.isPreferenceSelectable(gamePreferences.PREF_RADAR_ON_OFF_KEY);
			break;
		default:
			break;
		}

		return isVisible;
	}
}
