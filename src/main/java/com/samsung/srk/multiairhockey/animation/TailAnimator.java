/*
 * Draws the puck's trail. addTailChain records puck positions in the puck's tail list, and onDraw
 * stamps the first tail bitmap along those points, each copy turned toward the previously drawn
 * point and smaller than the one before. The puck and its tail list are looked up on the first
 * addTailChain call and kept afterwards. That call must therefore come before onDraw, or mPuck and
 * mTailPath are still null.
 */
package com.samsung.srk.multiairhockey.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.util.Should;
import com.samsung.srk.multiairhockey.util.Utils;

import java.util.LinkedList;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

public class TailAnimator {
    /**
     * Main animation that handle Puck Tail animation
     */
    private IAnimation mAnimation;

    private DrawablesManager mManager;
    private GameObjectsManager mObjectsManager;
    private Bitmap mPuckBitmap;
    private Puck mPuck;
    private LinkedList<PointF> mTailPath;

    public TailAnimator(Paint paint, DrawablesManager manager, GameObjectsManager objectsManager) {
        mAnimation = new PuckLineTailAnimation(paint);
        mManager = manager;
        mObjectsManager = objectsManager;
        mPuckBitmap = manager.mBmpPuck;
    }

    /**
     * Add tail chain
     */
    public void addTailChain() {
        // The puck is looked up by R.id.puck only once. mTailPath is read at the same time and is
        // not fetched again.
        if (mPuck == null) {
            mPuck = (Puck) mObjectsManager.getObject(R.id.puck);
            this.mTailPath = getTailChains();
        }

        PointF puckPosition = mPuck.getPosition();
        if (mTailPath.size() > 0) {
            PointF firstTailChain = mTailPath.getFirst();
            // A position that moved less than 0.0001 in x and y together is not added.
            if (Math.abs(puckPosition.x - firstTailChain.x) + Math.abs(puckPosition.y - firstTailChain.y) > 0.0001) {
                mPuck.addTail(puckPosition);
            }
        } else {
            // With an empty tail there is nothing to compare against, so the position is always
            // added.
            mPuck.addTail(puckPosition);
        }
    }

    /**
     * Get list of tail chains
     */
    public LinkedList<PointF> getTailChains() {
        return mPuck.getTailChains();
    }


    public void onDraw(Canvas canvas) {
        mAnimation.onDraw(canvas);
    }

    /**
     * Interface for generic tail animation
     */
    private interface IAnimation {

        void onDraw(Canvas canvas);
    }


    /**
     * Tail Line Animation.
     * It will draw tail bitmap between puck tail chain.
     */
    private class PuckLineTailAnimation implements IAnimation {
        private Paint mPaint;


        public PuckLineTailAnimation(Paint paint) {
            Should.shouldBeNotNull(paint);

            this.mPaint = paint;
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawBitmaps(canvas);
        }

        private void drawBitmaps(Canvas canvas) {
            Body physicalBody = mPuck.getPhysicalBody();

            if (physicalBody != null) {

                Vec2 velocity = physicalBody.getLinearVelocity();

                // The divider grows after each drawn chain, so the tail shrinks. The first scale
                // is 1/1.1 ≈ 0.91. The divider then becomes 1.1 + 0.455 = 1.555, giving 0.64, then
                // 1.555 + 0.32 = 1.877, giving 0.53.
                float divider = 1.1f;

                int prevIndex = 0;
                //Count the speed of the puck
                double velocityPuck = Math.abs(velocity.x) + Math.abs(velocity.y);

                // Half the Manhattan speed limits how far along the path the loop goes. For
                // example, velocity (6, -4) gives a speed of 10, so i stays below 5. Each drawn
                // chain divides the speed by 1.01. Skipped chains don't decay the speed or move
                // prevIndex. The last path point is never drawn.
                for (int i = 1; i < (velocityPuck / 2) && i < mTailPath.size() - 1; i++) {


                    float dify = mTailPath.get(prevIndex).y - mTailPath.get(i).y;
                    float difx = mTailPath.get(prevIndex).x - mTailPath.get(i).x;

                    // skip chains that are still covered by the puck itself
                    if (prevIndex == 0) {
                        // The Manhattan distance is converted to pixels and compared with 3/8 of
                        // the puck bitmap width, using integer division. Points closer than that
                        // are skipped while prevIndex is still 0.
                        if (((Math.abs(dify) + Math.abs(difx)) * Utils.fScale) < (mManager.mBmpPuck.getWidth() / 2 - (mManager.mBmpPuck.getWidth() / 8)))
                            continue;
                    }

                    Matrix matrix = new Matrix();

                    float scalex = 1f / divider;
                    float scaley = 1f / divider;

                    // Subtracting half the scaled bitmap size centers the scaled tail bitmap on
                    // the path point.
                    float px = mTailPath.get(i).x * Utils.fScale - mManager.mBmpPuckTail[0].getWidth() / 2 * scalex;
                    float py = mTailPath.get(i).y * Utils.fScale - mManager.mBmpPuckTail[0].getHeight() / 2 * scaley;

                    double baseRadian = Math.atan2(mTailPath.get(prevIndex).y - mTailPath.get(i).y, mTailPath.get(prevIndex).x - mTailPath.get(i).x);
                    // The bitmap is rotated about its own unscaled center first, then scaled and
                    // translated. Subtracting 90 degrees turns its vertical axis toward the
                    // previous point.
                    matrix.preRotate((float) Math.toDegrees(baseRadian) - 90f, mManager.mBmpPuckTail[0].getWidth() / 2, mManager.mBmpPuckTail[0].getHeight() / 2);

                    matrix.postScale(scalex, scaley);
                    matrix.postTranslate(px, py);

                    canvas.drawBitmap(mManager.mBmpPuckTail[0], matrix, mPaint);
                    prevIndex = i;

                    velocityPuck = velocityPuck / 1.01;
                    divider = divider + scalex / 2;
                }

            }

        }

        /**
         * Draws at most 7 chains: index starts at 1 and the loop stops once it exceeds 7. Unlike
         * drawBitmaps, it ignores velocity. Before the first drawn chain, a point needs a
         * world-unit Manhattan gap of 0.6 from the previous drawn point. After that the gap drops
         * to 0.3.
         */
        private void drawSegment(Canvas canvas) {

            int index = 1;

            int prevIndex = 0;
            float divider = 1.5f;
            float max = 0.6f;

            for (int i = 1; i < mTailPath.size() - 1; i++) {

                Matrix matrix = new Matrix();

                float scalex = 1f / divider;
                float scaley = 1f / divider;

                float px = mTailPath.get(i).x * Utils.fScale - mManager.mBmpPuckTail[0].getWidth() / 2 * scalex;
                float py = mTailPath.get(i).y * Utils.fScale - mManager.mBmpPuckTail[0].getHeight() / 2 * scaley;

                float dify = mTailPath.get(prevIndex).y - mTailPath.get(i).y;
                float difx = mTailPath.get(prevIndex).x - mTailPath.get(i).x;

                if (Math.abs(dify) + Math.abs(difx) < max)
                    continue;

                double baseRadian = Math.atan2(dify, difx);
                matrix.preRotate((float) Math.toDegrees(baseRadian) - 90f, mManager.mBmpPuckTail[0].getWidth() / 2, mManager.mBmpPuckTail[0].getHeight() / 2);


                matrix.postScale(scalex, scaley);
                matrix.postTranslate(px, py);

                canvas.drawBitmap(mManager.mBmpPuckTail[0], matrix, mPaint);
                prevIndex = i;

                index++;

                if (index > 7)
                    break;

                max = 0.3f;

                // The divider grows by the full scale here, so this tail shrinks faster than in
                // drawBitmaps. Starting from 1.5, the scales are 0.67, then 1/2.17 ≈ 0.46.
                divider = divider + scalex;
            }

        }
    }
}
