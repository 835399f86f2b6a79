package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.srk.multiairhockey.gameview.ScoreTable;
import com.samsung.srk.multiairhockey.gameview.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Jobs 2 and 3: goals score by the victory condition; the max score ends the game; New Game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoalsAndGameEndTest {

    private static String score() {
        return game().getPlayer(0).getScore() + ":" + game().getPlayer(1).getScore();
    }

    @Test
    public void goalsScoreByTheVictoryConditionAndTheMaxScoreEndsTheGame() {
        Device device = start();
        ViewManager view = game().getView();
        // Best attacker: the right player shoots into the left goal and scores.
        device.drag(300, 256, 400, 256, 200);
        device.drag(150, 1024, 400, 700, 400);
        assertTrue(device.runUntil(2000, () -> score().equals("0:1")));
        device.run(100);
        assertEquals("SCORE GOAL", message("mUserTextNotificationAnimation"));
        assertTrue(((ScoreTable) field(view, "mScoreTable")).isShownNow());
        assertEquals(1, (int) field(field(view, "mScoreBar"), "mSecondPlayerScore"));
        assertTrue(played(skinSounds().goal()));
        assertEquals(30, vibration().length);
        // A new puck appears on the side of the goal that was hit, once the score table goes.
        assertTrue(device.runUntil(4000, () -> puck().getPhysicalBody() != null));
        assertEquals(3f, puck().getPhysicalBody().getPosition().x, 0.01f);

        // Best defender, up to one point: the left player's own goal counts against him and ends.
        prefs().onUserChangePreference(prefs().PREF_VICTORY_CONDITIONS_KEY, (byte) 1);
        prefs().onUserChangePreference(prefs().PREF_MAX_SCORE_KEY, (byte) 1);
        assertEquals("0:0", score());
        device.drag(200, 256, 200, 520, 200);
        device.drag(200, 520, 200, 520, 400);
        device.drag(100, 520, 400, 300, 400);
        assertTrue(device.runUntil(2000, () -> device.openMenus().contains("GameEndMenu")));
        assertEquals("1:0", score());
        assertEquals("YOU LOSE", message("mUserTextNotificationAnimation"));
        assertEquals("YOU WIN", message("mSecondUserTextNotificationAnimation"));
        assertTrue(game().isPaused());
        assertTrue(played(skinSounds().gameOver()));

        device.tap(230, 40); // New Game
        device.run(500);
        assertEquals(List.of(), device.openMenus());
        assertEquals("0:0", score());
        assertFalse(game().isPaused());
        assertEquals(2f, stick(R.id.stick).getBody().getPosition().x, 0.01f);
        assertEquals(5f, puck().getPhysicalBody().getPosition().x, 0.01f);
    }
}
