/*
 * Keeps draw tasks that come back every frame, alongside one-shot tasks queued in a
 * SynchronousDrawExecutor. registerTask queues a task for the next draw only. registerRepeatedTask
 * queues it and also records it, and after each execute the completion listener queues every
 * recorded task again for the following draw. Tasks are matched by their wrapped task alone, so z
 * order plays no part in duplicate checks or removal.
 */
package com.samsung.srk.multiairhockey.graphics;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.List;

public class DrawManager {
    private final IDrawExecutor mExecutor = new SynchronousDrawExecutor();
    private final List<DrawTaskWithOrder> mRepeatedTasks = new LinkedList<DrawTaskWithOrder>();

    public DrawManager() {
        IExecutionCompleteListener executorListener = new IExecutionCompleteListener() {
            @Override
            public void onExecutionComplete() {
                registerRepeatedTasksAgain();
            }
        };
        mExecutor.setExecutionCompleteListener(executorListener);
    }

    public boolean registerTask(IDrawTask task, int zOrder) {
        return mExecutor.registerTask(task, zOrder);
    }

    public boolean registerRepeatedTask(IDrawTask task, int zOrder) {
        boolean result = false;
        DrawTaskWithOrder taskForRegistration = new DrawTaskWithOrder(task, zOrder);
        if (!mRepeatedTasks.contains(taskForRegistration)) {
            // Queued for the coming draw at once. The list keeps it for the frames after that.
            mExecutor.registerTask(task, zOrder);
            mRepeatedTasks.add(taskForRegistration);
            result = true;
        }

        return result;
    }

    public boolean unregisterRepeatedTask(IDrawTask task) {
        // The 0 is ignored by equals. Removal stops later frames, but a copy already queued for
        // the coming draw still runs once.
        return mRepeatedTasks.remove(new DrawTaskWithOrder(task, 0));
    }

    public void draw(Canvas canvas) {
        mExecutor.execute(canvas);
    }

    private void registerRepeatedTasksAgain() {
        // Runs after the queue has been emptied, so these tasks wait for the next draw call
        // instead of running twice in one.
        for (DrawTaskWithOrder drawTask : mRepeatedTasks) {
            mExecutor.registerTask(drawTask, drawTask.mZOrder);
        }
    }

    private final class DrawTaskWithOrder implements IDrawTask {
        private final IDrawTask mOrigin;
        private final int mZOrder;

        private DrawTaskWithOrder(IDrawTask origin, int zOrder) {
            mOrigin = origin;
            mZOrder = zOrder;
        }

        @Override
        public boolean equals(Object o) {
            IDrawTask objOrigin = null;
            if (o instanceof DrawTaskWithOrder) {
                objOrigin = ((DrawTaskWithOrder) o).mOrigin;
            } else if (o instanceof IDrawTask) {
                objOrigin = (IDrawTask) o;
            }

            return objOrigin != null && mOrigin.equals(objOrigin);
        }

        @Override
        public void draw(Canvas canvas) {
            mOrigin.draw(canvas);
        }
    }
}
