/*
 * Draw layers: higher values paint over lower ones, and equal values such as the three 4s have no
 * fixed order.
 */
package com.samsung.srk.multiairhockey.graphics;

public final class ZOrder {
    public static final int WALLS = 4;
    public static final int ANIMATION_WALL_CORNER_SPLASH = 4;
    public static final int PUCK = 4;
    public static final int INFO = 6;
    public static final int UNDER_INFO = 5;
}
