/*
 * Drives one game to its end and checks the end menu. After endGame the menu must appear and the
 * current player must be in END_GAME. The menu must offer New Game, Settings and Exit but not
 * Resume, and its view must be rotated by 90 degrees. Settings then opens inside the end menu, and
 * two presses of Back lead back to the end menu. New Game finally returns the player to ACTIVE
 * with no menu showing.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.app.Fragment;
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
 * Job 7: the game end menu, turned to the winner's view, with New Game, Settings and Exit whole
 * on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameEndMenuTest {

    @Test
    public void theEndOfAGameOffersNewGameSettingsAndExit() {
        Device device = new Device();
        GameActivity activity = device.startGame();
        device.tap(550, 770); // the bot's button: the end menu turns to the player against it
        MenuManager menus = activity.getMenuManager();
        GameManager game = GameManager.getInstance();
        game.endGame(true, true); // what the game does when a player reaches the max score
        // The menu is polled for up to 3000 ms rather than checked at once, so a show that comes
        // after endGame returns still passes.
        assertTrue(device.runUntil(3000, () -> menus.isShowing(MenuItemType.GameEndMenu)));
        device.run(300);
        assertEquals(END_GAME, game.getCurrentPlayer().getStatus());
        assertTrue(device.shows("New Game") && device.shows("Settings") && device.shows("Exit"));
        assertFalse(device.shows("Resume"));
        Fragment endMenu = activity.getFragmentManager().findFragmentByTag("GameEndMenu");
        assertEquals(90f, endMenu.getView().getRotation(), 0f);

        device.tapText("Settings");
        device.run(300);
        // Settings opens in the end menu's child fragment manager, so it is looked up there and
        // not in the activity's.
        Fragment settings = endMenu.getChildFragmentManager().findFragmentByTag("PreferencesMenu");
        assertTrue(settings.isAdded());
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(settings.isAdded());
        // After this second Back the end menu must still be showing, so Back does not dismiss it.
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.GameEndMenu));

        device.tapText("New Game");
        // New Game may take time, so the ACTIVE status is polled for up to 3000 ms.
        assertTrue(device.runUntil(3000, () -> game.getCurrentPlayer().getStatus() == ACTIVE));
        assertFalse(menus.isShowing());
    }
}
