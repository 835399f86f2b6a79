package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 10: when Group Play starts the game's activity (extras "DeviceName" and "netIF") while
 * multiplayer is off, the game asks; No keeps it off, Yes allows it. The game's activity is
 * started anew because Android ended it while the player was away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AllowMultiplayerTest {

    @Test
    public void aGroupPlayStartAsksToAllowMultiplayer() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);
        device.tapText("Show the tutorial when the game starts");
        device.run(200);
        device.tapText("Allow multiplayer");
        device.run(200);
        device.tapText("Resume");
        device.run(300);
        assertFalse(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));

        startedByGroupPlay(device);
        assertTrue(device.shows("Multiplayer is turned off. Allow other devices to join this game?"));
        device.tapText("No");
        device.run(300);
        assertFalse(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
        assertFalse(((GameActivity) device.activity()).getMenuManager().isShowing());
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());

        startedByGroupPlay(device);
        device.tapText("Yes");
        device.run(300);
        assertTrue(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
        assertFalse(((GameActivity) device.activity()).getMenuManager().isShowing());
    }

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
