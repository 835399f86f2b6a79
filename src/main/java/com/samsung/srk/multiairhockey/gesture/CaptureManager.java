/*
 * Connects camera capture to the hand-tracking engine. startCapturing builds one front-camera
 * GestureSurface at 320 by 240, registers it with the GameManager and starts the camera. Each
 * preview frame forwarded to this class goes to Process.update, and the buffer is then handed back
 * with nextFrame. stopCapturing stops the camera, detaches the surface and drops it, so the next
 * start builds and registers a new one.
 */
package com.samsung.srk.multiairhockey.gesture;

import android.hardware.Camera;
import android.view.ViewGroup;

import com.samsung.srk.multiairhockey.GameManager;

public class CaptureManager {
    private GameManager mGameManager = GameManager.getInstance();

    private surc.iLab.HaSTEngine.Process mPfDetect = new surc.iLab.HaSTEngine.Process(320, 240);

    private GestureSurface mSurfaceView;

    /**
     * Constructor
     */
    public CaptureManager() {
        surc.iLab.HaSTEngine.Process.test();
    }

    /**
     * Start capture
     */
    public void startCapturing() {
        if (mSurfaceView == null) {
            // GameManager is passed where a Context is expected, so it must be a Context subclass.
            mSurfaceView = new GestureSurface(mGameManager,
                    GestureSurface.CameraFacing.FRONT_FACE, GestureSurface.CapturingMode.CONTINUES,
                    true, 320, 240, 1f);

            mSurfaceView.addCameraCaptureCallback(new Camera.PreviewCallback() {
                private int counter = 0;
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    surc.iLab.HaSTEngine.Process.update(data);
                    surc.iLab.HaSTEngine.Process.getResult();

                    if (mSurfaceView != null) {
                        mSurfaceView.nextFrame();
                    }
                }
            });

            mGameManager.setSurfaceView(mSurfaceView);
        }

        mSurfaceView.startCamera();
    }

    /**
     * Stop capture
     */
    public void stopCapturing() {
        if (mSurfaceView != null) {
            mSurfaceView.stopCamera();
            ((ViewGroup) mSurfaceView.getParent()).removeView(mSurfaceView);
        }

        mSurfaceView = null;
    }
}
