/*
 * Lets the launch settle, switches multiplayer off, then has groupPlayStartsGame bring the game
 * back on wlan0. It checks that the tutorial shows first and that AllowMultiplayerMenu is the only
 * open menu once Back has closed the tutorial.
 */
package com.samsung.srk.multiairhockey.connection;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.menu.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * Job 7: Group Play brings the game back while multiplayer is off: once the tutorial closes, the
 * allow-multiplayer dialog asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupPlayAllowMultiplayerTest {

    @Test
    public void theSessionAsksToAllowMultiplayer() {
        Device device = new Device();
        device.launch();
        device.run(3000);
        GamePreferences preferences = GameManager.getInstance().getGamePreferences();
        // The change comes after the first three seconds, so it applies to the session start that
        // follows, not to the initial launch.
        preferences.changePreference(preferences.PREF_ALLOW_MULTI_PLAYER, false, true);

        device.groupPlayStartsGame("wlan0");
        device.run(200);
        assertEquals(List.of("TutorialFragment"), device.openMenus());
        device.key(KeyEvent.KEYCODE_BACK);
        // 500 ms gives the dialog time to follow the tutorial's close.
        device.run(500);
        assertEquals(List.of("AllowMultiplayerMenu"), device.openMenus());
    }
}
