/*
 * Follows the intro and game music, then the skins, reading the sound state through Field helpers
 * and private fields. The intro plays first. Turning on audio from external storage and pressing
 * Back must start the game music and clear the intro player, and the menu must stop and restore
 * the game music. After the left player scores one goal of a max score of two, each of the three
 * skins pauses and resumes the game, redraws the background, replaces the game music player and
 * keeps the score bar. Music and sounds are then turned off.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.skins.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 9 and 8: intro and game music, paused with the game; skins switch art, sounds and music. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkinsAndMusicTest {

    private static boolean musicPlays() {
        return game().getSounds().isGameMusicPlaying();
    }

    @Test
    public void musicFollowsTheGameAndSkinsSwitchArtSoundsAndMusic() {
        Device device = new Device();
        device.launch();
        device.run(3000);
        assertTrue(((MediaPlayer) field(game().getSounds(), "mIntroMusic")).isPlaying());
        assertFalse(musicPlays());
        // The game music from the external storage ends the intro too.
        prefs().onUserChangePreference(prefs().PREF_AUDIO_FROM_EXTERNAL_STORAGE, true);
        device.key(KeyEvent.KEYCODE_BACK);
        // The game music and the clearing of the intro player are polled separately, up to five
        // and two seconds.
        assertTrue(device.runUntil(5000, () -> musicPlays()));
        assertTrue(device.runUntil(2000, () -> field(game().getSounds(), "mIntroMusic") == null));
        prefs().onUserChangePreference(prefs().PREF_AUDIO_FROM_EXTERNAL_STORAGE, false);
        device.tap(25, 450); // menu
        assertFalse(musicPlays());
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(musicPlays());

        // The left player scores 1 of 2: half the score bar, which a skin change keeps.
        prefs().onUserChangePreference(prefs().PREF_MAX_SCORE_KEY, (byte) 2);
        device.drag(300, 1024, 400, 1024, 150);
        device.drag(150, 256, 400, 560, 400);
        assertTrue(device.runUntil(2000, () -> game().getPlayer(0).getScore() == 1));
        for (byte skin : new byte[] {0, 1, 2}) {
            // The current music player is held so that the skin change can be shown to replace it
            // rather than reuse it.
            Object music = field(game().getSounds(), "mBGMusic");
            prefs().onUserChangePreference(prefs().PREF_SKIN_KEY, skin);
            // A skin change first pauses the game while the skin loads and then resumes it, and
            // both steps are waited for.
            assertTrue(device.runUntil(1000, () -> game().isPaused()));
            assertTrue(device.runUntil(5000, () -> !game().isPaused()));
            // The expected colour is sampled from the skin's own background bitmap and compared
            // with the drawn screen at half of those coordinates.
            int background = BitmapFactory.decodeResource(game().getResources(),
                    Skin.translate(skin).getDrawables().background()).getPixel(600, 1300);
            assertEquals(background, device.draw().getPixel(300, 650));
            assertNotSame(music, field(game().getSounds(), "mBGMusic"));
            assertTrue(musicPlays());
            device.tap(25, 350); // score
            assertTrue(played(skinSounds().showScore()));
            // One goal of two fills half the bar, which reads 5 in mCurrentScore, and this must
            // hold after every skin.
            assertEquals(5, (int) field(field(game().getView(), "mScoreBar"), "mCurrentScore"));
        }

        prefs().onUserChangePreference(prefs().PREF_MUSIC_ON_OFF_KEY, false);
        assertFalse(musicPlays());
        prefs().onUserChangePreference(prefs().PREF_SOUNDS_ON_OFF_KEY, false);
        // With sounds off, the tap must add no play of the show-score sound to the count taken
        // here.
        int shown = plays(skinSounds().showScore());
        device.tap(1255, 450);
        assertEquals(shown, plays(skinSounds().showScore()));
    }
}
