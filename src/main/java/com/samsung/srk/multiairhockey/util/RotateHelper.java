/*
 * Builds a matrix that rotates an image of fixed size about its centre and places it at (x, y).
 * The matrix moves the centre to the origin, rotates, then shifts by the half sizes plus the
 * offset, swapping them at ±90 degrees because width and height trade places. One Matrix is
 * reused, so each call overwrites the previous result.
 */
package com.samsung.srk.multiairhockey.util;

import android.graphics.Matrix;

public class RotateHelper {

    private final float mHalfWidth;
    private final float mHalfHeight;

    private final Matrix sMatrix = new Matrix();

    public RotateHelper(float originalWidth, float originalHeight) {
        mHalfWidth = originalWidth / 2;
        mHalfHeight = originalHeight / 2;
    }

    public Matrix rotate(int rotation, float x, float y) {
        sMatrix.reset();
        sMatrix.postTranslate(-mHalfWidth, -mHalfHeight);
        sMatrix.postRotate(rotation);
        if (Math.abs(rotation) == 90) {
            sMatrix.postTranslate(mHalfHeight + x, mHalfWidth + y);
        } else {
            sMatrix.postTranslate(mHalfWidth + x, mHalfHeight + y);
        }
        return sMatrix;
    }
}
