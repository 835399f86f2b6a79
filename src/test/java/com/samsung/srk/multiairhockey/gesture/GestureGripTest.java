/*
 * Simulates hand frames through Device.showHand and checks how a gesture controls the first stick.
 * Closing the hand (size 40) after an open palm (size 100) grips the stick, moving the fist moves
 * it, and opening the palm releases it, so later hand moves leave it in place. The
 * startWithGestureControl helper is also used by GestureTrackingRulesTest.
 */
package com.samsung.srk.multiairhockey.gesture;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.objects.Stick;

import org.jbox2d.common.Vec2;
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
public class GestureGripTest {

    @Test
    public void fistAfterOpenPalmGripsTheFirstStickMovesItAndOpenPalmLetsGo() {
        Device device = new Device();
        // The returned Vec2 is the body's live position object, so it follows the stick; start is
        // cloned so the later assertions have a fixed origin.
        Vec2 stick = startWithGestureControl(device);
        Vec2 start = stick.clone();

        device.showHand(160, 120, 100);
        device.run(300);
        device.showHand(160, 120, 40);
        device.run(300);
        // 24 px right and 12 px down in the frame: 24 * 2 * 10 / 320 world units right, 12 * 2 * 6.25 / 240 down
        device.showHand(184, 132, 40);
        device.run(1000);
        // Worked out: 24 * 2 * 10 / 320 = 1.5 right, and 12 * 2 * 6.25 / 240 = 0.625. Moving down
        // in the frame lowers the world y, hence the minus. The tolerance is 0.1.
        assertEquals(start.x + 1.5f, stick.x, 0.1f);
        assertEquals(start.y - 0.625f, stick.y, 0.1f);

        device.showHand(184, 132, 100);
        device.run(300);
        // After the release, the palm moves to (120, 100); the stick must stay where the grip left
        // it.
        device.showHand(120, 100, 100);
        device.run(500);
        assertEquals(start.x + 1.5f, stick.x, 0.1f);
        assertEquals(start.y - 0.625f, stick.y, 0.1f);
    }

    /**
     * Launches the game, turns gesture control on while the tutorial shows and closes it: the game
     * resumes from a worker thread. Returns the first stick's live position.
     */
    static Vec2 startWithGestureControl(Device device) {
        device.launch();
        for (int i = 0; i < 100 && !device.openMenus().contains("TutorialFragment"); i++) {
            device.run(100);
        }
        GamePreferences prefs = GameManager.getInstance().getGamePreferences();
        // Sets the preference directly instead of going through the menu taps that
        // GestureCaptureTest uses.
        prefs.onUserChangePreference(prefs.PREF_GESTURE_ON_OFF_KEY, true);
        device.key(KeyEvent.KEYCODE_BACK);
        // Waits at most 10 s of simulated time for the unpause, which arrives from the worker
        // thread.
        for (int i = 0; i < 100 && GameManager.getInstance().isPaused(); i++) {
            device.run(100);
        }
        return ((Stick) GameManager.getInstance().getObjectsManager().getObject(R.id.stick)).getBody().getPosition();
    }
}
