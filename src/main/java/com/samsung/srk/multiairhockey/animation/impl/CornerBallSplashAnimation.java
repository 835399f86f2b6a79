/*
 * Corner splash variant that uses its own sprite array and places the sprite flush against a
 * screen corner, with no inset. The base constructor picks the corner from the cursor position,
 * and the timing, z-order and drawing are all inherited.
 */
package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.samsung.srk.multiairhockey.DrawablesManager;

public class CornerBallSplashAnimation extends CornerSplashAnimation {

  public CornerBallSplashAnimation(DrawablesManager drawablesManager,
                                   float xCursor,
                                   float yCursor, int screenWidth, int screenHeight) {
    super(drawablesManager, xCursor, yCursor, screenWidth, screenHeight);
  }

  /**
   * Ignores animationSide and returns one array for every corner; the side still reaches the base
   * class through setSidePosition.
   */
  @Override
  protected Bitmap[] initializeSprites(DrawablesManager drawablesManager, int animationSide) {
    return drawablesManager.mCornerBallSplashAnimationRightBottom;
  }

  @Override
  protected Point initializeBasePoint(int animationSide,
                                      Bitmap sprite,
                                      int screenWidth,
                                      int screenHeight) {
    float x = 0;
    float y = 0;
    // Each case fits the sprite's box inside its corner. For example, side 2 on a 1080x1920 screen
    // with a 200x150 sprite gives (880, 1770). A side outside 0..3 leaves the point at (0, 0).
    switch (animationSide) {
      //LEFT BOTTOM
      case 0:
        x = 0;
        y = screenHeight - sprite.getHeight();
        break;
      //RIGHT TOP
      case 1:
        x = screenWidth - sprite.getWidth();
        y = 0;
        break;
      //RIGHT BOTTOM
      case 2:
        x = screenWidth - sprite.getWidth();
        y = screenHeight - sprite.getHeight();
        break;
      //LEFT TOP
      case 3:
        x = 0;
        y = 0;
        break;
    }
    return new Point((int) x, (int) y);
  }
}
