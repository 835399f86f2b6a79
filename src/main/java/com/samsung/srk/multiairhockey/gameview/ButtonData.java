/*
 * Holds the shared, mutable state of every on-screen control: two menu buttons, two score buttons
 * and five quick buttons that each toggle a boolean preference. Callers set bounds for hit testing
 * and rotation parameters for drawing, then flip the visible, locked, pressed and enabled flags
 * and bind a touch pointer as input arrives. Because enum constants are singletons, this state and
 * the static screen size are shared by every user of the enum. onValueChanged keeps quick-button
 * enabled flags in step with preference changes.
 */
package com.samsung.srk.multiairhockey.gameview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.menu.GamePreferences;

import java.io.Serializable;

public enum ButtonData implements GamePreferences.ValueChangeListener {
	/**
	 * Quick-button constants must stay contiguous with QB_AI first, because ordinal() minus
	 * QB_AI's ordinal is used as a row index into the quick-button bitmaps.
	 */
	MENU_FIRST(R.id.button_menu), MENU_SECOND(R.id.button_menu), SCORE_FIRST(
			R.id.button_score), SCORE_SECOND(R.id.button_score), QB_AI(
			R.id.quick_button, R.string.pref__key__bot__enabled,
			R.array.qb_bot_message), QB_MULTIPLAYER(R.id.quick_button,
			R.string.pref__allow_multiplayer__key,
			R.array.qb_multiplayer_message), QB_SOUND(R.id.quick_button,
			R.string.pref__sounds_on_off__key, R.array.qb_sound_message), QB_MUSIC(
			R.id.quick_button, R.string.pref__music_on_off__key,
			R.array.qb_music_message), QB_RADAR(R.id.quick_button,
			R.string.pref__radar_on_off__key, R.array.qb_radar_message);

	static int mScreenWidth, mScreenHeight;

	int mButtonType;

	int mPrefStringID;

	int mMessageID;

	int mAngle;
	int mCenterX;
	int mCenterY;
	int mRotatedLeft;
	int mRotatedTop;
	/**
	 * Id of the touch pointer that pressed this button; unbindPointer sets it to -1.
	 */
	int mPressedPointerId;

	boolean bIsVisible;
	boolean bIsLocked;
	boolean bIsPressed;
	boolean bIsEnabled;
	float mLeft;
	float mTop;
	float mRight;
	float mBottom;

	ButtonData(int buttonType) {
		mButtonType = buttonType;
	}

	ButtonData(int buttonType, int prefStringID, int messageID) {
		mButtonType = buttonType;
		mPrefStringID = prefStringID;
		mMessageID = messageID;
	}

	public int getType() {
		return mButtonType;
	}

	public int id() {
		return ordinal();
	}

	public void setBounds(float left, float top, float right, float bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	public void setRotatedParams(int degree, int left, int top, int centerX,
			int centerY) {
		mAngle = degree;
		mCenterX = centerX;
		mCenterY = centerY;
		mRotatedLeft = left;
		mRotatedTop = top;
	}

	/**
	 * Draws at the rotated top-left with or without rotation, so setRotatedParams must be called
	 * even for unrotated buttons; the setBounds rectangle is not used here. A null bitmap marks
	 * the button invisible, and the touch handlers then ignore it.
	 */
	public void onDraw(Canvas canvas, Bitmap bitmap, Paint paint) {
		if (bitmap != null) {
			if (mAngle != 0) {
				canvas.save();
				canvas.rotate(mAngle, mCenterX, mCenterY);
				canvas.drawBitmap(bitmap, mRotatedLeft, mRotatedTop, paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(bitmap, mRotatedLeft, mRotatedTop, paint);
			}
			setVisible(true);
		} else
			setVisible(false);
	}

	public static void setScreen(int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}

	public void setVisible(boolean bValue) {
		bIsVisible = bValue;
	}

	public void setLocked(boolean bValue) {
		bIsLocked = bValue;
	}

	public void setPressed(boolean bValue) {
		bIsPressed = bValue;
	}

	public void setEnabled(boolean bValue) {
		bIsEnabled = bValue;
	}

	public void bindToPointer(int pointerId) {
		mPressedPointerId = pointerId;
	}

	public void unbindPointer() {
		mPressedPointerId = -1;
	}

	public int getCurrentPointer() {
		return mPressedPointerId;
	}

	public boolean isVisible() {
		return bIsVisible;
	}

	public boolean isLocked() {
		return bIsLocked;
	}

	public boolean isPressed() {
		return bIsPressed;
	}

	public boolean isEnabled() {
		return bIsEnabled;
	}

	public float getLeft() {
		return mLeft;
	}

	public float getTop() {
		return mTop;
	}

	public float getRight() {
		return mRight;
	}

	public float getBottom() {
		return mBottom;
	}

	/**
	 * Edges count as inside, so a touch exactly on mRight or mBottom is a hit.
	 */
	public boolean isTouchOnButton(float xPos, float yPos) {
		return (xPos >= mLeft && xPos <= mRight && yPos >= mTop && yPos <= mBottom);
	}

	public boolean isPositionLeft() {
		return (mLeft == 0);
	}

	public boolean isPositionTop() {
		return (mTop == 0);
	}

	/**
	 * Exact float comparison: true only when the right edge was set to exactly the screen width.
	 */
	public boolean isPositionRight() {
		return (mRight == mScreenWidth);
	}

	public boolean isPositionBottom() {
		return (mBottom == mScreenHeight);
	}

	public String getPreference() {
		return mButtonType == R.id.quick_button ? GameManager.getInstance()
				.getResources().getString(mPrefStringID) : null;
	}

	/**
	 * Element 0 of the message array is the enabled text and element 1 the disabled one; non-quick
	 * buttons return null.
	 */
	public String getMessage(boolean isEnabled) {
		String message = null;
		if (mButtonType == R.id.quick_button) {
			String[] messages = GameManager.getInstance().getResources()
					.getStringArray(mMessageID);
			message = isEnabled ? messages[0] : messages[1];
		}
		return message;
	}

	@Override
	public void onValueChanged(String key, Serializable newValue,
			boolean changedByUser) {
		// Scans every constant, so one registered constant updates each quick button whose key
		// matches; other buttons have a null preference, which key.equals never matches. The value
		// must be a Boolean, or the cast throws ClassCastException.
		for (ButtonData elem : ButtonData.values())
			if (key.equals(elem.getPreference()))
				elem.setEnabled((Boolean) newValue);
	}

	public float getAngle() {
		return mAngle;
	}

}
