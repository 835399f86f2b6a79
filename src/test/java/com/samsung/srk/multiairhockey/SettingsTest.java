package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.ai.EasyBot;
import com.samsung.srk.multiairhockey.menu.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/** Job 3: the settings entries that are shown, the switches, and the connection entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    @Test
    public void entriesChangeTheirPreferencesAndTheGameFollows() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GameActivity activity = (GameActivity) device.activity();
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("MainMenu").getChildFragmentManager().findFragmentByTag("PreferencesMenu");

        // the HaST library is not loaded: no gesture entry; Group Play initialised: its entry
        assertFalse(surc.iLab.HaSTEngine.Process.isLibraryLoaded());
        assertNull(settings.findPreference(prefs.PREF_GESTURE_ON_OFF_KEY));
        assertTrue(game.isSgpInitialized());
        assertNotNull(settings.findPreference(prefs.PREF_GROUP_PLAY_KEY));
        assertNull(settings.findPreference(prefs.PREF_DEV_OPTIONS_CATEGORY_KEY));
        assertTrue(device.shows("Glass"));

        device.tapText("Computer player");
        device.run(200);
        assertTrue(prefs.getValue(prefs.PREF_BOT_KEY, Boolean.class));
        assertTrue(((EasyBot) ReflectionHelpers.getField(game.getView(), "mBot")).isActive());
        device.tapText("Show the tutorial when the game starts");
        device.run(200);
        device.tapText("Obstacles");
        device.run(200);
        assertFalse(prefs.getValue(prefs.PREF_TUTORIAL_KEY, Boolean.class));
        assertTrue(prefs.getValue(prefs.PREF_OBSTACLES_ON_OFF, Boolean.class));

        device.drag(300, 640, 650, 640, 150);
        device.run(500);
        assertTrue(game.isConnectedToNetwork());
        assertTrue(device.shows("Wi-Fi network: <unknown ssid>"));
        device.tapText("Allow multiplayer");
        device.run(500);
        assertFalse(prefs.getValue(prefs.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
        assertFalse(game.isConnectedToNetwork());
        assertTrue(device.shows("Not connected"));
        device.tapText("Sound effects");
        device.run(200);
        device.tapText("Music");
        device.run(200);
        device.tapText("Radar");
        device.run(200);
        assertFalse(prefs.getValue(prefs.PREF_SOUNDS_ON_OFF_KEY, Boolean.class));
        assertFalse(prefs.getValue(prefs.PREF_MUSIC_ON_OFF_KEY, Boolean.class));
        assertFalse(prefs.getValue(prefs.PREF_RADAR_ON_OFF_KEY, Boolean.class));

        device.tapText("Network connection");
        device.run(100);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, device.externalIntents().get(0).getAction());
        assertFalse(game.isActivityShowed());
        device.comeBack();
        device.run(300);
        assertTrue(game.isActivityShowed());
        assertTrue(device.shows("Not connected"));
    }
}
