/*
 * Opens a camera of the chosen facing and streams NV21 preview frames into one reusable buffer,
 * handing every other frame to the registered preview callbacks. It also draws the tracker's hand
 * rectangle over the view. Frames arrive only while the buffer is queued with the camera: each
 * frame sets updated, and nextFrame hands the buffer back and clears the flag. In CONTINUES mode
 * the frame callback calls nextFrame itself; in ONE_FRAME mode a caller must call it. startCamera
 * and stopCamera are driven both by the surface lifecycle and by outside callers, and each does
 * nothing when the camera is already in the wanted state. onDraw reads the tracker result,
 * forwards it to the view manager and invalidates itself, so it keeps redrawing.
 */
package com.samsung.srk.multiairhockey.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.gameview.ViewManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import surc.iLab.HaSTEngine.SVRect;
import surc.iLab.HaSTEngine.TrackerResult;

/**
 * Gesture Surface.
 */
public class GestureSurface extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Keep this order: openCamera compares ordinal() with CameraInfo.facing, where back is 0 and
     * front is 1.
     */
    public enum CameraFacing {
        BACK_FACE, FRONT_FACE,
    }

    public enum CapturingMode {
        ONE_FRAME, CONTINUES
    }

    /**
     * Delay in milliseconds before the timer task locks exposure and white balance.
     */
    private static final long disableTime = 1000;
    /**
     * Shared by all instances. startCamera schedules the lock task only while this is true and
     * clears it at once, so a task is not handed to the Timer a second time, which a Timer would
     * refuse.
     */
    private static boolean disableCameraAdjusting = false;
    SurfaceHolder holder;
    Camera camera;
    Camera.Size cameraResolution;
    CameraFacing cameraFacing;
    CapturingMode capturingMode;
    /**
     * Set when a frame arrives and cleared by nextFrame.
     */
    boolean updated;
    boolean drawCameraOutput;
    /**
     * The only preview buffer: once the camera fills it, no further frame arrives until nextFrame
     * queues it again.
     */
    byte[] callbackBuffer;
    Timer disableCameraAdjustingTimer;
    TimerTask disableCameraAdjustingTimerTask;
    /**
     * When both are nonzero, these replace the preview size taken from the camera's list.
     */
    int altWidth;
    int altHeight;
    /**
     * Listeners that receive each forwarded frame, in the order they were added.
     */
    private List<Camera.PreviewCallback> callbacks = new ArrayList<Camera.PreviewCallback>();
    /**
     * Passed to every SVRect corner and centre call when the tracker rectangle is drawn.
     */
    private float hwRatio_;
    private Paint rectStyleStable;
    ViewManager mViewManager;

    /**
     * @param altWidth         alternative width used to preview size
     * @param altHeight        alternative height used to preview size
     */
    public GestureSurface(Context context, CameraFacing cameraFacing, CapturingMode capturingMode,
                          boolean drawCameraOutput, int altWidth, int altHeight, float hwRatio) {
        super(context);

        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        holder = getHolder();
        holder.addCallback(this);
        if (drawCameraOutput) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.capturingMode = capturingMode;
        this.cameraFacing = cameraFacing;
        this.drawCameraOutput = drawCameraOutput;
        this.altWidth = altWidth;
        this.altHeight = altHeight;
        this.hwRatio_ = hwRatio;

        rectStyleStable = new Paint();
        rectStyleStable.setStyle(Paint.Style.STROKE);
        rectStyleStable.setColor(0xFF00FF00);
        rectStyleStable.setStrokeWidth(8);

        // Created here, but the task is scheduled only from startCamera.
        disableCameraAdjustingTimer = new Timer();
        disableCameraAdjustingTimerTask = new TimerTask() {
            @Override
            public void run() {
                disableCameraAutoAdjusting();
            }
        };

        // A SurfaceView skips onDraw by default, so without this the tracker rectangle would never
        // be painted.
        this.setWillNotDraw(false);
        // Cached for onDraw, which forwards each tracker result to it.
        this.mViewManager = GameManager.getInstance().getView();
    }

    /**
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        // Does nothing if the camera is already open, for example after startCapturing started it.
        startCamera();
    }

    /**
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    /**
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Closing and reopening applies the changed surface with fresh parameters and a new
        // buffer.
        stopCamera();
        startCamera();
    }

    @Override
    public void onDraw(Canvas canvas) {
        TrackerResult result = surc.iLab.HaSTEngine.Process.getResult();
        // A state outside these five cases keeps the colour from the previous draw, which starts
        // as the one set in the constructor.
        switch (result.state) {
            case TrackerResult.TRACKER_STATE_NO_TRACKING:
                rectStyleStable.setColor(0xFFFFFFFF);
                break;
            case TrackerResult.TRACKER_STATE_FIST:
                rectStyleStable.setColor(0xFFFF0000);
                break;
            case TrackerResult.TRACKER_STATE_PALM:
                rectStyleStable.setColor(0xFFFFFF00);
                break;
            case TrackerResult.TRACKER_STATE_GRIP_IN:
                rectStyleStable.setColor(0xFF0000FF);
                break;
            case TrackerResult.TRACKER_STATE_GRIP_OUT:
                rectStyleStable.setColor(0xFF00FFFF);
                break;
        }

        mViewManager.onDetectEvent(result);
        drawRectangle(canvas, result.rect, 0, rectStyleStable);
        // Requests another draw, so onDraw runs again and again while the view is shown.
        invalidate();
    }

    /**
     * True from a frame's arrival until the next nextFrame call.
     */
    public boolean isUpdated() {
        return updated;
    }

    /**
     * Get camera status
     *
     * @return True if camera is on.
     */
    public boolean isAvailable() {
        return camera != null;
    }

    /**
     * Get camera preview size
     *
     * @return Camera preview size
     */
    public Camera.Size getCameraPreviewSize() {
        return cameraResolution;
    }

    /**
     * Sets the parameters for preview
     *
     * @param params The Camera.Parameters object to set
     */
    public void setParameters(Camera.Parameters params) {
        // Call this and getParameters only while isAvailable() is true, because the camera is used
        // without a null check.
        camera.setParameters(params);
    }

    /**
     * Get the current parameters of the camera system
     *
     * @return Parameter
     */
    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    /**
     * start camera
     */
    public void startCamera() {
        // Runs only when no camera is open. If openCamera finds no camera of the wanted facing, or
        // every open fails, the method returns with nothing changed.
        if (camera == null) {
            try {
                openCamera();
                if (camera != null) {
                    Camera.Parameters cp = camera.getParameters();

                    // NV21 must match the format used to size the buffer below.
                    cp.setPreviewFormat(ImageFormat.NV21);
                    cp.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);

                    List<Camera.Size> sizes = cp.getSupportedPreviewSizes();

                    // The first supported size is taken, and when altWidth and altHeight are both
                    // nonzero its fields are overwritten in place; with 320 and 240 the preview is
                    // set to 320x240 whatever that first entry was.
                    cameraResolution = sizes.get(0);
                    if (altWidth != 0 && altHeight != 0) {
                        cameraResolution.width = altWidth;
                        cameraResolution.height = altHeight;
                    }
                    cp.setPreviewSize(cameraResolution.width, cameraResolution.height);

                    camera.setParameters(cp);
                    camera.setDisplayOrientation(0);

                    // NV21 uses 12 bits per pixel, so 320 by 240 gives 320*240*12/8 = 115200
                    // bytes.
                    callbackBuffer = new byte[cameraResolution.width * cameraResolution.height
                            * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
                    // With a single buffer, each frame is delivered only after the buffer is back
                    // in the camera's queue.
                    camera.addCallbackBuffer(callbackBuffer);

                    if (drawCameraOutput) {
                        camera.setPreviewDisplay(holder);
                    }

                    camera.startPreview();

                    camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                        // Alternates between 0 and 1, so callbacks see every other frame. It
                        // becomes 1 only if at least one callback ran, so with none registered it
                        // stays 0.
                        int switcher = 0;

                        @Override
                        public void onPreviewFrame(byte[] data, Camera c) {
                            // Set before the callbacks run, so a callback's own nextFrame call
                            // returns the buffer. The later call in CONTINUES mode then finds
                            // updated false and does nothing.
                            updated = true;
                            if (switcher == 0) {
                                for (Camera.PreviewCallback cb : callbacks) {
                                    cb.onPreviewFrame(data, c);
                                    switcher = 1;
                                }
                            } else {
                                switcher = 0;
                            }

                            // In ONE_FRAME mode the buffer is not returned here, so the next frame
                            // waits for an outside nextFrame call.
                            if (capturingMode == CapturingMode.CONTINUES) {
                                nextFrame();
                            }
                        }
                    });

                    if (disableCameraAdjusting) {
                        disableCameraAdjustingTimer.schedule(disableCameraAdjustingTimerTask, disableTime);
                        disableCameraAdjusting = false;
                    }
                }
            } catch (IllegalArgumentException e) {
                // Failures are reported by a toast and a stack trace and are not thrown to the
                // caller.
                Toast.makeText(getContext(), "IllegalArgument Camera.open(arg)",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(getContext(), "IOException :(", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Stop camera
     */
    public void stopCamera() {
        if (camera != null) {
            // Preview stops before release. Setting camera to null afterwards lets startCamera
            // open it again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Open camera service
     */
    private void openCamera() {
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            // The first camera of the facing that opens is kept.
            for (int i = 0; i < numberOfCameras && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing.ordinal()) {
                    try {
                        camera = Camera.open(i);
                    } catch (RuntimeException e) {
                        // A camera that fails to open is logged, and the search moves on to the
                        // next index.
                        Log.e("Debug", "Camera failed to open: " + e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * @return preview callback buffer
     */
    public byte[] getCallbackBuffer() {
        return callbackBuffer;
    }

    /**
     * Add camera capturing callback
     */
    public void addCameraCaptureCallback(Camera.PreviewCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Set camera white balance mode
     */
    void setWhiteBalanceMode(String mode) {
        // Does nothing while no camera is open, as does disableCameraAutoAdjusting.
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            p.setWhiteBalance(mode);
            camera.setParameters(p);
        }
    }

    /**
     * Disable camera auto adjusting
     */
    void disableCameraAutoAdjusting() {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            // Each lock is set only where the device reports support, and both are applied in one
            // setParameters call.
            if (p.isAutoExposureLockSupported()) {
                p.setAutoExposureLock(true);
            }

            if (p.isAutoWhiteBalanceLockSupported()) {
                p.setAutoWhiteBalanceLock(true);
            }

            camera.setParameters(p);
        }
    }

    /**
     * Get next capture frame
     */
    public void nextFrame() {
        // The buffer goes back once per frame, however many callers hand it back.
        if (camera != null && updated) {
            camera.addCallbackBuffer(callbackBuffer);
        }
        // Cleared even when no camera is open, so isUpdated reads false afterwards.
        updated = false;
    }

    /**
     * Draws the four edges of rect, turned about its centre by angle degrees. onDraw passes 0, so
     * no rotation is done there.
     */
    private void drawRectangle(Canvas canvas, SVRect rect, int angle, Paint paint) {
        PointF lt = rect.leftTop(hwRatio_);
        PointF lb = rect.leftBottom(hwRatio_);
        PointF rt = rect.rightTop(hwRatio_);
        PointF rb = rect.rightBottom(hwRatio_);

        // Degrees to radians: 90 gives about 1.5708.
        float radAngle = (float) angle * (float) Math.PI / 180f;
        if (radAngle != 0) {
            PointF center = rect.getCenter(hwRatio_);
            // Each corner is made relative to the centre, rotated, then moved back.
            lt = addPoints(rotate(subPoints(lt, center), radAngle), center);
            lb = addPoints(rotate(subPoints(lb, center), radAngle), center);
            rt = addPoints(rotate(subPoints(rt, center), radAngle), center);
            rb = addPoints(rotate(subPoints(rb, center), radAngle), center);
        }

        canvas.drawLine(lt.x, lt.y, rt.x, rt.y, paint);
        canvas.drawLine(rb.x, rb.y, lb.x, lb.y, paint);
        canvas.drawLine(rt.x, rt.y, rb.x, rb.y, paint);
        canvas.drawLine(lt.x, lt.y, lb.x, lb.y, paint);
    }

    private PointF rotate(PointF pd, float angleRad) {
        float c = (float) Math.cos(angleRad);
        float s = (float) Math.sin(angleRad);
        // For 90 degrees c is 0 and s is 1, so (1, 0) becomes (0, -1) and (0, 1) becomes (1, 0).
        return new PointF(pd.x * c + pd.y * s, -pd.x * s + pd.y * c);
    }

    private PointF subPoints(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }

    private PointF addPoints(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }
}
