/*
 * Opens Settings from the main menu and checks its entries against GamePreferences and the running
 * game. The switches flip the bot, the tutorial and the music. The Victory condition dialog stores
 * its choice as delayed, shows it in brackets in the summary and applies it only on New Game. The
 * Max score dialog, with Apply immediately ticked, writes its value at once, and Game speed writes
 * a maximum speed. A drag reaches the lower entries, where turning multiplayer off disconnects and
 * Network connection sends out a Wi-Fi settings intent.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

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

/**
 * Job 3: the settings entries shown, the switches, the dialogs (now or delayed), the summaries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    @Test
    public void entriesChangeTheirPreferencesAndTheGameFollows() {
        Device device = new Device();
        GameActivity activity = device.startGame();
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);
        // The settings screen is a child of MainMenu, so it is found through that fragment's child
        // manager.
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("MainMenu").getChildFragmentManager().findFragmentByTag("PreferencesMenu");
        // the Group Play SDK initialised: its entry
        assertNotNull(settings.findPreference(prefs.PREF_GROUP_PLAY_KEY));
        // The developer options category must be absent from the shown screen.
        assertNull(settings.findPreference(prefs.PREF_DEV_OPTIONS_CATEGORY_KEY));

        device.tapText("Computer player");
        device.run(200);
        assertTrue(prefs.getValue(prefs.PREF_BOT_KEY, Boolean.class));
        // The bot is read from the view's private mBot field to prove that the switch reached the
        // running game as well as the stored preference.
        assertTrue(((EasyBot) ReflectionHelpers.getField(game.getView(), "mBot")).isActive());
        device.tapText("Victory condition");
        device.run(300);
        device.tapView(R.id.bestDefender);
        device.tapView(R.id.btnOk);
        device.run(300);
        // The choice is held only as the delayed victory condition; the stored value is checked
        // after New Game at the end.
        assertEquals(1, prefs.getDelayedVictoryCondition());
        assertTrue(device.shows("Best attacker (Best defender)"));
        device.tapText("Max score");
        device.run(300);
        // The tap lands at 15% of the picker's height, on its upper part, which steps the value;
        // the 500 ms run lets the picker settle before the checkbox is ticked.
        device.tapView(R.id.numberPicker, 0.5f, 0.15f);
        device.run(500);
        // With Apply immediately ticked, OK writes the max score at once, unlike the victory
        // condition above, which stays delayed.
        device.tapView(R.id.chkApplyImmediately);
        device.tapView(R.id.btnOk);
        device.run(300);
        assertEquals(6, (byte) prefs.getValue(prefs.PREF_MAX_SCORE_KEY, Byte.class));
        assertTrue(device.shows("6"));
        device.tapText("Game speed");
        device.run(300);
        // A tap at 99% of the bar's width moves the speed to near its top; the stored maximum must
        // read 200 and the summary x2.0.
        device.tapView(R.id.seekBar, 0.99f, 0.5f);
        device.tapView(R.id.btnOk);
        device.run(300);
        assertEquals(200f, prefs.getValue(prefs.PREF_MAX_SPEED_KEY, Float.class), 0f);
        assertTrue(device.shows(" x2.0"));
        device.tapText("Show the tutorial when the game starts");
        device.run(200);
        assertFalse(prefs.getValue(prefs.PREF_TUTORIAL_KEY, Boolean.class));

        // The drag scrolls the list so that the lower entries, from the Wi-Fi row down, can be
        // seen and tapped.
        device.drag(300, 640, 650, 640, 150);
        device.run(500);
        assertTrue(device.shows("Wi-Fi network: <unknown ssid>"));
        assertFalse(device.shows("Glass")); // the Skin row's value, in a row view handed on
        device.tapText("Allow multiplayer");
        device.run(500);
        assertFalse(game.isConnectedToNetwork());
        assertTrue(device.shows("Not connected"));
        device.tapText("Music");
        device.run(200);
        assertFalse(prefs.getValue(prefs.PREF_MUSIC_ON_OFF_KEY, Boolean.class));
        device.tapText("Network connection");
        device.run(100);
        // The entry only sends an intent for the Wi-Fi settings screen, so the test reads the
        // first intent sent out and then comes back to the game.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, device.externalIntents().get(0).getAction());
        device.comeBack();

        device.tapText("New Game");
        device.run(500);
        // Only after New Game does the delayed choice, 1 from Best defender, become the stored
        // victory condition.
        assertEquals(1, (byte) prefs.getValue(prefs.PREF_VICTORY_CONDITIONS_KEY, Byte.class));
    }
}
