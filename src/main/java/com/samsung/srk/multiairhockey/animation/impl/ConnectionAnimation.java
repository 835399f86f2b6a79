package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.animation.SpriteAnimation;
import com.samsung.srk.multiairhockey.graphics.DrawManager;

/**
 * Animation shown along the removed walls of the screen. The argument is a bit mask
 * of removed walls (1 - left, 2 - top, 4 - right, 8 - bottom); when two walls are removed
 * an additional animation is started together with this one.
 * Only short animation frames are used.
 */
public class ConnectionAnimation extends SpriteAnimation {

  public static final int DURATION = 1000;
  private final Bitmap[] mSprites;
  private SpriteAnimation mAdditionalAnimation;

  public ConnectionAnimation(DrawablesManager drawablesManager, int positionOfTheRemovedWall) {

    final int width = drawablesManager.getScreenParameters()[0];
    final int height = drawablesManager.getScreenParameters()[1];

    mSprites = drawablesManager.mArrBmpConnectionShort;

    // Both scales divide by the sprite's width, so the frame is stretched along the wall: to the
    // screen height for side walls, to the screen width for top and bottom. For example, height
    // 1080 and sprite width 540 give a scale of 2.
    float scaleForHeight = (float) height / mSprites[0].getWidth();
    float scaleForWidth = (float) width / mSprites[0].getWidth();

    // Accepted masks are the single walls 1, 2, 4 and 8 and the pairs 3, 6, 9 and 12. A mask of 0
    // leaves the position unset, and any other mask, such as 5, throws.
    switch (positionOfTheRemovedWall) {
      case 0:
        //NOTHING TO DO
        break;
      case 1:
        adjustLeftWallAnimation(scaleForHeight);
        break;
      case 2:
        setPosition(0, 0);
        setSidePosition(3);
        setScale(scaleForWidth);
        break;
      case 3:
        adjustLeftWallAnimation(scaleForHeight);
        // For a pair, this instance covers the side wall and a child instance covers the top or
        // bottom wall. start and prepare forward to the child.
        mAdditionalAnimation = new ConnectionAnimation(drawablesManager, 2);
        break;
      case 4:
        adjustRightWallAnimation(width, scaleForHeight);
        break;
      case 6:
        adjustRightWallAnimation(width, scaleForHeight);
        mAdditionalAnimation = new ConnectionAnimation(drawablesManager, 2);
        break;
      case 8:
        // The scaled sprite height is subtracted so the strip sits flush with the bottom edge. For
        // example, height 1080, sprite height 40 and scale 2 give y = 1000.
        final int bottomPositionYAxis = (int) (height - mSprites[0].getHeight() * scaleForWidth);
        setPosition(0, bottomPositionYAxis);
        setSidePosition(2);
        setScale(scaleForWidth);
        break;
      case 9:
        adjustLeftWallAnimation(scaleForHeight);
        mAdditionalAnimation = new ConnectionAnimation(drawablesManager, 8);
        break;
      case 12:
        adjustRightWallAnimation(width, scaleForHeight);
        mAdditionalAnimation = new ConnectionAnimation(drawablesManager, 8);
        break;
      default:
        throw new IllegalArgumentException("argument: " + positionOfTheRemovedWall);
    }

  }

  /**
   * Auxiliary method to reduce code duplication. Adjust animation according to left border
   *
   * @param scaleForHeight given scale of the animation. Needed for border's height adjustment
   */
  private void adjustLeftWallAnimation(float scaleForHeight) {
    setPosition(0, 0);
    setSidePosition(0);
    setScale(scaleForHeight);
  }

  /**
   * Auxiliary method to reduce code duplication. Adjust animation according to right border
   *
   * @param scaleForHeight given scale of the animation. Needed for border's height adjustment
   */
  private void adjustRightWallAnimation(int width, float scaleForHeight) {
    // The scaled sprite height is used as the strip's thickness across the screen, so subtracting
    // it keeps the strip against the right edge.
    final int rightPositionXAxis = (int) (width - mSprites[0].getHeight() * scaleForHeight);
    setPosition(rightPositionXAxis, 0);
    setSidePosition(1);
    setScale(scaleForHeight);
  }

  /**
   * Forms array where the last frame of the animation is the first frame
   * of the reversed animation version
   *
   * @param baseSprites initial array of frames
   */
  private Bitmap[] composeNormalArrayWithReversed(Bitmap[] baseSprites) {
    final Bitmap[] result = new Bitmap[baseSprites.length * 2 - 1];
    for (int i = 0, j = result.length - 1; i < baseSprites.length; i++, j--) {
      result[i] = baseSprites[i];
      result[j] = baseSprites[i];
    }
    return result;
  }

  @Override
  public void start() {
    super.start();
    // The child animation is started and prepared together with this one, so callers only handle
    // the outer instance.
    if (mAdditionalAnimation != null) mAdditionalAnimation.start();
  }

  @Override
  public void prepare(DrawManager drawManager) {
    super.prepare(drawManager);
    if (mAdditionalAnimation != null) mAdditionalAnimation.prepare(drawManager);
  }

  @Override
  protected Bitmap[] getSpriteArray() {
    return mSprites;
  }

  @Override
  protected int getAnimationDuration() {
    return DURATION;
  }

  @Override
  protected boolean isInfinite() {
    return false;
  }

  @Override
  protected int getZOrder() {
    return 4;
  }
}
