/*
 * Plays a short, non-looping splash sprite in the screen quadrant that contains a cursor point.
 * The constructor turns the cursor into a side code, asks the overridable initializeSprites for
 * frames and initializeBasePoint for the top-left position, then passes the position and side code
 * to the SpriteAnimation base. Subclasses change only those two hooks. Because the hooks run
 * inside the constructor, a subclass's own fields are not yet initialised when they are called.
 */
package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.animation.SpriteAnimation;
import com.samsung.srk.multiairhockey.graphics.ZOrder;
import com.samsung.srk.multiairhockey.util.Utils;

public class CornerSplashAnimation extends SpriteAnimation {

  private static final int ANIMATION_DURATION = 300;
  private final Bitmap[] mSprites;

  public CornerSplashAnimation(DrawablesManager drawablesManager,
                               float xCursor,
                               float yCursor,
                               int screenWidth,
                               int screenHeight) {
    super();
    final int animationSide =
        determineAnimationSide(xCursor, yCursor, screenWidth, screenHeight);
    // The frames are loaded before the base point is computed because the base point needs the
    // first frame's size, so the array must have at least one element.
    mSprites = initializeSprites(drawablesManager, animationSide);
    Point basePoint = initializeBasePoint(animationSide, mSprites[0], screenWidth, screenHeight);
    setPosition(basePoint.x, basePoint.y);
    setSidePosition(animationSide);
  }

  private int determineAnimationSide(float xCursor, float yCursor, int screenWidth, int screenHeight) {
    final int middleX = screenWidth / 2;
    final int middleY = screenHeight / 2;

    // Cursor coordinates are multiplied by Utils.fScale before being compared with half the screen
    // size in pixels.
    final float normalizedXCursor = xCursor * Utils.fScale;
    final float normalizedYCursor = yCursor * Utils.fScale;

    // LEFT BOTTOM - 0,
    // RIGHT TOP - 1,
    // RIGHT BOTTOM - 2,
    // LEFT TOP - 3
    return (normalizedXCursor < middleX
        ? (normalizedYCursor > middleY ? 0 : 3)
        : (normalizedYCursor > middleY) ? 2 : 1);
  }

  protected Bitmap[] initializeSprites(DrawablesManager drawablesManager, int animationSide) {
    return drawablesManager.mCornerSplashAnimationRightBottom;
  }

  protected Point initializeBasePoint(int animationSide,
                                      Bitmap sprite,
                                      int screenWidth,
                                      int screenHeight) {
    float x = 0;
    float y = 0;
    switch (animationSide) {
      //LEFT BOTTOM
      case 0:
        // Each corner is inset by 0.16f * Utils.fScale from both edges. The right and bottom cases
        // also subtract the sprite size so its far edge sits at that inset. The result is
        // truncated to int.
        x = 0.16f * Utils.fScale;
        y = screenHeight - Utils.fScale * 0.16f - sprite.getHeight();
        break;
      //RIGHT TOP
      case 1:
        x = screenWidth - Utils.fScale * 0.16f - sprite.getWidth();
        y = 0.16f * Utils.fScale;
        break;
      //RIGHT BOTTOM
      case 2:
        x = screenWidth - Utils.fScale * 0.16f - sprite.getWidth();
        y = screenHeight - Utils.fScale * 0.16f - sprite.getHeight();
        break;
      //LEFT TOP
      case 3:
        x = 0.16f * Utils.fScale;
        y = 0.16f * Utils.fScale;
        break;
    }
    return new Point((int) x, (int) y);
  }

  @Override
  protected Bitmap[] getSpriteArray() {
    return mSprites;
  }

  @Override
  protected int getAnimationDuration() {
    return ANIMATION_DURATION;
  }

  @Override
  protected boolean isInfinite() {
    return false;
  }

  @Override
  protected int getZOrder() {
    return ZOrder.ANIMATION_WALL_CORNER_SPLASH;
  }
}
