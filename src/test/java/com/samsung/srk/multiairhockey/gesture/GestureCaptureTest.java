/*
 * Checks that turning on gesture entry from the settings menu adds a GestureSurface to the main
 * surface layout once the game resumes, and that the surface has a camera feeding preview frames
 * into a single reused buffer. Opening the main menu removes that surface and releases its camera;
 * turning the entry off again keeps it from coming back. Each step goes through Device key presses
 * and taps, with simulated time run between them. The GameManager singleton and its
 * GamePreferences carry the game's state across steps.
 */
package com.samsung.srk.multiairhockey.gesture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.menu.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GestureCaptureTest {

    @Test
    public void gestureEntryStartsCaptureOnResumeAndPauseOrTurningItOffStopsIt() {
        Device device = new Device();
        // a second front camera: only the first is opened
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        device.launch();
        // Polls in 100 ms steps, at most 100 times (10 s of simulated time), until the tutorial is
        // shown. If it never appears the loop just ends, and a later assertion fails instead.
        for (int i = 0; i < 100 && !device.openMenus().contains("TutorialFragment"); i++) {
            device.run(100);
        }
        // Back closes the tutorial, and the game may need some frames to unpause, so the loop
        // below waits for isPaused to turn false before touching the menu.
        device.key(KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 100 && GameManager.getInstance().isPaused(); i++) {
            device.run(100);
        }
        GamePreferences prefs = GameManager.getInstance().getGamePreferences();

        // One pass through the menu flips the switch, and the assertion expects it to read true
        // afterwards.
        toggleGestureEntryAndResume(device);
        assertTrue(prefs.getValue(prefs.PREF_GESTURE_ON_OFF_KEY, Boolean.class));
        GestureSurface surface = surface(device);
        int[] at = new int[2];
        surface.getLocationOnScreen(at);
        // Expected bounds in screen pixels: left 960, top 560, width 320, height 240.
        assertArrayEquals(new int[] { 960, 560, 320, 240 },
                new int[] { at[0], at[1], surface.getWidth(), surface.getHeight() });
        assertTrue(surface.isAvailable());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // each frame hands the one buffer back to the camera once
        int queued = shadowOf(surface.camera).getAddedCallbackBuffers().size();
        // With queued as the count before any frame, four callbacks should raise the list to
        // queued + 4. An extra or a missing re-add would change that count.
        for (int i = 0; i < 4; i++) {
            shadowOf(surface.camera).invokePreviewCallback(surface.getCallbackBuffer());
        }
        assertEquals(queued + 4, shadowOf(surface.camera).getAddedCallbackBuffers().size());

        device.key(KeyEvent.KEYCODE_MENU);
        // The surface reference from before is kept so the next line can check that its camera was
        // released and not just that the view was detached.
        assertNull(surface(device));
        assertFalse(surface.isAvailable());

        // Back closes the main menu first, because the helper opens it again with the menu key.
        device.key(KeyEvent.KEYCODE_BACK);
        toggleGestureEntryAndResume(device);
        assertFalse(prefs.getValue(prefs.PREF_GESTURE_ON_OFF_KEY, Boolean.class));
        assertNull(surface(device));
    }

    /** Main menu, Settings, the gesture entry's switch, Resume. */
    private static void toggleGestureEntryAndResume(Device device) {
        device.key(KeyEvent.KEYCODE_MENU);
        // The longer runs follow the menu key and the Settings tap so that the screen is open
        // before the next tap lands. The coordinates only fit the layout under Device.QUALIFIERS.
        device.run(800);
        device.tap(640, 40);
        device.run(800);
        device.tap(640, 353);
        device.run(300);
        device.tap(147, 40);
        device.run(300);
    }

    private static GestureSurface surface(Device device) {
        ViewGroup layout = device.activity().findViewById(R.id.main_surface_view);
        // Searches only the direct children of the layout and returns the first GestureSurface, or
        // null when none is attached.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof GestureSurface) {
                return (GestureSurface) layout.getChildAt(i);
            }
        }
        return null;
    }
}
