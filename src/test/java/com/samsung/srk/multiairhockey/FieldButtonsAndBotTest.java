/*
 * Taps the buttons of a started game and checks what each one does: the two side taps show one
 * player's scores each, with the skin's sound, and a tap at (25, 450) opens the main menu and
 * pauses play. The helper toggled taps a quick button in the row at y 770 and checks its message
 * against the preference's old value. The helper dragSecondStick reports where a drag leaves the
 * second stick. With the bot on, that stick moves toward the puck on its own but stays nearly
 * still across a pause; with the bot off, it stops where the finger leaves it.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.gameview.ButtonData;
import com.samsung.srk.multiairhockey.gameview.ScoreTable;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Jobs 7 and 4: the field's buttons; the bot drives the second stick, and rests while paused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FieldButtonsAndBotTest {

    /**
     * Reads the preference before the tap so that the expected message follows it: a key that was
     * false expects entry 0 of the message array, a true one entry 1. The value after the tap is
     * returned, so true means the tap turned the setting on.
     */
    private static boolean toggled(Device device, int x, String key, int messages) {
        boolean before = prefs().getValue(key, Boolean.class);
        device.tap(x, 770);
        assertEquals(game().getResources().getStringArray(messages)[before ? 1 : 0],
                message("mUserTextNotificationAnimation"));
        return prefs().getValue(key, Boolean.class);
    }

    /** Drags the second stick from where it is to a screen point. */
    private static Vec2 dragSecondStick(Device device, float x, float y) {
        // A world position is scaled by 128 px and y is flipped against 800 to find the screen
        // point where the drag starts, e.g. a body at (7, 3) is grabbed at (896, 416).
        Vec2 at = stick(R.id.second_stick).getBody().getPosition();
        device.drag(200, at.x * 128, 800 - at.y * 128, x, y);
        // jbox2d's getPosition returns the body's own vector, which later steps change, so a copy
        // is returned.
        return stick(R.id.second_stick).getBody().getPosition().clone();
    }

    @Test
    public void buttonsShowScoresOpenTheMenuAndToggleTheBotThatRestsWhilePaused() {
        Device device = start();
        ScoreTable table = field(game().getView(), "mScoreTable");
        device.tap(25, 350);
        assertTrue(table.isShownNowForFirstPlayerOnly());
        device.tap(1255, 450);
        assertTrue(table.isShownNowForSecondPlayerOnly());
        assertTrue(played(skinSounds().showScore()));

        assertTrue(toggled(device, 550, prefs().PREF_BOT_KEY, R.array.qb_bot_message));
        assertTrue(ButtonData.QB_AI.isEnabled());
        // The drag ends at 900 px, about 7.03 world units, yet the bot-driven stick ends past 7.5;
        // with the bot off, the same drag stops near 7.03.
        assertTrue(dragSecondStick(device, 900, 300).x > 7.5f);
        // The left player sends the puck over; the bot goes for it. Then the game is paused.
        device.drag(150, 256, 400, 620, 400);
        Body bot = stick(R.id.second_stick).getBody();
        Vec2 start = bot.getPosition().clone();
        assertTrue(device.runUntil(1500, () -> puck().getPosition().x > 5.5f));
        device.run(200);
        // The bot must have moved more than 0.1 units once the puck passes x 5.5 and a further 200
        // ms have run.
        assertTrue(bot.getPosition().sub(start).length() > 0.1f);
        device.tap(25, 450);
        assertEquals(List.of("MainMenu"), device.openMenus());
        assertTrue(game().isPaused());
        // After 1000 ms paused and 60 ms of play, the stick must still be within 0.5 units of this
        // point.
        Vec2 paused = bot.getPosition().clone();
        device.run(1000);
        device.key(KeyEvent.KEYCODE_BACK);
        assertFalse(game().isPaused());
        device.run(60);
        assertTrue(bot.getPosition().sub(paused).length() < 0.5f);

        assertFalse(toggled(device, 550, prefs().PREF_BOT_KEY, R.array.qb_bot_message));
        assertEquals(7.03f, dragSecondStick(device, 900, 300).x, 0.15f);

        // Each of these expects false after the tap, so multiplayer, sounds and music all start
        // out on.
        assertFalse(toggled(device, 610, prefs().PREF_ALLOW_MULTI_PLAYER, R.array.qb_multiplayer_message));
        assertFalse(toggled(device, 670, prefs().PREF_SOUNDS_ON_OFF_KEY, R.array.qb_sound_message));
        assertFalse(toggled(device, 730, prefs().PREF_MUSIC_ON_OFF_KEY, R.array.qb_music_message));
        assertFalse(game().getSounds().isGameMusicPlaying());
        // Radar is a network game's button.
        assertFalse(ButtonData.QB_RADAR.isVisible());
    }
}
