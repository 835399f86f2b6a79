/*
 * Shared static constants and helpers for the game. It defines codes for sides and corners, skins,
 * victory conditions, goal types, directions and fonts, mutable static screen metrics and device
 * flags. Mapping methods turn these codes into opposite sides, localized strings through the
 * GameManager singleton, or side codes from wall view ids. Colour helpers compute a colour's hue
 * and build a ColorMatrix that rotates hues.
 */
package com.samsung.srk.multiairhockey.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Build;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;

import org.apache.commons.math.linear.Array2DRowRealMatrix;

public class Utils {
    public static final String gameChannel = "com.samsung.multiairhockey.CHANNEL";
    public static final String payloadType = "com.samsung.multiairhockey";
    /**
     * Static screen metrics with no initialiser here; they stay 0 until assigned.
     */
    public static float fHalfWidthPixels, fHalfHeightPixels;
    public static float fScale;
    public static double angleTopLeft, angleTopRight, angleBottomLeft, angleBottomRight;
    /**
     * Field width is fixed at 10 units while fScreenHeight varies.
     */
    public static final float fScreenWidth = 10.f;
    public static float fScreenHeight;
    /**
     * LOCATION_NULL is -1 and is returned when a code has no mapping.
     */
    public static final byte LOCATION_NULL = -1;
    public static final int LOCATION_LEFT = 0;
    public static final int LOCATION_RIGHT = 1;
    public static final int LOCATION_TOP = 2;
    public static final int LOCATION_BOTTOM = 3;
    public static final byte LOCATION_LEFT_TOP = 4;
    public static final byte LOCATION_RIGHT_TOP = 5;
    public static final byte LOCATION_LEFT_BOTTOM = 6;
    public static final byte LOCATION_RIGHT_BOTTOM = 7;
    public static final byte LOCATION_ON_FIELD = 8;
    public static final byte LOCATION_ERROR = 9;
    public static final byte LOCATION_RIGHT_LEFT = 10;
    public static final byte LOCATION_NON_DIAGONAL = 11;
    public static final byte LOCATION_DIAGONAL = 12;

    public static final int GOAL_POST_ID = 7;
    public static final int GOAL_LINE_ID = 8;
    public static final int CORNER_BALL_ID = 9;
    public static final int CORNER_SQUARE_ID = 10;

    public static final int DELAY_MILLIS_FOR_SEND_RADAR_MESSAGE = 10;
    public static final double PI = Math.PI;

    public static final byte SKIN_ICE = 0;
    public static final byte SKIN_PERFORATION = 1;
    public static final byte SKIN_GLASS = 2;

    /**
     * Palette of twelve colours.
     */
    public static final int[] GameColors = {Color.BLUE, Color.RED, Color.CYAN, Color.YELLOW, Color.GREEN,
            Color.MAGENTA, Color.rgb(20, 40, 70), Color.rgb(100, 100, 220), Color.rgb(200, 100, 200),
            Color.rgb(200, 200, 200), Color.rgb(210, 20, 0), Color.rgb(110, 20, 100),};

    public static final byte VICTORY_CONDITION_BEST_ATTACKER = 0;
    public static final byte VICTORY_CONDITION_BEST_DEFENDER = 1;

    public static final byte GOAL_TYPE_NORMAL_GOAL = 1;
    public static final byte GOAL_TYPE_OWN_GOAL = 2;
    public static final byte GOAL_TYPE_UNKNOWN = 0;

    public static final int DIRECTION_CLOCKWISE = 0;
    public static final int DIRECTION_COUNTERCLOCKWISE = 1;

    public static final byte FONT_GENERAL = 0;
    public static final byte FONT_NUMERIC = 1;

    /**
     * Device flags that stay false until assigned.
     */
    public static boolean isTablet;
    public static boolean isPhone;

    /**
     * True on any non-tablet, and on a tablet from API level 16 (JELLY_BEAN) on, because && binds
     * tighter than ||.
     */
    public static boolean canBeFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Utils.isTablet || !Utils.isTablet) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive comparison with the device brand.
     */
    public static boolean isSamsung() {
        return Build.BRAND.equalsIgnoreCase("Samsung");
    }

    /**
     * Swaps left with right and top with bottom; corner codes and any other value give
     * LOCATION_NULL.
     */
    public static byte getInvertedSide(byte side) {
        byte location;
        switch (side) {
            case LOCATION_LEFT:
                location = LOCATION_RIGHT;
                break;
            case LOCATION_RIGHT:
                location = LOCATION_LEFT;
                break;
            case LOCATION_TOP:
                location = LOCATION_BOTTOM;
                break;
            case LOCATION_BOTTOM:
                location = LOCATION_TOP;
                break;
            default:
                location = LOCATION_NULL;
                break;
        }
        return location;
    }

    /**
     * Needs the GameManager instance to resolve strings; unknown ids get the generic unknown
     * string.
     */
    public static String getSkinNameString(byte skinId) {
        String skinName;
        switch (skinId) {
            case SKIN_ICE:
                skinName = GameManager.getInstance().getString(R.string.skin_ice);
                break;
            case SKIN_PERFORATION:
                skinName = GameManager.getInstance().getString(R.string.skin_perforation);
                break;
            case SKIN_GLASS:
                skinName = GameManager.getInstance().getString(R.string.skin_glass);
                break;
            default:
                skinName = GameManager.getInstance().getString(R.string.unknown);
                break;
        }
        return skinName;
    }

    public static String getVictoryConditionString(byte victoryConditionId) {
        String conditionName;
        switch (victoryConditionId) {
            case VICTORY_CONDITION_BEST_ATTACKER:
                conditionName = GameManager.getInstance().getString(R.string.mode_best_attacker);
                break;
            case VICTORY_CONDITION_BEST_DEFENDER:
                conditionName = GameManager.getInstance().getString(R.string.mode_best_defender);
                break;
            default:
                conditionName = GameManager.getInstance().getString(R.string.unknown);
                break;
        }
        return conditionName;
    }

    /**
     * Maps a wall view id to its side code, or LOCATION_NULL for any other id.
     */
    public static int getSideByLocation(int side) {
        int location;
        switch (side) {
            case R.id.right_wall:
                location = LOCATION_RIGHT;
                break;
            case R.id.left_wall:
                location = LOCATION_LEFT;
                break;
            case R.id.top_wall:
                location = LOCATION_TOP;
                break;
            case R.id.bottom_wall:
                location = LOCATION_BOTTOM;
                break;
            default:
                location = LOCATION_NULL;
                break;
        }
        return location;
    }

    /**
     * Builds a hue-rotation ColorMatrix: the angle is the hue fraction times 2π and the 3x3 block
     * is MA + cos·MB + sin·MC. Only the RGB-to-RGB cells and the alpha cell m[18] are set, so
     * offsets are zero and alpha passes through. Example: hue 0 (red or grey) gives cos 1 and sin
     * 0, and MA + MB is the identity, so colours are unchanged.
     */
    public static ColorMatrix getHuedColorMatrix(int color) {
        float[] m = new float[20];

        float angle = (float) (hue(color) * 2 * Math.PI);
        final Array2DRowRealMatrix MA = new Array2DRowRealMatrix(new double[][] {{0.213f, 0.715f, 0.072f},
                {0.213f, 0.715f, 0.072f}, {0.213f, 0.715f, 0.072f}});
        final Array2DRowRealMatrix MB = new Array2DRowRealMatrix(new double[][] {{0.787f, -0.715f, -0.072f},
                {-0.213f, 0.285f, -0.072f}, {-0.213f, -0.715f, 0.928f}});
        final Array2DRowRealMatrix MC = new Array2DRowRealMatrix(new double[][] {{-0.213f, -0.715f, 0.928f},
                {0.143f, 0.140f, -0.283f}, {-0.787f, 0.715f, 0.072f}});

        final float cost = (float) Math.cos(angle);
        final float sint = (float) Math.sin(angle);

        final double[][] mas = MA.add(MB.scalarMultiply(cost)).add(MC.scalarMultiply(sint)).getData();

        m[0] = (float) mas[0][0];
        m[1] = (float) mas[0][1];
        m[2] = (float) mas[0][2];
        m[5] = (float) mas[1][0];
        m[6] = (float) mas[1][1];
        m[7] = (float) mas[1][2];
        m[10] = (float) mas[2][0];
        m[11] = (float) mas[2][1];
        m[12] = (float) mas[2][2];

        m[18] = 1.f;

        return new ColorMatrix(m);
    }

    private static void updateBitmapsColor(int newColor, Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            float[] hsv_color = {0, 0, 0}; // to be returned after conversion
            float[] hsv_newColor = {0, 0, 0}; // user-defined color
            float[] hsv_colorSplash = {0, 0, 0};
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixels[] = new int[width * height];
            // Reads the pixels row by row into one array; setPixels below writes them back into
            // the same bitmap, so it must be mutable.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Color.colorToHSV(newColor, hsv_newColor);
            for (int i = 0; i < pixels.length; i++) {

                int color = pixels[i];
                Color.colorToHSV(color, hsv_color);

                // Each pixel takes the new colour's hue and keeps its own saturation and value.
                hsv_color[0] = hsv_newColor[0]; // update the hue value

                hsv_colorSplash[0] = hsv_newColor[0] - 40; // hue shifted by 40 degrees, wrapped into 0..360
                if (hsv_colorSplash[0] < 0)
                    hsv_colorSplash[0] += 360;
                else if (hsv_colorSplash[0] >= 360)
                    hsv_colorSplash[0] -= 360;

                int alpha = color >> 24; // preserve the alpha value
                pixels[i] = Color.HSVToColor(alpha, hsv_color);
            }

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    /**
     * Returns the HSV hue as a fraction of a full turn in [0, 1); alpha is ignored. Example: pure
     * green has r 0, g 255 and b 0, so cr is 1, cg is 0 and cb is 1, the g branch gives 2 + 1 - 1
     * = 2, and 2 / 6 is about 0.333.
     */
    public static float hue(final int color) {
        final int r = (color >> 16) & 0xFF;
        final int g = (color >> 8) & 0xFF;
        final int b = (color >> 0) & 0xFF;
        int V = Math.max(b, Math.max(r, g));
        int temp = Math.min(b, Math.min(r, g));
        float H;

        // Grey pixels (all channels equal) have no hue and return 0, which also avoids dividing by
        // zero below.
        if (V == temp) {
            H = 0;
        } else {
            final float vtemp = (float) (V - temp);
            final float cr = (V - r) / vtemp;
            final float cg = (V - g) / vtemp;
            final float cb = (V - b) / vtemp;

            if (r == V)
                H = cb - cg;
            else if (g == V)
                H = 2 + cr - cb;
            else
                H = 4 + cg - cr;

            H /= 6.f;
            // The red branch can give a negative value; adding 1 wraps it into range, for example
            // -0.084 becomes 0.916.
            if (H < 0)
                H++;
        }
        return H;
    }

}
