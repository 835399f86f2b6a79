package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 3 and 9 on a tablet without Group Play: its entry and its button are not offered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoGroupPlayTest {

    @Test
    public void withoutGroupPlayNeitherTheDialogNorTheSettingsOfferIt() {
        Device device = new Device(false);
        device.setWifi(false);
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        GameActivity activity = (GameActivity) device.activity();
        MenuManager menus = activity.getMenuManager();
        GameManager game = GameManager.getInstance();
        assertFalse(game.isSgpInitialized());
        assertTrue(device.runUntil(5000, () -> menus.isShowing(MenuItemType.ConnectionMenu)));
        device.run(300);
        assertTrue(device.shows("Wi-Fi settings"));
        assertFalse(device.shows("Connect via Group Play"));

        device.tapText("Continue without connection");
        device.run(300);
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);
        GamePreferences prefs = game.getGamePreferences();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("MainMenu").getChildFragmentManager().findFragmentByTag("PreferencesMenu");
        assertNull(settings.findPreference(prefs.PREF_GROUP_PLAY_KEY));
        assertNotNull(settings.findPreference(prefs.PREF_SET_CONNECTION_KEY));
    }
}
