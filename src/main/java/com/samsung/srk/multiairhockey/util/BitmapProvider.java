/*
 * Decodes drawable resources into bitmaps sized for the current screen, treating 2560x1600 as the
 * reference size of resources that carry no density. The constructor stores the resources and the
 * screen size, and every decoding method then scales by them. getBitmap and
 * getNinePatchDrawableBitmap fall back to the shared private scaleBitmap, which scales by screen
 * width over 2560. getTruncatedBitmap first crops to the screen's aspect ratio and then scales.
 * rotateBitmap uses none of the stored state.
 */
package com.samsung.srk.multiairhockey.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import java.io.InputStream;

public final class BitmapProvider {

    private final Resources mResources;
    private final int mScreenWidth;
    private final int mScreenHeight;
    /**
     * Reference size for density-less resources: a screen 1280 pixels wide gives a scale of 1280 /
     * 2560 = 0.5.
     */
    private static final int NO_DENSITY_RESOURCES_WIDTH = 2560;
    private static final int NO_DENSITY_RESOURCES_HEIGHT = 1600;

    public BitmapProvider(Resources resources, int width, int height) {
        mResources = resources;
        mScreenWidth = width;
        mScreenHeight = height;
    }

    /**
     * Decodes a mutable bitmap. Resources without density are scaled to the screen width.
     */
    public Bitmap getBitmap(int drawableID) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        TypedValue value = new TypedValue();
        // openRawResource fills value with the resource's density, which the check below uses to
        // pick out density-less resources.
        InputStream is = mResources.openRawResource(drawableID, value);
        Bitmap bmp = BitmapFactory.decodeResourceStream(mResources, value, is, null, options);
        // The stream is only needed for decoding; a failure to close it is ignored and does not
        // affect the returned bitmap.
        try {
            is.close();
        } catch (Exception e) {
        }
        Bitmap result;
        // Resources with DENSITY_NONE get no system density scaling, so they are scaled here by
        // screen width; the decoded bitmap is recycled once scaled.
        if (value.density == TypedValue.DENSITY_NONE) {
            result = scaleBitmap(bmp);
            bmp.recycle();
        } else {
            result = bmp;
        }
        return result;
    }

    /**
     * Decodes a raw bitmap, crops it to the screen aspect ratio (centered) and scales it to the
     * screen size.
     */
    public Bitmap getTruncatedBitmap(int drawableID) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(mResources, drawableID, options);
        Matrix matrix = new Matrix();
        float originalWidth = (float) bitmap.getWidth();
        float originalHeight = (float) bitmap.getHeight();
        float fullWidth = (float) mScreenWidth;
        float fullHeight = (float) mScreenHeight;
        float originalAspectRatio = originalWidth / originalHeight;
        float fullAspectRatio = fullWidth / fullHeight;

        float scale;

        // Example: a 2560x1600 image (ratio 1.6) on a 1280x720 screen (ratio about 1.78) takes the
        // second branch with scale 1280 / 2560 = 0.5, heightToCrop 2560 * 720 / 1280 = 1440 and
        // yToCrop (1600 - 1440) / 2 = 80, so the middle 2560x1440 band becomes 1280x720.
        if (originalAspectRatio > fullAspectRatio) {
            // Bitmap is wider than the screen: crop left and right
            scale = (float) mScreenHeight / NO_DENSITY_RESOURCES_HEIGHT;
            matrix.postScale(scale, scale);
            // The kept width is the source height times the screen's width-to-height ratio, so the
            // crop matches the screen's aspect ratio.
            float widthToCrop = originalHeight * fullWidth / fullHeight;
            // The int cast applies to the difference before the integer division by 2, which
            // centres the crop.
            int xToCrop = (int) (originalWidth - widthToCrop) / 2;
            return Bitmap.createBitmap(bitmap, xToCrop, 0, (int) widthToCrop, (int) originalHeight, matrix, true);
        } else if (originalAspectRatio < fullAspectRatio) {
            // Bitmap is taller than the screen: crop top and bottom
            scale = (float) mScreenWidth / NO_DENSITY_RESOURCES_WIDTH;
            matrix.postScale(scale, scale);
            float heightToCrop = originalWidth * fullHeight / fullWidth;
            int yToCrop = (int) (originalHeight - heightToCrop) / 2;
            return Bitmap.createBitmap(bitmap, 0, yToCrop, (int) originalWidth, (int) heightToCrop, matrix, true);
        } else {
            // With equal aspect ratios nothing is cropped and only the width-based scale applies.
            scale = (float) mScreenWidth / NO_DENSITY_RESOURCES_WIDTH;
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, (int) originalWidth, (int) originalHeight, matrix, true);
        }
    }

    /**
     * Draws a Nine Patch resource at the given size. Other bitmaps are only scaled to the screen.
     */
    public Bitmap getNinePatchDrawableBitmap(int drawableID, int outWidth, int outHeight) {
        Bitmap bitmap = BitmapFactory.decodeResource(mResources, drawableID);
        // Raises the requested size so it is never smaller than the image's content area; a larger
        // request stretches the patch.
        if (outWidth < bitmap.getWidth() - 2)
            outWidth = bitmap.getWidth() - 2; // -2 because of the one-pixel
                                              // nine patch border on each side
        if (outHeight < bitmap.getHeight() - 2)
            outHeight = bitmap.getHeight() - 2; // -2 because of the one-pixel
                                                // nine patch border on each side
        byte[] chunk = bitmap.getNinePatchChunk();
        Bitmap ninePatchImage;
        // A plain image has no valid chunk; it is then only scaled to the screen, and outWidth and
        // outHeight are ignored.
        if (NinePatch.isNinePatchChunk(chunk)) {
            // An empty padding Rect is passed, since only the drawn pixels are used.
            NinePatchDrawable drawable = new NinePatchDrawable(mResources, bitmap, chunk, new Rect(), null);
            drawable.setBounds(0, 0, outWidth, outHeight);
            // The patch is rendered into a new ARGB_8888 bitmap of exactly the target size.
            ninePatchImage = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ninePatchImage);
            drawable.draw(canvas);
        } else {
            ninePatchImage = scaleBitmap(bitmap);
        }
        return ninePatchImage;
    }

    /**
     * Rotates by angle degrees with filtering; createBitmap fits the output to the rotated bounds,
     * so a 90-degree turn swaps width and height.
     */
    public Bitmap rotateBitmap(Bitmap bmp, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Scales the whole bitmap uniformly by screen width over 2560 and keeps the aspect ratio.
     */
    private Bitmap scaleBitmap(Bitmap in) {
        Matrix matrix = new Matrix();
        float scale = (float) mScreenWidth / NO_DENSITY_RESOURCES_WIDTH;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), matrix, true);
    }
}
