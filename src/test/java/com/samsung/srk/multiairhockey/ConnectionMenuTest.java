package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Job 9: with multiplayer allowed and no network the connection dialog shows; Wi-Fi settings
 * opens them, the dialog goes when the network connects (the task the network delivers), and
 * "Continue without connection" switches multiplayer off and resumes.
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
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        MenuManager menus = ((GameActivity) device.activity()).getMenuManager();
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        assertTrue(device.runUntil(5000, () -> menus.isShowing(MenuItemType.ConnectionMenu)));
        device.run(300);
        assertTrue(device.shows("No network connection"));
        assertTrue(device.shows("Connect via Group Play") && device.shows("Wi-Fi settings"));
        assertEquals(PlayerStatus.Status.MENU, game.getCurrentPlayer().getStatus());
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.ConnectionMenu));

        device.tapText("Wi-Fi settings");
        device.run(100);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, device.externalIntents().get(0).getAction());
        assertFalse(game.isActivityShowed());
        device.comeBack();
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.MainMenu));
        device.tapText("Resume");
        assertTrue(device.runUntil(5000, () -> menus.isShowing(MenuItemType.ConnectionMenu)));
        device.run(300);

        game.addTask(Task.NETWORK_CONNECTED.getIntent());
        assertTrue(device.runUntil(3000, () -> !menus.isShowing()));
        device.run(300);
        assertFalse(device.shows("No network connection"));
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());

        game.addTask(Task.NETWORK_DISCONNECTED.getIntent());
        assertTrue(device.runUntil(5000, () -> menus.isShowing(MenuItemType.ConnectionMenu)));
        device.run(300);
        device.tapText("Continue without connection");
        device.run(300);
        assertFalse(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
        assertFalse(menus.isShowing());
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());
        device.run(2000);
        assertFalse(menus.isShowing());
    }
}
