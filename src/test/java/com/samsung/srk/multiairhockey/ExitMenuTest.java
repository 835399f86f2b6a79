/*
 * Launches the game, waits until the tutorial menu is open, and checks that the Menu key adds
 * nothing over it; Back then closes the tutorial and the current player turns ACTIVE. In play,
 * Back asks whether to quit and sets the player to MENU. A SHOW_MAIN_MENU task queued meanwhile
 * leaves the exit menu as the only menu open. Tapping No hides the menus and restores ACTIVE,
 * while Back followed by Yes ends the process and leaves GameManager.getInstance() returning null.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.impl.MenuManager;
import com.samsung.srk.multiairhockey.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import java.util.List;

/**
 * Job 6 and the menu rules: none over the tutorial, one at a time; No resumes, Yes exits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExitMenuTest {

    @Test
    public void noResumesAndYesExits() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        // Only the tutorial is listed 300 ms after the Menu key, so no second menu opened over it.
        assertEquals(List.of("TutorialFragment"), device.openMenus());
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == ACTIVE));
        MenuManager menus = ((GameActivity) device.activity()).getMenuManager();
        GameManager game = GameManager.getInstance();

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertTrue(device.shows("Do you really want to quit the game?"));
        assertEquals(MENU, game.getCurrentPlayer().getStatus());
        // Queued while the exit menu is up, so the check below shows that menus don't stack.
        game.addTask(Task.SHOW_MAIN_MENU.getIntent());
        device.run(300);
        assertEquals(List.of("ExitMenu"), device.openMenus());
        device.tapText("No");
        device.run(300);
        assertFalse(menus.isShowing());
        assertEquals(ACTIVE, game.getCurrentPlayer().getStatus());

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        device.tapText("Yes");
        // Yes ends the process asynchronously, so the test polls for up to 3000 ms instead of
        // running a fixed time.
        assertTrue(device.runUntil(3000, device::processEnded));
        assertNull(GameManager.getInstance());
    }
}
