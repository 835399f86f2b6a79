/*
 * Plays the puck's destruction sprite frames once, centred on the puck; the SpriteAnimation base
 * reads frames, duration, non-repeating flag and z-order through the overridden getters.
 */
package com.samsung.srk.multiairhockey.animation.impl;

import android.graphics.Bitmap;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.animation.SpriteAnimation;
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.util.Utils;

/**
 * This class implement explosion animation
 * for puck.
 *
 */
public class PuckExplosionAnimation extends SpriteAnimation {

    private final Bitmap[] mSprites;

    public PuckExplosionAnimation(Puck puck, DrawablesManager drawablesManager) {
        mSprites = drawablesManager.mPuckDestroyAnimation;
        // Centres the first frame on the scaled puck position, e.g. x 100, fScale 2 and a 64-pixel
        // frame give 200 - 32 = 168.
        int x = (int) (puck.getPosition().x * Utils.fScale) - mSprites[0].getWidth() / 2;
        int y = (int) (puck.getPosition().y * Utils.fScale) - mSprites[0].getHeight() / 2;
        setPosition(x, y);
    }

    @Override
    protected Bitmap[] getSpriteArray() {
        return mSprites;
    }

    @Override
    protected int getAnimationDuration() {
        return 1000;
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
