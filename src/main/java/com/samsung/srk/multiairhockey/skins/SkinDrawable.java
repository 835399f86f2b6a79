/*
 * Lists the image resource ids that a skin supplies for the table, puck, sticks, menus and
 * effects. Methods returning a single int give one image. Methods returning int[] give an ordered
 * sequence of frames.
 */
package com.samsung.srk.multiairhockey.skins;

public interface SkinDrawable {
    public int puck();

    public int stickOff();

    public int stickSplash();

    public int stickOn();

    public int verticalWall();

    public int horizontalWall();

    public int background();

    public int goalsMark();

    /**
     * In GlassDrawable each array holds frames in ascending frame-number order, and each call
     * returns a new array.
     */
    public int[] wallSplash();

    public int squareCorner();

    public int ballCorner();

    public int puckSplash();

    public int[] goalSparks();

    public int[] puckShowAnimation();

    public int puckTail();

    public int[] cornerSplashAnimation();

    public int[] cornerBallSplashAnimation();

    public int[] playerIconAppearAnimation();

    public int[] playerSelectionAppearAnimation();

    public int[] playerSelectionAnimation();

    public int[] playerIcon();

    public int scoreBar();

    public int goal();

    public int lines();

    public int btnScoreOff();

    public int btnScoreOn();

    /**
     * In GlassDrawable each row is one quick-menu button, and each row holds that button's off,
     * focus and on images in that order.
     */
    public int[][] quickButtons();

    public int btnMenuOff();

    public int btnMenuOn();

    public int[] getConnectionAnimation();

    public int[] getWaveAnimation();

    public int field_center();

    public int[] puckDestroyAnimation();

    public int[] userTextMessageAnimation();

    public int[] getObstacle();
}
