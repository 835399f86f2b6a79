package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Job 7: the game end menu, turned to the winner's view, with New Game, Settings and Exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameEndMenuTest {

    @Test
    public void theEndOfAGameOffersNewGameSettingsAndExit() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GameActivity activity = (GameActivity) device.activity();
        MenuManager menus = activity.getMenuManager();
        GameManager game = GameManager.getInstance();

        // what the game does when a player reaches the max score
        game.endGame(true, true);
        assertTrue(device.runUntil(3000, () -> menus.isShowing(MenuItemType.GameEndMenu)));
        device.run(300);
        assertEquals(PlayerStatus.Status.END_GAME, game.getCurrentPlayer().getStatus());
        assertTrue(game.isPaused());
        assertTrue(device.shows("New Game") && device.shows("Settings") && device.shows("Exit"));
        assertFalse(device.shows("Resume"));
        Fragment endMenu = activity.getFragmentManager().findFragmentByTag("GameEndMenu");
        assertEquals(game.getUserViewRotation(), endMenu.getView().getRotation(), 0f);

        device.tapText("Settings");
        device.run(300);
        Fragment settings = endMenu.getChildFragmentManager().findFragmentByTag("PreferencesMenu");
        assertTrue(settings.isAdded());
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(settings.isAdded());
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.GameEndMenu));

        device.tapText("New Game");
        assertTrue(device.runUntil(3000, () -> game.getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        assertFalse(menus.isShowing());
        assertFalse(game.isPaused());
    }
}
