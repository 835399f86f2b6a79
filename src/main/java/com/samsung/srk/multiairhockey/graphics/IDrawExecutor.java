/*
 * Contract for queuing draw tasks by z order, running them, and reporting completion.
 */
package com.samsung.srk.multiairhockey.graphics;

import android.graphics.Canvas;

public interface IDrawExecutor {
    boolean registerTask(IDrawTask task, int zOrder);
    void execute(Canvas canvas);
    void setExecutionCompleteListener(IExecutionCompleteListener listener);
}
