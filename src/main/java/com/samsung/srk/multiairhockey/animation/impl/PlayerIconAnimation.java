/*
 * Plays a player-icon intro in stages on the DrawManager: an appear sprite animation, then a
 * static icon drawn over the last appear frame, and optionally a selection ring that plays its own
 * appear stage and then loops. prepareAnimation builds and prepares every stage and wires
 * listeners so that each stage's completion starts the next. startAnimation starts only the first
 * stage, either immediately or after a delay through a Handler. cancelAnimation drops a pending
 * delayed start and stops every stage. If prepareAnimation has not run, start does nothing.
 */
package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.animation.IAnimationListener;
import com.samsung.srk.multiairhockey.animation.SpriteAnimation;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;
import com.samsung.srk.multiairhockey.graphics.ZOrder;

public class PlayerIconAnimation {
  /**
   * Stage lengths in milliseconds, handed to the three sprite animations.
   */
  private final int appearIconDuration = 700;
  private final int appearSelectionDuration = 900;
  private final int selectionOneCircleDuration = 900;
  private DrawManager mDrawManager;
  private final DrawablesManager mDrawablesManager;
  private int mStartDelay;
  private PlayerIconAppearAnimation mPlayerIconAppearAnimation;
  private PlayerSelectionAppearAnimation mPlayerSelectionAppearAnimation;
  private PlayerSelectionAnimation mPlayerSelectionAnimation;
  private DrawTaskPlayerIcon mDrawTaskPlayerIcon;
  private boolean bShowPlayerSelectionAnimation;
  /**
   * Set to true as soon as a start is requested, even while the start is still delayed, and set to
   * false only by cancelAnimation; the stages finishing does not clear it.
   */
  private boolean bIsShownNow = false;
  /**
   * Built with the no-argument constructor, so delayed starts run on the looper of the thread that
   * creates this object.
   */
  private Handler mHandler = new Handler();

  public PlayerIconAnimation(final DrawablesManager drawablesManager,
                             final DrawManager drawManager) {
    mDrawablesManager = drawablesManager;
    mDrawManager = drawManager;
  }

  public void prepareAnimation(final Bitmap playerIcon,
                               final int basePointX,
                               final int basePointY,
                               final boolean showPlayerSelectionAnimation,
                               final int duration,
                               final float canvasRotation) {

    bShowPlayerSelectionAnimation = showPlayerSelectionAnimation;

    mPlayerIconAppearAnimation = new PlayerIconAppearAnimation(basePointX, basePointY, appearIconDuration, canvasRotation);
    mPlayerIconAppearAnimation.prepare(mDrawManager);
    // The background is the last frame of the appear sequence, drawn beneath the player icon at
    // the same point.
    mDrawTaskPlayerIcon = new DrawTaskPlayerIcon(mDrawablesManager.mArrBmpPlayerIconAppear[mDrawablesManager.mArrBmpPlayerIconAppear.length - 1],
        playerIcon, basePointX, basePointY, canvasRotation);
    if (bShowPlayerSelectionAnimation) {
      // Prepare selection animations (do not start); the looped one starts after the appear one completes
      mPlayerSelectionAnimation = new PlayerSelectionAnimation(basePointX, basePointY, selectionOneCircleDuration, canvasRotation);
      mPlayerSelectionAnimation.prepare(mDrawManager);
      mPlayerSelectionAppearAnimation = new PlayerSelectionAppearAnimation(basePointX, basePointY, appearSelectionDuration, canvasRotation);
      mPlayerSelectionAppearAnimation.prepare(mDrawManager);
      mPlayerSelectionAppearAnimation.setAnimationListener(new IAnimationListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
          // The looped selection ring is started only from here, when its appear stage completes.
          mPlayerSelectionAnimation.start();
        }

        @Override
        public void onCancel() {

        }
      });
    }

    mPlayerIconAppearAnimation.setAnimationListener(new IAnimationListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onComplete() {
        // The static icon task is registered only after the appear stage completes; the selection
        // stages follow only if requested in prepareAnimation.
        mDrawManager.registerRepeatedTask(mDrawTaskPlayerIcon, ZOrder.UNDER_INFO);
        if (bShowPlayerSelectionAnimation) mPlayerSelectionAppearAnimation.start();
      }

      @Override
      public void onCancel() {
      }
    });
  }

  public void startAnimation(int startDelay) {
    mStartDelay = startDelay;
    // A delay of exactly zero starts synchronously on the calling thread; any other value goes
    // through postDelayed.
    if (startDelay == 0)
      start();
    else mHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        start();
      }
    }, mStartDelay);

    bIsShownNow = true;
  }

  private void start() {
    // Returns quietly when prepareAnimation has not run yet.
    if (mPlayerIconAppearAnimation == null || mDrawTaskPlayerIcon == null) return;
    mPlayerIconAppearAnimation.start();
  }

  public boolean isShownNow() {
    return bIsShownNow;
  }

  public void cancelAnimation() {
    // Removes every pending callback of this Handler, so a delayed start requested before the
    // cancel never runs.
    mHandler.removeCallbacksAndMessages(null);
    if (mPlayerIconAppearAnimation == null || mDrawTaskPlayerIcon == null) return;
    mPlayerIconAppearAnimation.cancel();
    mDrawManager.unregisterRepeatedTask(mDrawTaskPlayerIcon);
    // bShowPlayerSelectionAnimation holds the value from the latest prepareAnimation, so the
    // selection stages are cancelled only when that call created them.
    if (bShowPlayerSelectionAnimation && mPlayerSelectionAppearAnimation != null &&
        mPlayerSelectionAnimation != null) {
      mPlayerSelectionAppearAnimation.cancel();
      mPlayerSelectionAnimation.cancel();
    }
    bIsShownNow = false;
  }

  /**
   * Draws the background and then the player icon at the same top-left point, rotated about the
   * screen centre. save and restore keep the rotation from affecting other tasks' drawing.
   */
  private class DrawTaskPlayerIcon implements IDrawTask {
    private float mXCoord, mYCoord, mCanvasRotationAngle;

    private Bitmap mPlayerIconBackground;
    private Bitmap mPlayerIconBitmap;

    public DrawTaskPlayerIcon(Bitmap playerIconBackground, Bitmap playerIconBitmap,
                              float x, float y, float canvasRotation) {
      mPlayerIconBackground = playerIconBackground;
      mPlayerIconBitmap = playerIconBitmap;
      mXCoord = x;
      mYCoord = y;
      mCanvasRotationAngle = canvasRotation;
    }

    @Override
    public void draw(Canvas canvas) {
      canvas.save();
      canvas.rotate(mCanvasRotationAngle, GameManager.getInstance().getView().getScreenWidthPixels() / 2,
          GameManager.getInstance().getView().getScreenHeightPixels() / 2);
      canvas.drawBitmap(mPlayerIconBackground, mXCoord, mYCoord, null);
      canvas.drawBitmap(mPlayerIconBitmap, mXCoord, mYCoord, null);
      canvas.restore();
    }
  }

  /**
   * The only stage that reports isInfinite as true. It is started by the selection appear stage's
   * listener and stopped by cancelAnimation.
   */
  private class PlayerSelectionAnimation extends SpriteAnimation {

    private final Bitmap[] mSprites;
    private final int animationDuration;

    protected PlayerSelectionAnimation(int x, int y, int duration, float canvasRotation) {
      super(x, y, canvasRotation, -1);
      mSprites = mDrawablesManager.mArrBmpPlayerSelection;
      animationDuration = duration;
    }

    @Override
    protected Bitmap[] getSpriteArray() {
      return mSprites;
    }

    @Override
    protected int getAnimationDuration() {
      return animationDuration;
    }

    @Override
    protected boolean isInfinite() {
      return true;
    }

    @Override
    protected int getZOrder() {
      return ZOrder.INFO;
    }
  }

  /**
   * One-shot appear stage for the selection ring; its completion listener starts
   * PlayerSelectionAnimation.
   */
  private class PlayerSelectionAppearAnimation extends SpriteAnimation {

    private final Bitmap[] mSprites;
    private final int animationDuration;

    protected PlayerSelectionAppearAnimation(int x, int y, int duration, float canvasRotation) {
      super(x, y, canvasRotation, -1);
      mSprites = mDrawablesManager.mArrBmpPlayerSelectionAppear;
      animationDuration = duration;
    }

    @Override
    protected Bitmap[] getSpriteArray() {
      return mSprites;
    }

    @Override
    protected int getAnimationDuration() {
      return animationDuration;
    }

    @Override
    protected boolean isInfinite() {
      return false;
    }

    @Override
    protected int getZOrder() {
      return ZOrder.INFO;
    }
  }

  /**
   * First stage of the sequence, started by start(); its completion registers the static icon
   * task.
   */
  private class PlayerIconAppearAnimation extends SpriteAnimation {

    private final Bitmap[] mSprites;
    private final int animationDuration;

    protected PlayerIconAppearAnimation(int x, int y, int duration, float canvasAngle) {
      super(x, y, canvasAngle, -1);
      mSprites = mDrawablesManager.mArrBmpPlayerIconAppear;
      animationDuration = duration;
    }

    @Override
    protected Bitmap[] getSpriteArray() {
      return mSprites;
    }

    @Override
    protected int getAnimationDuration() {
      return animationDuration;
    }

    @Override
    protected boolean isInfinite() {
      return false;
    }

    @Override
    protected int getZOrder() {
      return ZOrder.INFO;
    }
  }
}
