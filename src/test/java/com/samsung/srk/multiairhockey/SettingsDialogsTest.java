package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 3: the victory condition, max score and game speed dialogs apply now, or keep the value
 * for the next new game ("delayed"); the summaries follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsDialogsTest {

    @Test
    public void dialogsApplyNowOrAtTheNextNewGame() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GamePreferences prefs = GameManager.getInstance().getGamePreferences();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);

        device.tapText("Victory condition");
        device.run(300);
        device.tapView(R.id.bestDefender);
        device.tapView(R.id.btnOk);
        device.run(300);
        assertEquals(0, (byte) prefs.getValue(prefs.PREF_VICTORY_CONDITIONS_KEY, Byte.class));
        assertEquals(1, prefs.getDelayedVictoryCondition());
        assertTrue(device.shows("Best attacker (Best defender)"));

        device.tapText("Max score");
        device.run(300);
        device.tapView(R.id.numberPicker, 0.5f, 0.15f);
        device.run(500);
        device.tapView(R.id.numberPicker, 0.5f, 0.15f);
        device.run(500);
        device.tapView(R.id.chkApplyImmediately);
        device.tapView(R.id.btnOk);
        device.run(300);
        assertEquals(5, (byte) prefs.getValue(prefs.PREF_MAX_SCORE_KEY, Byte.class));
        assertEquals(-1, prefs.getDelayedMaxScore());
        assertTrue(device.shows("5"));

        device.tapText("Game speed");
        device.run(300);
        device.tapView(R.id.seekBar, 0.99f, 0.5f);
        device.tapView(R.id.btnOk);
        device.run(300);
        assertEquals(200f, prefs.getValue(prefs.PREF_MAX_SPEED_KEY, Float.class), 0f);
        assertTrue(device.shows(" x2.0"));

        device.tapText("New Game");
        device.run(500);
        assertEquals(1, (byte) prefs.getValue(prefs.PREF_VICTORY_CONDITIONS_KEY, Byte.class));
        assertEquals(-1, prefs.getDelayedVictoryCondition());
    }
}
