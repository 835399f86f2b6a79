package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.preference.PreferenceFragment;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Jobs 3 and 9 on a tablet without Group Play: neither the dialog nor the settings offer it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoGroupPlayTest {

    @Test
    public void withoutGroupPlayNeitherTheDialogNorTheSettingsOfferIt() {
        Device device = new Device(false);
        device.setWifi(false);
        GameActivity activity = device.startGame();
        GameManager game = GameManager.getInstance();
        assertTrue(device.runUntil(5000, () -> activity.getMenuManager().isShowing(MenuItemType.ConnectionMenu)));
        device.run(300);
        assertTrue(device.shows("Wi-Fi settings"));
        assertFalse(device.shows("Connect via Group Play"));
        device.tapText("Continue without connection");
        device.run(300);
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("MainMenu").getChildFragmentManager().findFragmentByTag("PreferencesMenu");
        assertNull(settings.findPreference(game.getGamePreferences().PREF_GROUP_PLAY_KEY));
    }
}
