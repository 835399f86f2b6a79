/*
 * Steps through an array of frame values on a CountDownTimer, passing each frame to the value
 * listener and reporting start, completion and cancellation to the animation listener. The setters
 * configure it before start. The timer, its duration and its tick interval are fixed on the first
 * start and reused on every later start or recursive loop. Regular mode walks from the start index
 * to the finish index. Circular mode walks up to the last frame and then back down to the finish
 * index.
 */
package com.samsung.srk.multiairhockey.animation;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class BaseAnimator<T> implements IAnimator<T> {
	private CountDownTimer mTimer;
	private IValueUpdateListener<T> mUpdateListener;
	private IAnimationListener mAnimationListener;
	
	private int mFrameDelay = DEFAULT_FRAME_DELAY;
	public static final int DEFAULT_FRAME_DELAY = 100;
	private boolean mIsAnimateRecursively;
	
	/**
	 * -1 means unset: the first timer build turns the start index into 0 and the finish index into
	 * the last array index.
	 */
	private int mStartFrameIndex = -1;
	private int mFinishFrameIndex = -1;
	private boolean mIsCircularAnimation = false;
	private boolean mIsInProgress;
	
	/**
	 * Set before each timer start so that the first tick resets the frame pointer. The same timer
	 * object is reused, so without this its pointer would keep the previous run's position.
	 */
	private boolean mIsJustTimerStart;

	private T[] mValues;
	
	@Override
	public void setValues(T[] frames) {
		mValues = frames;
	}
	
	@Override
	public void setStartFrameIndex(int startIndex) {
		mStartFrameIndex = startIndex;
	}
	
	@Override
	public void setFinishFrameIndex(int finishIndex) {
		mFinishFrameIndex = finishIndex;
	}
	
	@Override
	public void setFrameDelay(int frameDelay) {
		mFrameDelay = frameDelay;
	}
	
	@Override
	public void setValueUpdateListener(IValueUpdateListener<T> updateListener) {
		mUpdateListener = updateListener;
	}
	
	@Override
	public void setAnimationListener(IAnimationListener animationListener) {
		mAnimationListener = animationListener;
	}

	@Override
	public void setAnimateRecursively(boolean recursively) {
		mIsAnimateRecursively = recursively;
	}
	
	@Override
	public void setAnimateCirculary(boolean isCirculary) {
		mIsCircularAnimation = isCirculary;
	}
	
	@Override
	public void start() throws ValuesNotInitializedException {
		/* === CHECK FOR PARAMETERS === */
		if (checkValuesNotInitialized()) {
			throw new ValuesNotInitializedException();
		}
		
		/* === STARTING TIMER === */
		startTimer();
		
		 /* === CALL LISTENER === */
		onStart();
	}

	private void startTimer() {
		if (mTimer == null) {
			initializeTimer();
		}
		
		mIsJustTimerStart = true;
		mTimer.start();		
	}

	private void initializeTimer() {
		/* === FIX PARAMETERS === */
		if (mStartFrameIndex == -1) {
			mStartFrameIndex = 0;
		}
		if (mFinishFrameIndex == -1) {
			mFinishFrameIndex = mValues.length-1;
		}
		
		long duration;
		if (!mIsCircularAnimation) {
			// Allows one tick per frame plus one spare delay: frames 0 to 9 at 100 ms give 10*100
			// + 100 = 1100 ms. The spare uses DEFAULT_FRAME_DELAY, not mFrameDelay.
			duration = ((mFinishFrameIndex-mStartFrameIndex)+1)*mFrameDelay+DEFAULT_FRAME_DELAY;
		} else {
			// Covers the way up to the last frame and back down: 10 frames with start 0 and finish
			// 0 at 100 ms give (10 + 10 - 1)*100 + 100 = 2000 ms.
			duration = ((mValues.length-mStartFrameIndex) + (mValues.length-mFinishFrameIndex) - 1)*mFrameDelay+DEFAULT_FRAME_DELAY;
		}
		
		/* === ANIMATION === */
		mTimer = new CountDownTimer(duration, mFrameDelay) {
			private int valuePointer;
			boolean isLastFrameReached = false;

			@Override
			public void onTick(long millisUntilFinished) {
				if (mIsJustTimerStart) {
					mIsJustTimerStart = false;
					valuePointer = mStartFrameIndex;
					isLastFrameReached = false;
					onTimerUpdate(mValues[valuePointer]);
				} else {
					if (!mIsCircularAnimation) {
						/* === REGULAR ANIMATION === */
						if (valuePointer < mFinishFrameIndex) {
							onTimerUpdate(mValues[++valuePointer]);
						}
					} else {
						/* === CIRCULAR ANIMATION === */
						if (!isLastFrameReached && valuePointer < mValues.length-1) {
							onTimerUpdate(mValues[++valuePointer]);
						} else {
							// Once past the last frame, the pointer walks back down and stops when
							// it reaches the finish index.
							if (valuePointer > mFinishFrameIndex) {
								isLastFrameReached = true;
								onTimerUpdate(mValues[--valuePointer]);
							}
						}
					}
				}
			}

			@Override
			public void onFinish() {
				if (mIsAnimateRecursively) {
					startTimer();
				} else {
					// Without recursion, one more tick shows the next frame if any is left, and
					// then onComplete runs. With recursion the timer restarts, and neither onStart
					// nor onComplete is called again.
					onTick(0);
					onComplete();
				}
			}
		};
	}
	
	@Override
	public void start(int startDelay) throws ValuesNotInitializedException {
		/* === CHECK FOR PARAMETERS === */
		if (checkValuesNotInitialized()) {
			throw new ValuesNotInitializedException();
		}
		
		/* === GET LOOPER === */
		// A thread without a looper has the main looper run the delayed start and the timer, so
		// the calling thread goes on at once.
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		
		/* === START ANIMATION AFTER DELAY === */
		Handler handler = new Handler(looper);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start();
			}
		}, startDelay);
	}
	

	@Override
	public void cancel() {
		 onCancel();
	}

	/* === PRIVATE METHODS === */
	private boolean checkValuesNotInitialized() {
		return mValues == null;
	}
	
	private void onTimerUpdate(T updatedValue) {
		if (mUpdateListener != null) {
			mUpdateListener.onValueUpdate(updatedValue);
		}
	}
	
	private void onStart() {
		mIsInProgress = true;
		 /* === CALL LISTENER === */
		if (mAnimationListener!= null) {
			mAnimationListener.onStart();
		}		
	}

	private void onComplete() {
		mIsInProgress = false;
		/* === CALL LISTENER === */
		if (mAnimationListener != null) {
			mAnimationListener.onComplete();
		}
	}
	 
	private void onCancel() {
		// onStart sets mIsInProgress, and only onComplete or this method clear it. A recursive
		// animation therefore stays in progress until cancelled, and cancel before start does
		// nothing.
		if (mIsInProgress) {
			 mIsInProgress = false;
			 mTimer.cancel();
			 /* === CALL LISTENER === */		 
			 if (mAnimationListener != null) {
				 mAnimationListener.onCancel();
			 }
		}
	}
	
}
