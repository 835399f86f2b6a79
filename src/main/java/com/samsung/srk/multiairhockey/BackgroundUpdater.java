/*
 * Paints the static playfield background onto the bitmap held by DrawablesManager and returns it.
 * The field layout comes from mWorld.mGoalPos: values 0 to 3 put a single goal on one side, 10
 * puts goals on both the left and the right, and other values draw no goal, lines or menu buttons.
 * Walls, corner balls and corner squares are placed from the positions of JBox2D bodies, found by
 * the Integer ids in their user data, on a canvas flipped upside down. The flip is then undone
 * before goals, side lines, menu and score buttons and the quick-button bar are drawn. Drawing
 * goals also hands their bitmap positions to ScoreBar, and drawing buttons sets each ButtonData's
 * touch bounds and rotation.
 */
package com.samsung.srk.multiairhockey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.samsung.srk.multiairhockey.gameview.ButtonData;
import com.samsung.srk.multiairhockey.gameview.ButtonsManager;
import com.samsung.srk.multiairhockey.gameview.ScoreBar;
import com.samsung.srk.multiairhockey.objects.GameObjectsManager;
import com.samsung.srk.multiairhockey.objects.Walls;
import com.samsung.srk.multiairhockey.util.RotateHelper;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

/**
 * Class updates and creates the background bitmap object.
 */
public class BackgroundUpdater {

    /**
     * Supplies every bitmap drawn here and owns the background bitmap that is painted and
     * returned.
     */
    private final DrawablesManager mDrawablesManager;

    /**
     * Physics world whose body list is walked for wall, corner and goal-line positions; its
     * mGoalPos selects the field layout.
     */
    private final PhysicalWorld mWorld;

    /**
     * Used to look up the Walls object, which reports which walls exist.
     */
    private final GameObjectsManager mObjectsManager;

    /**
     * Shared paint with anti-aliasing and dithering, used for every drawBitmap call.
     */
    private final Paint mPaint;

    /**
     * Screen width.
     */
    private final int mScreenWidth;

    /**
     * Screen height.
     */
    private final int mScreenHeight;

    /**
     * Decides which quick buttons are visible and so how wide the quick-button bar is.
     */
    private ButtonsManager mButtonsManager;

    /**
     * Receives goal bitmap positions so scores can be drawn beside the goals.
     */
    private ScoreBar mScoreBar;

    /**
     * Reads the screen size once from DrawablesManager (index 0 is width, index 1 is height), so a
     * later size change is not seen by this instance.
     */
    public BackgroundUpdater(DrawablesManager drawablesManager, PhysicalWorld world,
                             GameObjectsManager objectManager, ButtonsManager buttonsManager,
                             ScoreBar scorebar) {
        this.mDrawablesManager = drawablesManager;
        this.mWorld = world;
        this.mButtonsManager = buttonsManager;
        this.mScoreBar = scorebar;

        mScreenWidth = drawablesManager.getScreenParameters()[0];
        mScreenHeight = drawablesManager.getScreenParameters()[1];

        this.mObjectsManager = objectManager;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    /**
     * Update background bitmaps for correct scene rendering.
     *
     * @return background bitmap.
     */
    public Bitmap drawBackground() {
        // DrawablesManager refreshes its background first, then a Canvas wraps mBmpBackground, so
        // all drawing lands on that bitmap, which must be mutable, and the same bitmap is
        // returned.
        mDrawablesManager.updateBackground();

        // The corner-square offsets stay zero unless the wall switch below sets them.
        Canvas canvas = new Canvas(mDrawablesManager.mBmpBackground);

        int wallToRemove;
        int deltaX = 0;
        int deltaY = 0;

        // The centre field is drawn only in single-device games, centred horizontally and 0.16 *
        // Utils.fScale pixels from the top.
        if (GameManager.getInstance().isSingleDeviceGame()) {
            //draw central field
            canvas.drawBitmap(mDrawablesManager.mBmpFieldCenter,
                    mScreenWidth / 2 - mDrawablesManager.mBmpFieldCenter.getWidth()  / 2,
                    0.16f * Utils.fScale, mPaint);
        }

        //retain canvas status for further rotations
        canvas.save();
        //change canvas to draw upside down (bottom wall on top and vice versa)
        canvas.translate(0, mScreenHeight);
        // Translate by the screen height and then scale y by -1 so that y = 0 maps to the bottom
        // row; body positions, whose y grows upward, can then be drawn directly, and the later
        // restore undoes this.
        canvas.scale(1, -1);

        //create rotate helper for later rotations
        Bitmap goalMarkBitmap = mDrawablesManager.mBmpGoalsMark;
        // One helper sized to the goal-mark bitmap serves the 180, -90 and 90 degree cases; rotate
        // returns the transform drawBitmap uses in place of plain x and y.
        RotateHelper rotateHelper = new RotateHelper(goalMarkBitmap.getWidth(),
                goalMarkBitmap.getHeight());

        // Goal marks are placed in the flipped coordinates; positions 0 and 1 centre the mark
        // vertically at the left or right edge, 2 and 3 centre it horizontally, and 10 draws both
        // edge marks.
        if (mWorld.mGoalPos == 0) {
            //draw goal mark at top wall

            float x = 0;
            // For a 1080-pixel-high screen and a 100-pixel-high mark, y = 540 - 50 = 490, which
            // centres the mark vertically.
            float y = mScreenHeight * 0.5f - goalMarkBitmap.getHeight() * 0.5f;
            canvas.drawBitmap(goalMarkBitmap, x, y, mPaint);
        } else if (mWorld.mGoalPos == 1) {
            //draw goal mark at bottom wall

            float x = mScreenWidth - goalMarkBitmap.getWidth();
            float y = mScreenHeight * 0.5f - goalMarkBitmap.getHeight() * 0.5f;
            canvas.drawBitmap(goalMarkBitmap, rotateHelper.rotate(180, x, y), mPaint);
        } else if (mWorld.mGoalPos == 2) {
            //draw goal mark at left wall

            float x = mScreenWidth * 0.5f - goalMarkBitmap.getHeight() * 0.5f;
            float y = mScreenHeight - goalMarkBitmap.getWidth();
            canvas.drawBitmap(goalMarkBitmap, rotateHelper.rotate(-90, x, y), mPaint);
        } else if (mWorld.mGoalPos == 3) {
            //draw goal mark at right wall

            float x = mScreenWidth * 0.5f - goalMarkBitmap.getHeight() * 0.5f;
            float y = 0;
            canvas.drawBitmap(goalMarkBitmap, rotateHelper.rotate(90, x, y), mPaint);
        } else if (mWorld.mGoalPos == 10) {
            //draw goal mark at top wall
            canvas.drawBitmap(goalMarkBitmap, 0, mScreenHeight * 0.5f - goalMarkBitmap.getHeight() * 0.5f, mPaint);

            //draw goal mark at bottom wall
            float x = mScreenWidth - goalMarkBitmap.getWidth();
            float y = mScreenHeight * 0.5f - goalMarkBitmap.getHeight() * 0.5f;
            canvas.drawBitmap(goalMarkBitmap, rotateHelper.rotate(180, x, y), mPaint);
        }

        //remember if exist walls
        Walls walls = (Walls) mObjectsManager.getObject(R.id.walls);
        // Bit mask of the walls that are present, read from the Walls object.
        int existedWalls = walls.getExistedWalls();

        //decide where to draw corner and calculate offset value for corner
        wallToRemove = (existedWalls ^ Walls.ALL_WALLS);

        // XOR with ALL_WALLS leaves one set bit per missing wall, so single values 1, 2, 4 and 8
        // mean one wall is gone. Those cases and the adjacent pairs 3, 6, 9 and 12 shift wall
        // bitmaps by a quarter of the corner square toward the open side; for example, a
        // 40-pixel-wide square in case 1 gives deltaX = -10.
        switch (wallToRemove) {
            //one wall removed
            case 1:
                deltaX = -mDrawablesManager.mBmpCornerSquare.getWidth() / 4;
                break;

            case 2:
                deltaY = mDrawablesManager.mBmpCornerSquare.getHeight() / 4;
                break;

            case 4:
                deltaX = mDrawablesManager.mBmpCornerSquare.getWidth() / 4;
                break;

            case 8:
                deltaY = -mDrawablesManager.mBmpCornerSquare.getHeight() / 4;
                break;

            //two walls removed
            case 3:
                deltaX =  -mDrawablesManager.mBmpCornerSquare.getWidth() / 4;
                deltaY =  mDrawablesManager.mBmpCornerSquare.getHeight() / 4;
                break;

            case 6:
                deltaX =  mDrawablesManager.mBmpCornerSquare.getWidth() / 4;
                deltaY =  mDrawablesManager.mBmpCornerSquare.getHeight() / 4;
                break;

            case 9:
                deltaX =  -mDrawablesManager.mBmpCornerSquare.getWidth() / 4;
                deltaY =  -mDrawablesManager.mBmpCornerSquare.getHeight() / 4;
                break;

            case 12:
                deltaX =  mDrawablesManager.mBmpCornerSquare.getWidth() / 4;
                deltaY =  -mDrawablesManager.mBmpCornerSquare.getHeight() / 4;
                break;

            //other combinations need no offset
            case 5:
            // Opposite pairs (5, 10) and three missing walls need no shift, since the shifts would
            // cancel or there is no corner left to shift toward.
            case 7:
            case 10:
            case 11:
            case 13:
            case 14:
                break;

            // Any other mask, including no missing wall, resets the wall drawables before they are
            // updated for this mask.
            default:                                                                    //no wall or every wall removed
                mDrawablesManager.resetWallsDrawables();
                break;
        }
        // Always runs after the switch, so the wall bitmaps read in the loop below already match
        // the current mask.
        mDrawablesManager.updateWallsDrawables(wallToRemove);

        //draw walls and corner targets
        Body walker = mWorld.getBodyList();
        // First pass over the JBox2D body list: bodies without user data are skipped, and all
        // others must carry an Integer id or the cast below fails.
        while (walker != null) {
            if (walker.m_userData == null) {
                walker = walker.getNext();
                continue;
            }

            int id = (Integer) walker.getUserData();
            Vec2 pos = walker.getPosition();

            //objects rotation
            Bitmap lBmp = mDrawablesManager.mBmpWallLeft;
            // The wall bitmaps and their rotate helpers are re-read for every body; top and right
            // walls reuse the bottom and left bitmaps turned by 180 degrees.
            Bitmap bBmp = mDrawablesManager.mBmpWallBottom;
            RotateHelper lRotateHelper = new RotateHelper(lBmp.getWidth(), lBmp.getHeight());
            RotateHelper bRotateHelper = new RotateHelper(bBmp.getWidth(), bBmp.getHeight());

            // Wall x and y come from body position times 2 times Utils.fScale, minus half the
            // bitmap size so the bitmap is centred on the body, plus the corner shift; corner
            // balls are scaled by Utils.fScale without the factor of 2.
            switch (id) {

                case R.id.top_wall:
                    float x = pos.x * 2f * Utils.fScale - bBmp.getWidth() * 0.5f  + deltaX;
                    float y = mScreenHeight - bBmp.getHeight();

                    canvas.drawBitmap(bBmp, bRotateHelper.rotate(180, x, y), mPaint);
                    break;

                case R.id.bottom_wall:
                    canvas.drawBitmap(bBmp, pos.x * 2f * Utils.fScale - bBmp.getWidth() * 0.5f + deltaX,
                            0, mPaint);
                    break;

                case R.id.left_wall:
                    canvas.drawBitmap(lBmp, 0, pos.y * 2f * Utils.fScale - lBmp.getHeight() * 0.5f + deltaY, mPaint);
                    break;

                case R.id.right_wall:
                    // The right wall sits flush with the right edge, so x is the screen width
                    // minus the bitmap width before the 180-degree turn.
                    x = mScreenWidth - lBmp.getWidth();
                    y = pos.y * 2f * Utils.fScale - lBmp.getHeight() * 0.5f + deltaY;

                    canvas.drawBitmap(lBmp, lRotateHelper.rotate(180, x, y), mPaint);
                    break;

                // Ids not matched here, such as goal lines or corner squares, draw nothing in this
                // pass.
                case Utils.CORNER_BALL_ID:
                    //corner ball
                    canvas.drawBitmap(mDrawablesManager.mBmpCornerBall,
                            Utils.fScale * pos.x - mDrawablesManager.mBmpCornerBall.getWidth() * 0.5f,
                            Utils.fScale * pos.y - mDrawablesManager.mBmpCornerBall.getHeight() / 2, mPaint);
                    break;
            }
            walker = walker.getNext();
        }

        //draw corner squares base and corner square
        walker = mWorld.getBodyList();
        // Second pass over the bodies so corner squares are painted after, and therefore over, the
        // walls and corner balls.
        while (walker != null) {
            if (walker.m_userData == null) {
                walker = walker.getNext();
                continue;
            }

            int id = (Integer) walker.getUserData();
            Vec2 pos = walker.getPosition();

            if (id == Utils.CORNER_SQUARE_ID) {

                float x = Utils.fScale * pos.x - mDrawablesManager.mBmpCornerSquare.getWidth() * 0.5f;
                float y = Utils.fScale * pos.y - mDrawablesManager.mBmpCornerSquare.getHeight() / 2;

                canvas.drawBitmap(mDrawablesManager.mBmpCornerSquare, x, y, mPaint);
            }
            walker = walker.getNext();
        }

        // Undoes the vertical flip; the goals, lines and buttons below are laid out in normal
        // screen coordinates and use their own rotations.
        canvas.restore();

        //draw goals
        drawGoal(canvas);

        //draw lines in both side of goal
        drawLines(canvas);

        //draw buttons
        drawButtons(canvas);

        // Returns the same bitmap DrawablesManager holds, not a copy.
        return mDrawablesManager.mBmpBackground;
    }

    /**
     * Draw goals for gameplay field.
     * Method finds goal line in physical world and gets its coordinates.
     * Draw goal at the wall chosen by goal position, or both side goals for right left game type.
     * Set goal bitmap coordinates in scorebar class to draw scores in correct coordinates.
     *
     * @param canvas background bitmap canvas.
     */
    private void drawGoal(Canvas canvas) {

        // Layout 10 needs two goal lines, so it is handled separately.
        if (mWorld.mGoalPos == 10) {
            drawRightLeftGoal(canvas);
        } else {
            // If several bodies carry GOAL_LINE_ID the last one found wins; for positions 0 to 3
            // one must exist, or linePos is still null when dereferenced.
            Vec2 linePos = null;
            Body walker = mWorld.getBodyList();

            //find goal line
            while (walker != null) {
                if (walker.m_userData == null) {
                    walker = walker.getNext();
                    continue;
                }

                int id = (Integer) walker.getUserData();
                if (id == Utils.GOAL_LINE_ID) {
                    linePos = walker.getPosition();
                }
                walker = walker.getNext();
            }

            float x;
            float y;

            // Position 0 draws the left-goal bitmap directly, with 0.7 of its width to the left of
            // the line position and centred vertically on it.
            if (mWorld.mGoalPos == 0) {
                x = Utils.fScale * linePos.x * 2f - mDrawablesManager.mBmpGoalLeft.getWidth() * 0.7f;
                y = Utils.fScale * linePos.y * 2f - mDrawablesManager.mBmpGoalLeft.getHeight() * 0.5f;

                canvas.drawBitmap(mDrawablesManager.mBmpGoalLeft, x, y, mPaint);

                //setting goal bitmap positions to provide it into score bar
                mScoreBar.setGoalBitmapCoords(x, y);
            } else if (mWorld.mGoalPos == 1) {
                // The canvas is turned 180 degrees about the screen centre, which maps x to width
                // - x, so x is computed from the mirrored line position to land on the right side.
                x = Utils.fScale * Utils.fScreenWidth - Utils.fScale * linePos.x * 2f - mDrawablesManager.mBmpGoalLeft.getWidth() * 0.7f;
                y = Utils.fScale * linePos.y * 2f - mDrawablesManager.mBmpGoalLeft.getHeight() * 0.5f;

                canvas.save();
                canvas.rotate(180, mScreenWidth/2, mScreenHeight/2);
                canvas.drawBitmap(mDrawablesManager.mBmpGoalLeft, x, y, mPaint);
                canvas.restore();

                // ScoreBar receives where the rotated bitmap actually appears: after the turn, a
                // bitmap drawn at x covers width - x - bitmapWidth to width - x.
                mScoreBar.setGoalBitmapCoords(mScreenWidth - x - mDrawablesManager.mBmpGoalLeft.getWidth(), y);
            } else if (mWorld.mGoalPos == 2) {
                // The bottom-goal bitmap is centred horizontally on the line and offset 0.3 of its
                // height; the 180-degree turn then puts it at the top.
                x = Utils.fScale * linePos.x * 2f - mDrawablesManager.mBmpGoalBottom.getWidth() * 0.5f;
                y = Utils.fScale * linePos.y * 2f - mDrawablesManager.mBmpGoalBottom.getHeight() * 0.3f;

                canvas.save();
                canvas.rotate(180, mScreenWidth/2, mScreenHeight/2);
                canvas.drawBitmap(mDrawablesManager.mBmpGoalBottom, x, y, mPaint);
                canvas.restore();

                // The y passed to ScoreBar is mirrored the same way because the turn moved the
                // bitmap vertically.
                mScoreBar.setGoalBitmapCoords(x, mScreenHeight - y - mDrawablesManager.mBmpGoalBottom.getHeight());
            } else if (mWorld.mGoalPos == 3) {
                x = Utils.fScale * linePos.x * 2f - mDrawablesManager.mBmpGoalBottom.getWidth() * 0.5f;
                // No rotation here; y is mirrored by hand from the scaled screen height so the
                // bottom goal sits at the bottom.
                y = Utils.fScale * Utils.fScreenHeight - Utils.fScale * linePos.y * 2f - mDrawablesManager.mBmpGoalBottom.getHeight() * 0.3f;

                canvas.drawBitmap(mDrawablesManager.mBmpGoalBottom, x, y, mPaint);

                //setting goal bitmap positions to provide it into score bar
                mScoreBar.setGoalBitmapCoords(x, y);
            }
        }
    }

    /**
     * Draw both left and right goal for right left game.
     * Set left goal and right goal bitmap coordinates in scorebar class
     * to draw goals scores in correct coordinates.
     *
     * @param canvas background bitmap canvas.
     */
    private void drawRightLeftGoal(Canvas canvas) {
        // Draws the left goal directly and the right goal as the same left-goal bitmap turned 180
        // degrees.
        float x;
        float y;
        Vec2 linePosLeft = null;
        Vec2 linePosRight = null;
        Body walker = mWorld.getBodyList();

        //find and get goal line (right and left) coordinates
        while (walker != null) {
            if (walker.m_userData == null) {
                walker = walker.getNext();
                continue;
            }

            int id = (Integer) walker.getUserData();

            if (id == Utils.GOAL_LINE_ID) {
                Vec2 pos = walker.getPosition();
                // Lines are told apart by doubled x: 2 * 1.0 = 2 is below 5, so left; 2 * 4.0 = 8
                // is not, so right. Both sides must be found, or the dereferences below fail.
                if (pos.x * 2f < 5) {
                    linePosLeft = pos;
                } else {
                    linePosRight = pos;
                }
            }
            walker = walker.getNext();
        }

        // Same placement as the single left goal.
        x = Utils.fScale * linePosLeft.x * 2f - mDrawablesManager.mBmpGoalLeft.getWidth() * 0.7f;
        y = Utils.fScale * linePosLeft.y * 2f - mDrawablesManager.mBmpGoalLeft.getHeight() * 0.5f;
        canvas.drawBitmap(mDrawablesManager.mBmpGoalLeft, x, y, mPaint);
        mScoreBar.setGoalBitmapCoords(x, y);
        // The second score position mirrors the left goal horizontally instead of using the right
        // line's position.
        mScoreBar.setSecondGoalBitmapCoords(mScreenWidth - x - mDrawablesManager.mBmpGoalLeft.getWidth(), y);

        // The right line's x is mirrored before drawing so that the 180-degree turn moves the
        // bitmap to the right side.
        x = Utils.fScale * Utils.fScreenWidth - Utils.fScale * linePosRight.x * 2f - mDrawablesManager.mBmpGoalLeft.getWidth() * 0.7f;
        y = Utils.fScale * linePosRight.y * 2f - mDrawablesManager.mBmpGoalLeft.getHeight() * 0.5f;
        canvas.save();
        canvas.rotate(180, mScreenWidth/2, mScreenHeight/2);
        canvas.drawBitmap(mDrawablesManager.mBmpGoalLeft, x, y, mPaint);
        canvas.restore();
    }

    /**
     * Draw lines in both sides of goals in centre of corresponding walls.
     *
     * @param canvas background bitmap canvas.
     */
    private void drawLines(Canvas canvas) {
        float x;
        float y;

        // Each side reuses one of two bitmaps: the left-lines bitmap is placed at the left edge
        // and centred vertically, the bottom-lines bitmap at the bottom and centred horizontally,
        // and a 180-degree turn about the centre moves either to the opposite wall.
        switch (mWorld.mGoalPos) {
            case 0:
                //top goal
                x = 0;
                y = mScreenHeight / 2 - mDrawablesManager.mBmpLinesLeft.getHeight() / 2;
                canvas.drawBitmap(mDrawablesManager.mBmpLinesLeft, x, y, mPaint);
                break;
            // The left-edge placement, turned 180 degrees, appears at the right edge.
            case 1:
                //bottom goal
                //rotate canvas for down wall rotation
                x = 0;
                y = mScreenHeight / 2 - mDrawablesManager.mBmpLinesLeft.getHeight() / 2;
                canvas.save();
                canvas.rotate(180, mScreenWidth/2, mScreenHeight/2);
                canvas.drawBitmap(mDrawablesManager.mBmpLinesLeft, x, y, mPaint);
                canvas.restore();
                break;
            // The bottom placement, turned 180 degrees, appears at the top.
            case 2:
                //left goal
                x = mScreenWidth / 2 - mDrawablesManager.mBmpLinesBottom.getWidth() / 2;
                y = mScreenHeight - mDrawablesManager.mBmpLinesBottom.getHeight();
                canvas.save();
                canvas.rotate(180, mScreenWidth/2, mScreenHeight/2);
                canvas.drawBitmap(mDrawablesManager.mBmpLinesBottom, x, y, mPaint);
                canvas.restore();
                break;
            case 3:
                //right goal
                x = mScreenWidth / 2 - mDrawablesManager.mBmpLinesBottom.getWidth() / 2;
                y = mScreenHeight - mDrawablesManager.mBmpLinesBottom.getHeight();
                canvas.drawBitmap(mDrawablesManager.mBmpLinesBottom, x, y, mPaint);
                break;
            // Both side-line bitmaps are drawn, once at the left edge and once turned to the right
            // edge.
            case 10:
                //right left goal
                x = 0;
                y = mScreenHeight / 2 - mDrawablesManager.mBmpLinesLeft.getHeight() / 2;
                canvas.drawBitmap(mDrawablesManager.mBmpLinesLeft, x, y, mPaint);

                canvas.save();
                canvas.rotate(180, mScreenWidth/2, mScreenHeight/2);
                canvas.drawBitmap(mDrawablesManager.mBmpLinesLeft, x, y, mPaint);
                canvas.restore();
                break;
            // Any other goal position draws no lines.
            default:
                break;
        }
    }

    /**
    * Set bounds and rotation parameters of menu and score buttons and
    * draw them to background bitmap, then draw the quick buttons panel.
    * @param canvas background bitmap canvas.
    */
    private void drawButtons(Canvas canvas) {
        // Menu and score buttons are ButtonData entries 0 to 3; in single-goal layouts only 0
        // (menu) and 2 (score) are placed.
        int x = 0;
        int y = 0;
        int angle = 0;
        ButtonData[] buttons = ButtonData.values();
        Bitmap bmpMenuButton = mDrawablesManager.mBmpMenuButtonOffBottom;
        Bitmap bmpScoreButton = mDrawablesManager.mBmpScoreButtonOffBottom;
        // Both button kinds are sized from the menu bitmap, so the score bitmap is assumed to have
        // the same size.
        int height = bmpMenuButton.getHeight();
        int width = bmpMenuButton.getWidth();

        // For sideways angles (90 and 270) the bitmap's height spans the x bounds and its width
        // spans y, so the touch area matches the rotated image.
        if (mWorld.mGoalPos == 10) {
            //right left field - set bounds for buttons on both side
            y = mScreenHeight / 2;
            // Example: a 1080-pixel-high screen with an 80 by 200 bitmap gives y = 540, bounds (0,
            // 540, 80, 740) for entry 0 and (0, 340, 80, 540) for entry 2, stacked either side of
            // the centre on the left edge.
            buttons[0].setBounds(0f, y, height, y + width);
            buttons[2].setBounds(0f, y - width, height, y);
            buttons[0].setRotatedParams(90, 0, -height + y, x, y);
            buttons[2].setRotatedParams(90, -width, -height + y, x, y);

            x = mScreenWidth;
            buttons[1].setBounds(x - height, -width + y, x, y);
            buttons[3].setBounds(x - height, y, x, width + y);
            buttons[1].setRotatedParams(270, 0, mScreenWidth + y - height, 0, y);
            buttons[3].setRotatedParams(270, -width, mScreenWidth + y - height, 0, y);

            //right left field - draw buttons
            for (int i = 0; i < 4; i++) {
                // Entries 0 and 1 take the menu bitmap and entries 2 and 3 the score bitmap.
                buttons[i].onDraw(canvas, i < 2 ? bmpMenuButton : bmpScoreButton, mPaint);
            }
        } else {
            // The angle follows the goal side: 90 for position 0, 270 for 1, 180 for 2 and 0 for
            // 3, and x and y hold the pivot at the middle of that screen edge.
            switch (mWorld.mGoalPos) {
                case 0:
                    //top
                    angle = 90;
                    y = mScreenHeight / 2;
                    buttons[0].setBounds(0f, y, height, y + width);
                    buttons[2].setBounds(0f, y - width, height, y);
                    break;
                case 1:
                    //bottom
                    angle = 270;
                    x = mScreenWidth;
                    y = mScreenHeight / 2;
                    buttons[0].setBounds(x - height, -width + y, x, y);
                    buttons[2].setBounds(x - height, y, x, width + y);
                    break;
                case 2:
                    //left
                    angle = 180;
                    x = mScreenWidth / 2;
                    buttons[0].setBounds(x - width, y, x, height);
                    buttons[2].setBounds(x, y, x + width, height);
                    break;
                case 3:
                    //right
                    angle = 0;
                    x = mScreenWidth / 2;
                    y = mScreenHeight;
                    buttons[0].setBounds(x, y - height, x + width, y);
                    buttons[2].setBounds(x - width, y - height, x, y);
                    break;
                // For an unlisted position the bitmaps become null, angle, x and y stay 0 and no
                // bounds are set, but the calls below still run.
                default:
                    bmpMenuButton = null;
                    bmpScoreButton = null;
                    break;
            }

            // Both buttons share the pivot (x, y); the score button's rotated origin is one bitmap
            // width further left.
            buttons[0].setRotatedParams(angle, x, -height + y, x, y);
            buttons[2].setRotatedParams(angle, -width + x, -height + y, x, y);

            buttons[0].onDraw(canvas, bmpMenuButton, mPaint);
            // Entries 1 and 3 are drawn with no canvas, bitmap or paint in single-goal layouts.
            buttons[1].onDraw(null, null, null);
            buttons[2].onDraw(canvas, bmpScoreButton, mPaint);
            buttons[3].onDraw(null, null, null);

        }

        // The quick-button bar is drawn last, on top of everything else.
        drawQuickButtonPanel(canvas);
    }

    /**
     * Position visible quick buttons in a bar and draw them; hidden buttons are marked invisible.
     *
     * @param canvas background bitmap canvas.
     */
    private void drawQuickButtonPanel(Canvas canvas) {
        // All quick buttons are assumed to match the size of the first quick-button bitmap.
        int halfScreenHeight = mScreenHeight / 2;
        int x = mScreenWidth / 2;
        // The row of the first quick-button bitmap gives the width and height used for the whole
        // bar.
        int width = mDrawablesManager.mArrQuickButtons[0][0].getWidth();
        int height = mDrawablesManager.mArrQuickButtons[0][0].getHeight();
        int y = mScreenHeight - height;
        int relYShift = height / 2;
        int relX = x;
        // The default pivot is the centre of the bar along the bottom edge: horizontally the
        // screen centre, vertically half a button above the bottom.
        int relY = mScreenHeight - relYShift;
        int rotateAngle;

        // The bar is turned 180 degrees when there is no bottom wall.
        boolean wallFlag = ((Walls) mObjectsManager.getObject(R.id.walls)).hasWall(R.id.bottom_wall);
        if (wallFlag) {
            rotateAngle = 0;
        } else {
            rotateAngle = 180;
        }

        ButtonData[] buttons = ButtonData.values();
        //half size of buttons bar for correct calculate centre

        int size = mButtonsManager.getVisibleQuickButtonsCount() * width / 2;
        // Quick buttons are the ButtonData values from QB_AI's id onward, so this code relies on
        // that id equalling its position in values().
        int index = ButtonData.QB_AI.id();

        // Half of the width left beside the bottom-goal bitmap; positions 3 and 2 move the bar by
        // this amount so it sits beside the goal.
        int shift = (mScreenWidth - mDrawablesManager.mBmpGoalBottom.getWidth())/2;

        // index rises by one for each hidden button, so i - index counts only the visible buttons
        // before i; with QB_AI at 4 and button 5 hidden, buttons 4 and 6 take slots 0 and 1.
        for (int i = index; i < buttons.length; i++) {
            if (mButtonsManager.isVisibleButton(buttons[i])) {
                int left;
                if (mWorld.mGoalPos == 3) {
                    // size is half the bar width, so x - size + slot * width centres the visible
                    // buttons on x; position 3 centres them on x + shift at the bottom.
                    left = x + shift - size + (i - index) * width;
                    relX = x + shift;
                    relY = mScreenHeight - relYShift;
                } else if (mWorld.mGoalPos == 2) {
                    //bar on top of screen, buttons placed in reverse order
                    left = x - shift + size - (i - index + 1) * width;
                    // Position 2 moves the bar to the top edge, centred on x - shift, filling
                    // slots right to left, with the pivot half a button below the top.
                    y = 0;
                    relX = x - shift;
                    relY = relYShift;
                } else {
                    // Other layouts centre the bar on the screen at the bottom and keep the
                    // default pivot.
                    left = x - size + (i - index) * width;
                }
                // Offset of this button's left edge from the bar centre, used with the pivot for
                // the rotated position.
                int relLeft = (i - index) * width - size;
                buttons[i].setBounds(left, y, left + width, y + height);
                buttons[i].setRotatedParams(rotateAngle, relX + relLeft, relY - relYShift, relX, relY);
                // The bitmap index uses the fixed QB_AI id rather than the shifted index, so each
                // button keeps its own image even when earlier ones are hidden.
                buttons[i].onDraw(canvas, mDrawablesManager.mArrQuickButtons[i- ButtonData.QB_AI.id()][0], mPaint);
            } else {
                // A hidden button takes no slot and is only marked invisible; its bounds are not
                // changed.
                index++;
                buttons[i].setVisible(false);
            }
        }
    }
}
