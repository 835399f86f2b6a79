/*
 * Builds a one-shot splash sprite where something hits a border. createInstance takes the splash
 * frames from the drawables manager and converts the hit point to pixels with Utils.fScale. It
 * shifts that point by the first frame's size according to the side, then passes the point and
 * side to the constructor. The SpriteAnimation base reads frames, duration, looping flag and
 * z-order through the overridden getters.
 */
package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.animation.SpriteAnimation;
import com.samsung.srk.multiairhockey.graphics.ZOrder;
import com.samsung.srk.multiairhockey.util.Utils;

/**
 * This class implements sprite animation for splash on border sides.
 * 
 */
public class WallSplashAnimation extends SpriteAnimation {

    private final Bitmap[] mSprites;

    private static final int ANIMATION_TIME_DURATION = 300;

    /**
     * Private, so instances come only from createInstance, which computes the pixel base point;
     * the side also goes to the base class through setSidePosition.
     */
    private WallSplashAnimation(Bitmap[] sprites,
                                Point basePoint,
                                int sidePosition) {
        setPosition(basePoint.x, basePoint.y);
        setSidePosition(sidePosition);
        mSprites = sprites;
    }

    /**
     * Get the specific instance of <code>WallSplashAnimation</code>; based on
     * side and hit location the animation position is chosen.
     * 
     * @param drawablesManager
     *            the manager to get bitmaps from
     * @param side
     *            the side
     * @param xHit
     *            x hit coordinate
     * @param yHit
     *            y hit coordinate
     * @return wall splash animation instance
     */
    public static WallSplashAnimation createInstance(DrawablesManager drawablesManager,
                                                     int side,
                                                     float xHit,
                                                     float yHit) {
        Bitmap[] sprites = initializeSpritesArray(drawablesManager);
        // Only the first splash frame's size is used for the offsets.
        Point basePoint = initializeBasePoint(side, xHit, yHit, drawablesManager.mArrBmpSplash[0]);
        return new WallSplashAnimation(sprites, basePoint, side);
    }

    private static Bitmap[] initializeSpritesArray(DrawablesManager drablesManager) {
        return drablesManager.mArrBmpSplash;
    }

    private static Point initializeBasePoint(int side,
                                             float xHit,
                                             float yHit,
                                             Bitmap splashBitmap) {
        float resultX = 0f;
        float resultY = 0f;

        // A side outside 0 to 3 matches no case and leaves the base point at (0, 0).
        switch (side) {
            case 0:
                resultX = xHit * Utils.fScale;
                // Half the width is an int division done before the float subtraction, so an odd
                // width rounds the offset down.
                resultY = Utils.fScale * yHit - (splashBitmap.getWidth() / 2);
                break;
            case 1:
                resultX = Utils.fScale * xHit - splashBitmap.getHeight();
                resultY = Utils.fScale * yHit - (splashBitmap.getWidth() / 2);
                break;
            case 2:
                resultX = Utils.fScale * xHit - (splashBitmap.getWidth() / 2);
                // Example: xHit 50, yHit 50, fScale 2 and a 40 by 20 bitmap give x = 100 - 20 = 80
                // and y = 100 - 20 = 80.
                resultY = Utils.fScale * yHit - (splashBitmap.getHeight());
                break;
            case 3:
                resultX = Utils.fScale * xHit - (splashBitmap.getWidth() / 2);
                resultY = yHit * Utils.fScale;
                break;
        }
        // The int casts drop any fraction of a pixel, truncating toward zero.
        return new Point((int) resultX, (int) resultY);
    }

    @Override
    protected Bitmap[] getSpriteArray() {
        return mSprites;
    }

    @Override
    protected int getAnimationDuration() {
        return ANIMATION_TIME_DURATION;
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
