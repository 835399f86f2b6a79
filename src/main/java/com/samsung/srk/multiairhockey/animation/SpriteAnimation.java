package com.samsung.srk.multiairhockey.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.graphics.DrawManager;
import com.samsung.srk.multiairhockey.graphics.IDrawTask;
import com.samsung.srk.multiairhockey.util.RotateHelper;

/**
 * Abstract animation class that can process a predefined bitmap array as a source of animation.
 * <p/>
 * Animation process will compute required sprite view and draw it on holder canvas.
 * Position, scale and rotation will be applied.
 */
public abstract class SpriteAnimation implements IVisualAnimation {

    private DrawManager mDrawManager;
    private IAnimationListener mUserListener;

    private RotateHelper mRotateHelper;
    private IAnimator<Bitmap> mAnimator;
    private Bitmap mCurrentSprite;

    /**
     * Position of object to be animated
     */
    private int mX, mY;
    /**
     * Side at which object to be animated
     */
    private int mSidePosition = -1;
    /**
     * Scale factor for object to be animated
     */
    private float mScale = 1f;

    @Deprecated
    private float mCanvasRotationAngle;
    private float mScreenWidth, mScreenHeight;

    /**
     * Animation wraps the internal animator with a proxy listener.
     * This will prevent creation dozen listeners by user.
     */
    private final IAnimationListener mProxyListener = new IAnimationListener() {
        @Override
        public void onStart() {
            // handle task registration and notify user
            mDrawManager.registerRepeatedTask(mDrawTask, getZOrder());
            // The user listener is optional; the proxy still handles registration when none is
            // set.
            if (mUserListener != null) {
                mUserListener.onStart();
            }
        }

        @Override
        public void onComplete() {
            // handles task unregistration and notify user
            mDrawManager.unregisterRepeatedTask(mDrawTask);
            if (mUserListener != null) {
                mUserListener.onComplete();
            }
        }

        @Override
        public void onCancel() {
            // handles task unregistration and notify user
            mDrawManager.unregisterRepeatedTask(mDrawTask);
            if (mUserListener != null) {
                mUserListener.onCancel();
            }
        }
    };

    /**
     * Drawing task which handle animation drawing on canvas
     */
    private final IDrawTask mDrawTask = new IDrawTask() {
        @Override
        public void draw(Canvas canvas) {
            // grab current sprite which we gonna draw
            final Bitmap sprite = getCurrentSprite();
            // Until the animator delivers its first value there is no sprite, so the frame is
            // skipped.
            if (sprite == null) {
                return;
            }

            // compute rotation matrix depending on the side position
            Matrix matrix;

            // Side 0 turns 90°, 1 turns -90°, 3 turns 180°. Any other value, including the default
            // -1 and 2, draws unrotated.
            switch (mSidePosition) {
                case 0: {
                    matrix = mRotateHelper.rotate(90, mX, mY);
                    break;
                }
                case 1: {
                    matrix = mRotateHelper.rotate(-90, mX, mY);
                    break;
                }
                case 3: {
                    matrix = mRotateHelper.rotate(180, mX, mY);
                    break;
                }
                default: {
                    matrix = mRotateHelper.rotate(0, mX, mY);
                }
            }

            // add scale transform
            matrix.postScale(mScale, mScale, mX, mY);

            // draw it
            if (mCanvasRotationAngle == 0) {
                canvas.drawBitmap(sprite, matrix, null);
            } else {
                canvas.save();
                canvas.rotate(mCanvasRotationAngle, mScreenWidth / 2, mScreenHeight / 2);
                canvas.drawBitmap(sprite, mX, mY, null);
                canvas.restore();
            }
        }
    };

    protected SpriteAnimation() {
    }

    @Deprecated
    protected SpriteAnimation(int x, int y, float canvasRotationAngle, int sidePosition) {
        mX = x;
        mY = y;
        mCanvasRotationAngle = canvasRotationAngle;
        mSidePosition = sidePosition;

        // Screen size is read only here. The default constructor leaves it 0, which is harmless
        // because the angle that uses it also stays 0.
        mScreenWidth = GameManager.getInstance().getView().getScreenWidthPixels();
        mScreenHeight = GameManager.getInstance().getView().getScreenHeightPixels();
    }

    /**
     * Set scale to animate object
     * @param scale mScale value
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Set side position to animate object
     * @param sidePosition side position value
     */
    public void setSidePosition(int sidePosition) {
        mSidePosition = sidePosition;
    }

    /**
     * Set position of object to be animated
     */
    public final void setPosition(int x, int y) {
        mX = x;
        mY = y;
    }

    /**
     * Assign specified listener as a user listener
     * Proxy listener will be used internally by animation
     *
     * @param listener Specified user listener
     */
    @Override
    public final void setAnimationListener(IAnimationListener listener) {
        mUserListener = listener;
    }

    /**
     * Prepare animation
     * Must be called before the animation is started
     */
    @Override
    public void prepare(DrawManager drawManager) {
        mDrawManager = drawManager;
        // create animator
        mAnimator = new BaseAnimator<Bitmap>();
        Bitmap[] sprites = getSpriteArray();
        // set values and delay
        mAnimator.setValues(sprites);
        // Integer division with remainder dropped: 1000 ms over 12 sprites gives 83 ms per frame.
        // An empty array throws ArithmeticException here, so at least one sprite is required.
        mAnimator.setFrameDelay(getAnimationDuration() / sprites.length);
        mAnimator.setAnimateRecursively(isInfinite());
        // assign update listener
        mAnimator.setValueUpdateListener(new IAnimator.IValueUpdateListener<Bitmap>() {
            @Override
            public void onValueUpdate(Bitmap newValue) {
                mCurrentSprite = newValue;
            }
        });
        // assign internal listener
        mAnimator.setAnimationListener(mProxyListener);
        // Only the first sprite's width and height are given to RotateHelper, and they are used
        // for every frame.
        mRotateHelper = new RotateHelper(sprites[0].getWidth(), sprites[0].getHeight());
    }

    /**
     * Start animation
     */
    @Override
    public void start() {
        // prepare must run first, or mAnimator is still null.
        mAnimator.start();
    }

    /**
     * Performs animation start with specified delay
     *
     * @param delay Delay for animation start
     */
    @Override
    public final void start(int delay) {
        mAnimator.start(delay);
    }

    /**
     * Force cancel animation
     */
    @Override
    public final void cancel() {
        mAnimator.cancel();
    }

    /**
     * Current sprite set by the animator
     */
    private Bitmap getCurrentSprite() {
        return mCurrentSprite;
    }

    /**
     * Return all sprites for animation
     */
    protected abstract Bitmap[] getSpriteArray();

    /**
     * Return animation total duration
     */
    protected abstract int getAnimationDuration();

    /**
     * Return flag defining animation should be played once or recursively
     */
    protected abstract boolean isInfinite();

    /**
     * Return Z Order value for drawing.
     */
    protected abstract int getZOrder();

}
