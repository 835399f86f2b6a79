/*
 * Starts with Wi-Fi disconnected and checks that the connection dialog appears, keeps the player
 * in the menu state and stays open on Back. It then follows Wi-Fi settings out and back again,
 * clears the dialog with a NETWORK_CONNECTED task and reopens it with NETWORK_DISCONNECTED.
 * Choosing to continue without a connection turns multiplayer off, and no menu comes back.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.provider.Settings;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;
import com.samsung.srk.multiairhockey.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 9: no network with multiplayer allowed: the dialog offers Group Play, Wi-Fi settings and to
 * go on without; it goes when the network connects (the task the network delivers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectionMenuTest {

    @Test
    public void noNetworkAsksToConnect() {
        Device device = new Device();
        device.setWifi(false);
        MenuManager menus = device.startGame().getMenuManager();
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        assertTrue(device.runUntil(5000, () -> menus.isShowing(MenuItemType.ConnectionMenu)));
        device.run(300);
        assertTrue(device.shows("No network connection") && device.shows("Connect via Group Play"));
        assertEquals(MENU, game.getCurrentPlayer().getStatus());
        // Back does not close this dialog.
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.ConnectionMenu));

        device.tapText("Wi-Fi settings");
        device.run(100);
        // Settings belong to another package, so Device records the intent and leaves the game,
        // which the game sees as its activity not shown.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, device.externalIntents().get(0).getAction());
        assertFalse(game.isActivityShowed());
        device.comeBack();
        device.run(300);
        // Back in the game a menu offers Resume, and the dialog returns because Wi-Fi is still
        // off.
        device.tapText("Resume");
        assertTrue(device.runUntil(5000, () -> menus.isShowing(MenuItemType.ConnectionMenu)));
        // The task is queued as the network would deliver it, while Device's Wi-Fi stays off.
        game.addTask(Task.NETWORK_CONNECTED.getIntent());
        assertTrue(device.runUntil(3000, () -> !menus.isShowing()));
        assertEquals(ACTIVE, game.getCurrentPlayer().getStatus());

        game.addTask(Task.NETWORK_DISCONNECTED.getIntent());
        assertTrue(device.runUntil(5000, () -> menus.isShowing(MenuItemType.ConnectionMenu)));
        device.run(300);
        device.tapText("Continue without connection");
        device.run(300);
        assertFalse(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
        assertEquals(ACTIVE, game.getCurrentPlayer().getStatus());
        // Two more seconds with no menu show that the dialog does not come back once multiplayer
        // is off.
        device.run(2000);
        assertFalse(menus.isShowing());
    }
}
