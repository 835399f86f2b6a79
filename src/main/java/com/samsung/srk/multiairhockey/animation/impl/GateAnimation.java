/*
 * Flashes frames over the goal bodies of the physics world for 400 ms. start launches a
 * CountDownTimer whose ticks step the main frame index forward and then back, registers the draw
 * task with the DrawManager, and notifies the listener; the task reads the current indices on
 * every draw. Timer completion or cancel unregisters the task and reports to the listener. prepare
 * must be called before start, because start and both end paths use mDrawManager.
 */
package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.PhysicalWorld;
import com.samsung.srk.multiairhockey.animation.IAnimationListener;
import com.samsung.srk.multiairhockey.animation.IVisualAnimation;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

/**
 * While registered, this draws a frame over each body tagged GOAL_LINE_ID and another over each
 * body tagged GOAL_POST_ID. It walks the world's body list on every draw.
 */
public class GateAnimation implements IVisualAnimation {

  private static final int DEFAULT_ANIMATION_START_DELAY = 50;
  private static final int ANIMATION_TIME_DURATION = 400;
  private final Paint mPaint;
  private final PhysicalWorld mWorld;

  private final byte mGoalPosition;
  private Bitmap[] mAnimationBitmaps;
  private Bitmap[] mAnimationAdditionalBitmap;
  private int mBitmapPointer;
  private int mBitmapAdditionalPointer;
  /**
   * Goal-post bodies get the additional frame centred on the body position scaled by Utils.fScale.
   * Goal-line bodies get the main frame centred on twice that scaled position. Bodies without user
   * data are skipped, and other ids draw nothing.
   */
  private final IDrawTask mTask = new IDrawTask() {
    @Override
    public void draw(Canvas canvas) {
      Bitmap currentBitmap = mAnimationBitmaps[mBitmapPointer];
      Bitmap currentAdditionalBitmap = mAnimationAdditionalBitmap[mBitmapAdditionalPointer];
      Body b = mWorld.getBodyList();
      while (b != null) {
        if (b.m_userData == null) {
          b = b.getNext();
          continue;
        }
        final int bodyID = (Integer) b.getUserData();
        final Vec2 dataCenter = b.getPosition();
        switch (bodyID) {
          case Utils.GOAL_POST_ID:
            canvas.drawBitmap(currentAdditionalBitmap,
                Utils.fScale * dataCenter.x - currentAdditionalBitmap.getWidth() * 0.5f,
                Utils.fScale * dataCenter.y - currentAdditionalBitmap.getHeight() * 0.5f, mPaint);
            break;
          // gate body
          case Utils.GOAL_LINE_ID:

            switch (mGoalPosition) {
              case 0:
              case 1:
                canvas.drawBitmap(currentBitmap,
                    Utils.fScale * dataCenter.x * 2 - currentBitmap.getWidth() * 0.5f,
                    Utils.fScale * dataCenter.y * 2 - currentBitmap.getHeight() * 0.5f, mPaint);
                break;
              case 2:
              case 3:
                canvas.drawBitmap(currentBitmap,
                    Utils.fScale * dataCenter.x * 2 - currentBitmap.getWidth() * 0.5f,
                    Utils.fScale * dataCenter.y * 2 - currentBitmap.getHeight() * 0.5f, mPaint);
                break;
            }
            break;
        }
        b = b.getNext();
      }

    }
  };
  private DrawManager mDrawManager;
  private IAnimationListener mListener;
  private CountDownTimer mCountDownTimer;

  public GateAnimation(final DrawablesManager drawablesManager,
                       final PhysicalWorld world,
                       final byte goalPosition) {
    mGoalPosition = goalPosition;
    mWorld = world;
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    initializeBitmapArray(drawablesManager, mGoalPosition);
  }

  private void initializeBitmapArray(final DrawablesManager d,
                                     final byte pos) {
  }

  @Override
  public void prepare(DrawManager drawManager) {
    mDrawManager = drawManager;
  }

  @Override
  public void setAnimationListener(IAnimationListener listener) {
    mListener = listener;
  }

  @Override
  public void start() {
    start(DEFAULT_ANIMATION_START_DELAY);
  }

  @Override
  public void start(int delay) {
    // The additional frame index stays at 1 for the whole run and is reset to 0 only in onFinish,
    // so goal posts show a single frame while the animation runs.
    mBitmapAdditionalPointer = 1;
    // The delay is used as the timer's tick interval, so the default 50 ms over 400 ms gives
    // roughly eight ticks.
    mCountDownTimer = new CountDownTimer(ANIMATION_TIME_DURATION,
        delay) {
      int len = mAnimationBitmaps.length - 1;
      int i = 0;

      @Override
      public void onFinish() {
        mBitmapPointer = 0;
        mBitmapAdditionalPointer = 0;
        onComplete();
      }

      // moves the frame pointer forward, then back towards the first frame
      @Override
      public void onTick(long d) {
        // Trace with 5 frames (len 4): the ticks show 0, 1, 2, 3; len then becomes 0, so only the
        // last branch applies and the ticks show 2, 1, 0, and then 0 for the remaining ticks.
        mBitmapPointer = i;
        if (i < len - 1) {
          i++;
        } else if (i == len - 1) {
          len = 0;
          i--;
        } else if (i > 0) {
          i--;
        }
      }
    }.start();
    // From here the task draws on every frame until onComplete or onCancel unregisters it.
    mDrawManager.registerRepeatedTask(mTask, 4);
    onStart();
  }

  @Override
  public void cancel() {
    // The timer is stopped too, so it does not complete the animation after the cancel.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    // Unregisters the task and reports onCancel even if start was never called, so prepare must
    // already have set mDrawManager.
    onCancel();
  }

  private void onStart() {
    if (mListener != null) {
      mListener.onStart();
    }
  }

  /**
   * Runs from the timer's onFinish after both indices are reset to 0; the listener is optional.
   */
  private void onComplete() {
    mDrawManager.unregisterRepeatedTask(mTask);
    if (mListener != null) {
      mListener.onComplete();
    }
  }

  private void onCancel() {
    mDrawManager.unregisterRepeatedTask(mTask);
    if (mListener != null) {
      mListener.onCancel();
    }
  }
}
