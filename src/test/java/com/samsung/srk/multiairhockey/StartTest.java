/*
 * Launches the game through the Device harness and checks the first screen. After three seconds
 * GameActivity is in front, only TutorialFragment is open and the GameManager singleton is paused.
 * Back then closes the tutorial, and after 2.5 seconds no menu is open and the game is no longer
 * paused.
 */
package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Test
    public void launcherLoadsTheGameAndShowsTheTutorialFirst() {
        Device device = new Device();
        device.launch();
        device.run(3000);
        assertTrue(device.activity() instanceof GameActivity);
        assertEquals(List.of("TutorialFragment"), device.openMenus());
        // The pause check ties the tutorial to game state as well as to the list of open
        // fragments.
        assertTrue(GameManager.getInstance().isPaused());

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(2500);
        assertEquals(List.of(), device.openMenus());
        assertFalse(GameManager.getInstance().isPaused());
    }
}
