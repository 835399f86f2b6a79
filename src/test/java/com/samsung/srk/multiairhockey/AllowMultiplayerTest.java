/*
 * Switches multiplayer off through the menus, then twice has Group Play start a fresh activity
 * after Android ended the old one, answering No and then Yes. No must leave the preference off and
 * the player active, and Yes must turn it on and close the dialog. Finally the dialog is opened
 * over the main menu to check their order.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.AllowMultiplayerMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * Job 10: Group Play starts the game's activity (extras "DeviceName", "netIF") while multiplayer
 * is off: the game asks. The activity is new because Android ended it while the player was away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AllowMultiplayerTest {

    @Test
    public void aGroupPlayStartAsksToAllowMultiplayer() {
        Device device = new Device();
        device.startGame();
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);
        // Both options are toggled by tapping their text; the assertion after No shows that the
        // multiplayer tap left it off.
        device.tapText("Show the tutorial when the game starts");
        device.run(200);
        device.tapText("Allow multiplayer");
        device.run(200);
        device.tapText("Resume");
        device.run(300);

        startedByGroupPlay(device);
        assertTrue(device.shows("Multiplayer is turned off. Allow other devices to join this game?"));
        device.tapText("No");
        device.run(300);
        assertFalse(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
        // After No the game goes on with the player active.
        assertEquals(ACTIVE, game.getCurrentPlayer().getStatus());
        startedByGroupPlay(device);
        device.tapText("Yes");
        device.run(300);
        assertTrue(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
        // Yes also closes the dialog.
        assertFalse(((GameActivity) device.activity()).getMenuManager().isShowing(MenuItemType.AllowMultiplayerMenu));

        // asked while the main menu is open, the dialog comes up over it
        device.key(KeyEvent.KEYCODE_MENU);
        GameActivity activity = (GameActivity) device.activity();
        // The dialog is shown straight on the current activity, with no restart by Group Play.
        new AllowMultiplayerMenu(activity.getMenuManager()).show(activity);
        device.run(300);
        // Fragments are listed in the order they were added, so the main menu stays under the
        // dialog.
        assertEquals(List.of("MainMenu", "AllowMultiplayerMenu"), device.openMenus());
    }

    /**
     * The old activity is stopped and destroyed before a new one starts with Group Play's extras;
     * the test fails unless the dialog shows within 3 seconds of real time.
     */
    private static void startedByGroupPlay(Device device) {
        device.leave();
        device.endAwayActivity();
        device.start(new Intent(device.app(), GameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("DeviceName", "Tablet").putExtra("netIF", "wlan0"));
        assertTrue(device.runUntil(3000, () -> ((GameActivity) device.activity()).getMenuManager()
                .isShowing(MenuItemType.AllowMultiplayerMenu)));
        device.run(300);
    }
}
