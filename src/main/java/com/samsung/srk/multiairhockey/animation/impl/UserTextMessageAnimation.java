package com.samsung.srk.multiairhockey.animation.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.TypedValue;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.animation.IAnimationListener;
import com.samsung.srk.multiairhockey.animation.IVisualAnimation;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;

/**
 * Simple text animation. Can be started in custom point. Runs only once (not
 * infinitely) at all.
 * 
 * Logic is the following: shows a sequence of the pre-defined bitmaps - on the
 * last one write the specified message.
 * 
 */
public class UserTextMessageAnimation implements IVisualAnimation {

	private Bitmap[] mAnimationBitmaps;

	private float leftPos;
	private float topPos;
	private int animationDuration;

	private IAnimationListener mListener;
	private CountDownTimer mCountDownTimer;
	private DrawManager mDrawManager;
	private int mBitmapPointer;
	private String mText;
	private int fontHeight;
	private float mCanvasRotationAngle;

	/**
	 * Start animation every N miliseconds. This one is used by default in it's
	 * start() method.
	 */
	private static final int DEFAULT_ANIMATION_START_DELAY = 30;

	private final Paint mPaint = new Paint();

	/**
	 * The core method which draws animation for the concrete frame.
	 */
	private final IDrawTask mTask = new IDrawTask() {
		@Override
		public void draw(Canvas canvas) {
			// mBitmapPointer is advanced by the timer's onTick; this task only reads it.
			Bitmap currBitmap = mAnimationBitmaps[mBitmapPointer];

			// Save and restore are guarded by the same condition so that each restore always pairs
			// with a save.
			if (mCanvasRotationAngle != 0)
				canvas.save();
			if (mCanvasRotationAngle != 0) {
				canvas.rotate(mCanvasRotationAngle, GameManager.getInstance()
						.getView().getScreenWidthPixels() / 2, GameManager
						.getInstance().getView().getScreenHeightPixels() / 2);
			}
			canvas.drawBitmap(currBitmap, leftPos, topPos, null);
			if (mBitmapPointer == mAnimationBitmaps.length - 1) {
				// Text is drawn only on the last frame, centred on the bitmap. The baseline sits
				// half the text height below the centre; e.g. top 100, bitmap height 200,
				// fontHeight 40 puts the baseline at 220.
				canvas.drawText(mText, leftPos + getAnimationWidth() / 2
						- mPaint.measureText(mText) / 2, topPos
						+ getAnimationHeight() / 2 + fontHeight / 2, mPaint);
			}
			if (mCanvasRotationAngle != 0)
				canvas.restore();
		}
	};

	/**
	 * Get the animation width.
	 * 
	 * @return animation width
	 */
	public float getAnimationWidth() {
		return mAnimationBitmaps != null ? mAnimationBitmaps[0].getWidth() : 0;
	}

	/**
	 * Get the animation height
	 * 
	 * @return animation height
	 */
	public float getAnimationHeight() {
		return mAnimationBitmaps != null ? mAnimationBitmaps[0].getHeight() : 0;
	}

	/**
	 * Set the user text message.
	 * 
	 * @param message
	 *            the text to be set
	 */
	public void setMessage(String message) {
		mText = message;
		// The message must not be null, since its length is measured. fontHeight comes from the
		// paint's current size, so the text is positioned correctly only after the constructor has
		// set that size.
		this.fontHeight = getFontHeight(mText);
	}

	/**
	 * Create a new instance of <code>UserTextMessageAnimation</code> class.
	 * 
	 * @param context
	 *            the context to retrieve resources from
	 * @param drawablesManager
	 *            the {@link DrawablesManager} instance to get animation
	 *            bitmaps from
	 */
	public UserTextMessageAnimation(Context context,
			DrawablesManager drawablesManager) {
		initializeBitmapArray(drawablesManager);
		// Setting up the paint.
		Typeface biggerFontType = Typeface.createFromAsset(context.getAssets(),
				"fonts/play_bold.ttf");
		mPaint.setTypeface(biggerFontType);
		TypedValue size = new TypedValue();
		context.getResources().getValue(R.dimen.usertextmessageanimation_font_size,
				size, true);
		mPaint.setTextSize(size.getFloat());
		mPaint.setColor(Color.WHITE);
	}

	private void initializeBitmapArray(DrawablesManager drawablesManager) {
		mAnimationBitmaps = drawablesManager.mGoalScored;
	}

	@Override
	public void prepare(DrawManager drawManager) {
		mDrawManager = drawManager;
	}

	@Override
	public void setAnimationListener(IAnimationListener listener) {
		mListener = listener;
	}

	/**
	 * Starts the animation. Bitmap will be drawn from the given position.
	 * 
	 * @param xPos
	 *            - the coordinate of the start point of animation (X)
	 * @param yPos
	 *            - the coordinate of the start point of animation (Y)
	 * @param animationDuration
	 *            - the total animation duration in milliseconds
	 * @param canvasRotationAngle
	 *            - the rotation angle for whole canvas
	 * 
	 */
	public void start(float xPos, float yPos, int animationDuration,
			float canvasRotationAngle) {
		// Resetting the pointer makes a restart begin from the first bitmap.
		mBitmapPointer = 0;
		leftPos = xPos;
		topPos = yPos;
		this.animationDuration = animationDuration;
		mCanvasRotationAngle = canvasRotationAngle;
		// The position, duration and angle stored above are kept, so a later start() call reuses
		// them.
		start(DEFAULT_ANIMATION_START_DELAY);
	}

	@Override
	public void start() {
		start(DEFAULT_ANIMATION_START_DELAY);
	}

	@Override
	public void start(int animationFrequency) {
		// The previous timer is cancelled so that two timers never drive the same pointer.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = new CountDownTimer(animationDuration,
				animationFrequency) {
			private int i = 0;
			// The frame count is captured when the timer is created.
			private int len = mAnimationBitmaps.length;

			@Override
			public void onFinish() {
				// The pointer is reset before onComplete unregisters the draw task.
				mBitmapPointer = 0;
				onComplete();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				mBitmapPointer = i;
				// Less than, and NOT less than OR EQUAL, because text has to
				// appear on the last bitmap.
				if (i < len - 1) {
					i++;
				}
			}
		};
		mCountDownTimer.start();
		// prepare() must have been called first, because mDrawManager is used here and in
		// onComplete without a null check.
		mDrawManager.registerRepeatedTask(mTask, 4);
		onStart();
	}

	@Override
	public void cancel() {
		onCancel();
	}

	private void onStart() {
		if (mListener != null) {
			mListener.onStart();
		}
	}

	private void onComplete() {
		mDrawManager.unregisterRepeatedTask(mTask);
		if (mListener != null) {
			mListener.onComplete();
		}
	}

	private void onCancel() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (mDrawManager != null) {
			mDrawManager.unregisterRepeatedTask(mTask);
		}
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	private int getFontHeight(String text) {
		Rect bounds = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.height();
	}

	/**
	 * Goal positions 0, 1 and 2 map to 90, 270 and 180 degrees. Any other value leaves the canvas
	 * unrotated.
	 */
	public float getCanvasRotateAngle(byte goalPosition) {
		switch (goalPosition) {
		case 0:
			return 90f;
		case 1:
			return 270f;
		case 2:
			return 180f;
		default:
			return 0;
		}
	}
}
