/*
 * Checks leaving and coming back. Leaving makes the current player INACTIVE and pauses the game,
 * and coming back must unpause it within a second. Back then opens ExitMenu alone and pauses play.
 * No closes it and play resumes, while Yes must end the process, finish the activity and leave no
 * current activity.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Job 10: Home pauses the game, coming back resumes it; Back asks to exit: No plays on, Yes exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LeaveAndComeBackTest {

    @Test
    public void leavingPausesComingBackResumesAndTheExitMenuAsks() {
        Device device = start();
        device.leave();
        assertEquals(PlayerStatus.Status.INACTIVE, game().getCurrentPlayer().getStatus());
        assertTrue(game().isPaused());
        device.comeBack();
        assertTrue(device.runUntil(1000, () -> !game().isPaused()));

        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("ExitMenu"), device.openMenus());
        assertTrue(game().isPaused());
        device.tap(522, 443); // No
        // No menu may remain right after the tap, with no run in between, while resuming play is
        // polled for up to a second.
        assertEquals(List.of(), device.openMenus());
        assertTrue(device.runUntil(1000, () -> !game().isPaused()));

        device.key(KeyEvent.KEYCODE_BACK);
        // The activity is held before Yes because device.activity() must return null once the
        // process has ended, and isFinishing is checked on this reference.
        Activity activity = device.activity();
        device.tap(757, 443); // Yes
        assertTrue(device.runUntil(1000, device::processEnded));
        assertTrue(activity.isFinishing());
        assertNull(device.activity());
    }
}
