/*
 * One unit of drawing work, run against the given canvas.
 */
package com.samsung.srk.multiairhockey.graphics;

import android.graphics.Canvas;

public interface IDrawTask {
    void draw(Canvas canvas);
}
