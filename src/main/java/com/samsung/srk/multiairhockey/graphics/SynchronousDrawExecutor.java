/*
 * Holds draw tasks in a priority queue and, on each execute, drains it from the lowest z order to
 * the highest, so higher values paint on top. It then calls the completion listener, even if
 * nothing was queued. Tasks with equal z order come out in no guaranteed order.
 */
package com.samsung.srk.multiairhockey.graphics;

import android.graphics.Canvas;

import java.util.PriorityQueue;

public class SynchronousDrawExecutor implements IDrawExecutor {
    private final PriorityQueue<ZOrderComparableDrawTask> mTasks = new PriorityQueue<ZOrderComparableDrawTask>();

    private IExecutionCompleteListener mCompleteListener;

    @Override
    public boolean registerTask(IDrawTask task, int zOrder) {
        mTasks.offer(new ZOrderComparableDrawTask(task, zOrder));
        // Always accepts, even when the same task is already queued.
        return true;
    }

    @Override
    public void execute(Canvas canvas) {
        while (true) {
            ZOrderComparableDrawTask task = mTasks.poll();
            if (task == null) {
                break;
            }

            task.mOriginTask.draw(canvas);
        }

        if (mCompleteListener != null) {
            mCompleteListener.onExecutionComplete();
        }
    }

    @Override
    public void setExecutionCompleteListener(IExecutionCompleteListener listener) {
        mCompleteListener = listener;
    }

    private static final class ZOrderComparableDrawTask implements Comparable<ZOrderComparableDrawTask> {
        private final IDrawTask mOriginTask;
        private final int mZOrder;

        private ZOrderComparableDrawTask(IDrawTask task, int zOrder) {
            mOriginTask = task;
            mZOrder = zOrder;
        }

        @Override
        public int compareTo(ZOrderComparableDrawTask another) {
            // Compares instead of subtracting, so extreme values such as Integer.MIN_VALUE against
            // 1 still order correctly.
            return mZOrder > another.mZOrder ? 1 : mZOrder == another.mZOrder ? 0 : -1;
        }
    }
}
