/*
 * Opens the main menu, Settings and the Victory condition dialog, then leaves. The player turns
 * INACTIVE and every menu and the dialog are gone. Coming back must restore the same stack with
 * the player in MENU. The restored layers must then close one per Back, first the dialog, then the
 * settings, then the menu, leaving the player ACTIVE.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 11: leaving with menus open closes them; coming back reopens the same menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MenuStateTest {

    @Test
    public void comingBackReopensTheMenusThatWereOpen() {
        Device device = new Device();
        MenuManager menus = device.startGame().getMenuManager();
        GameManager game = GameManager.getInstance();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);
        device.tapText("Victory condition");
        device.run(300);
        // Best defender is one of the dialog's choices, so seeing it shows the dialog is open.
        assertTrue(device.shows("Best defender"));

        device.leave();
        assertEquals(INACTIVE, game.getCurrentPlayer().getStatus());
        assertFalse(menus.isShowing());
        assertFalse(device.shows("Best defender"));
        device.comeBack();
        // A longer run than the 300 ms steps elsewhere gives the return time to rebuild all three
        // layers before they are checked.
        device.run(500);
        assertEquals(MENU, game.getCurrentPlayer().getStatus());
        assertTrue(menus.isShowing(MenuItemType.MainMenu));
        // Current victory condition belongs to the settings screen under the dialog, as its
        // disappearance after the second Back confirms.
        assertTrue(device.shows("Current victory condition") && device.shows("Best defender"));

        // the reopened menus work as before: Back closes the dialog, the settings, then the menu
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(device.shows("Best defender"));
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(device.shows("Current victory condition"));
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(menus.isShowing());
        assertEquals(ACTIVE, game.getCurrentPlayer().getStatus());
    }
}
