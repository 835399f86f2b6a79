/*
 * Draws a row of score markers beside a goal image, laid out by a goal-position code. updateParams
 * picks the marker and goal bitmaps for the code and sets the marker count. setGoalBitmapCoords,
 * plus setSecondGoalBitmapCoords for the two-goal code 10, places the goals, and the
 * updateScoreBar overloads scale raw scores to a marker count out of MAX_SCORE_BAR_CAPACITY. draw
 * offsets the first marker from the goal's top-left by fixed fractions of the goal size and steps
 * later markers by a resource spacing, in a direction set by the code. updateParams must run
 * before draw, because draw reads the bitmaps it selects.
 */
package com.samsung.srk.multiairhockey.gameview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.samsung.srk.multiairhockey.DrawablesManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;

public class ScoreBar implements IDrawTask {

    /**
     * Marker count for a score equal to maxScore.
     */
    public static final int MAX_SCORE_BAR_CAPACITY = 10;

    private byte mGoalPosition;
    /**
     * Pixel step between neighbouring markers, read once from a dimension resource.
     */
    private int mScoreBarMarkerSpace;

    private Bitmap mScoreBarMarker;
    /**
     * Marker count for the single-bar codes 0 to 3; code 10 uses the two per-player counts
     * instead.
     */
    private int mCurrentScore;

    private float scoreBarStartPosX;
    private float scoreBarStartPosY;

    private float secondScoreBarStartPosX;
    private float secondScoreBarStartPosY;

    private float mGoalBitmapLeftPos;
    private float mGoalBitmapTopPos;

    private float mSecondGoalBitmapLeftPos;
    private float mSecondGoalBitmapTopPos;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mGoalBitmap;
    private int mFirstPlayerScore;
    private int mSecondPlayerScore;
    DrawablesManager mDrawablesManager;

    public ScoreBar(DrawablesManager drawablesManager, Resources res) {
        mScoreBarMarkerSpace = res.getDimensionPixelSize(R.dimen.score_bar_marker_space);
        mDrawablesManager = drawablesManager;
    }

    /**
     * Codes 0, 1 and 10 use the horizontal marker with the left goal image, and codes 2 and 3 the
     * vertical marker with the bottom goal image; any other code keeps the previous bitmaps.
     * currentScore is stored as given, without the scaling updateScoreBar applies.
     */
    public void updateParams(byte goalPosition, int currentScore) {
        mGoalPosition = goalPosition;
        switch (mGoalPosition) {
            case 0:
            case 1:
            case 10:
                initVerticalGateBitmaps();
                break;
            case 2:
            case 3:
                initHorizontalGateBitmaps();
                break;
        }
        mCurrentScore = currentScore;
    }

    private void initHorizontalGateBitmaps() {
        mScoreBarMarker = mDrawablesManager.mBmpScoreBarVertical;
        mGoalBitmap = mDrawablesManager.mBmpGoalBottom;
    }

    private void initVerticalGateBitmaps() {
        mScoreBarMarker = mDrawablesManager.mBmpScoreBarHorizontal;
        mGoalBitmap = mDrawablesManager.mBmpGoalLeft;
    }

    private static final float SCOREBAR_POSITION_TO_GOAL_BITMAP_WIDTH = 0.39f;
    private static final float SCOREBAR_POSITION_TO_GOAL_BITMAP_HEIGHT = 0.37f;

    /**
     * Each case recomputes its start point from the goal coordinates on every call. For code 0, a
     * 200x400 goal at (0, 100) and a 20-wide marker give x = 200 - 200 * 0.37 - 20 = 106 and y =
     * 100 + 400 * 0.39 = 256; with a 15-pixel space the third marker sits at y 286.
     */
    @Override
    public void draw(Canvas canvas) {
        switch (mGoalPosition) {
            case 0:
                scoreBarStartPosX = mGoalBitmapLeftPos
                        + mGoalBitmap.getWidth() - mGoalBitmap.getWidth()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_HEIGHT
                        - mScoreBarMarker.getWidth();
                scoreBarStartPosY = mGoalBitmapTopPos + mGoalBitmap.getHeight()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_WIDTH;
                // Code 0 stacks markers downward from the start point.
                for (int i = 0; i < mCurrentScore; i++) {
                    canvas.drawBitmap(mScoreBarMarker, scoreBarStartPosX,
                            scoreBarStartPosY + mScoreBarMarkerSpace * i, mPaint);
                }
                break;
            case 1:
                scoreBarStartPosX = mGoalBitmapLeftPos + mGoalBitmap.getWidth()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_HEIGHT;
                scoreBarStartPosY = mGoalBitmapTopPos + mGoalBitmap.getHeight()
                        - mGoalBitmap.getHeight()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_WIDTH
                        - mScoreBarMarker.getHeight();
                // Code 1 starts near the goal's bottom and stacks upward.
                for (int i = 0; i < mCurrentScore; i++) {
                    canvas.drawBitmap(mScoreBarMarker, scoreBarStartPosX,
                            scoreBarStartPosY - mScoreBarMarkerSpace * i, mPaint);
                }
                break;
            case 2:
                scoreBarStartPosX = mGoalBitmapLeftPos
                        + mGoalBitmap.getWidth() - mGoalBitmap.getWidth()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_WIDTH
                        - mScoreBarMarker.getWidth();
                scoreBarStartPosY = mGoalBitmapTopPos + mGoalBitmap.getHeight()
                        - mGoalBitmap.getHeight()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_HEIGHT
                        - mScoreBarMarker.getHeight();
                // Code 2 stacks leftward.
                for (int i = 0; i < mCurrentScore; i++) {
                    canvas.drawBitmap(mScoreBarMarker, scoreBarStartPosX
                            - mScoreBarMarkerSpace * i, scoreBarStartPosY, mPaint);
                }
                break;
            case 3:
                scoreBarStartPosX = mGoalBitmapLeftPos + mGoalBitmap.getWidth()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_WIDTH;
                scoreBarStartPosY = mGoalBitmapTopPos + mGoalBitmap.getHeight()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_HEIGHT;
                // Code 3 stacks rightward.
                for (int i = 0; i < mCurrentScore; i++) {
                    canvas.drawBitmap(mScoreBarMarker, scoreBarStartPosX
                            + mScoreBarMarkerSpace * i, scoreBarStartPosY, mPaint);
                }
                break;
            case 10:
                scoreBarStartPosX = mGoalBitmapLeftPos
                        + mGoalBitmap.getWidth() - mGoalBitmap.getWidth()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_HEIGHT
                        - mScoreBarMarker.getWidth();
                scoreBarStartPosY = mGoalBitmapTopPos + mGoalBitmap.getHeight()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_WIDTH;
                for (int i = 0; i < mFirstPlayerScore; i++) {
                    canvas.drawBitmap(mScoreBarMarker, scoreBarStartPosX,
                            scoreBarStartPosY + mScoreBarMarkerSpace * i, mPaint);
                }

                // The second bar mirrors code 1 from the second goal's coordinates, using the same
                // goal bitmap size as the first.
                secondScoreBarStartPosX = mSecondGoalBitmapLeftPos
                        + mGoalBitmap.getWidth() * SCOREBAR_POSITION_TO_GOAL_BITMAP_HEIGHT;
                secondScoreBarStartPosY = mSecondGoalBitmapTopPos
                        + mGoalBitmap.getHeight()
                        - mGoalBitmap.getHeight()
                        * SCOREBAR_POSITION_TO_GOAL_BITMAP_WIDTH
                        - mScoreBarMarker.getHeight();
                for (int i = 0; i < mSecondPlayerScore; i++) {
                    canvas.drawBitmap(mScoreBarMarker, secondScoreBarStartPosX,
                            secondScoreBarStartPosY - mScoreBarMarkerSpace * i, mPaint);
                }
                break;
        }
    }

    /**
     * Scores are scaled to markers with integer division, so 3 of 5 gives 6. A zero maxScore
     * throws ArithmeticException, and a playerScore above maxScore gives more than 10 markers.
     */
    public void updateScoreBar(byte playerScore, byte maxScore) {
        mCurrentScore = (playerScore * MAX_SCORE_BAR_CAPACITY) / maxScore;
    }

    /**
     * Each player's count scales against the same maxScore as in the single-score overload; these
     * counts feed only code 10 in draw.
     */
    public void updateScoreBar(byte firstPlayerScore, byte secondPlayerScore,
                               byte maxScore) {
        mFirstPlayerScore = (firstPlayerScore * MAX_SCORE_BAR_CAPACITY)
                / maxScore;
        mSecondPlayerScore = (secondPlayerScore * MAX_SCORE_BAR_CAPACITY)
                / maxScore;
    }

    /**
     * Resets all three counts; bitmaps and goal coordinates stay as they were.
     */
    public void clearScoreBar() {
        mCurrentScore = 0;
        mFirstPlayerScore = 0;
        mSecondPlayerScore = 0;
    }

    /**
     * Top-left of the goal image for the single-bar codes and of the first goal for code 10; draw
     * reads it on every call.
     */
    public void setGoalBitmapCoords(float x, float y) {
        mGoalBitmapLeftPos = x;
        mGoalBitmapTopPos = y;
    }

    public void setSecondGoalBitmapCoords(float x, float y) {
        mSecondGoalBitmapLeftPos = x;
        mSecondGoalBitmapTopPos = y;
    }
}
