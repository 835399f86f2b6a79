package com.samsung.srk.multiairhockey.gesture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GestureCaptureTest {

    @Test
    public void gestureEntryStartsCaptureOnResumeAndPauseOrTurningItOffStopsIt() {
        Device device = new Device();
        device.launch();
        for (int i = 0; i < 100 && !device.openMenus().contains("TutorialFragment"); i++) {
            device.run(100);
        }
        device.key(KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 100 && GameManager.getInstance().isPaused(); i++) {
            device.run(100);
        }
        GamePreferences prefs = GameManager.getInstance().getGamePreferences();

        toggleGestureEntryAndResume(device);
        assertTrue(prefs.getValue(prefs.PREF_GESTURE_ON_OFF_KEY, Boolean.class));
        GestureSurface surface = surface(device);
        int[] at = new int[2];
        surface.getLocationOnScreen(at);
        assertArrayEquals(new int[] { 960, 560, 320, 240 },
                new int[] { at[0], at[1], surface.getWidth(), surface.getHeight() });
        assertTrue(surface.isAvailable());

        device.key(KeyEvent.KEYCODE_MENU);
        assertNull(surface(device));
        assertFalse(surface.isAvailable());

        device.key(KeyEvent.KEYCODE_BACK);
        toggleGestureEntryAndResume(device);
        assertFalse(prefs.getValue(prefs.PREF_GESTURE_ON_OFF_KEY, Boolean.class));
        assertNull(surface(device));
    }

    /** Main menu, Settings, the gesture entry's switch, Resume. */
    private static void toggleGestureEntryAndResume(Device device) {
        device.key(KeyEvent.KEYCODE_MENU);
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
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof GestureSurface) {
                return (GestureSurface) layout.getChildAt(i);
            }
        }
        return null;
    }
}
