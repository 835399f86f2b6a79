/*
 * Starts the game, closes the tutorial with Back and queues GO_TO_GROUP_PLAY on the GameManager,
 * which must send one external intent to the expected package. groupPlayStartsGame then brings
 * back the same GameActivity instance. That instance now has a session, a network connection and
 * Group Play network parameters.
 */
package com.samsung.srk.multiairhockey.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameActivity;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Jobs 6 and 7: in the game, GO_TO_GROUP_PLAY (the connection dialog's and the settings' Group
 * Play) opens Group Play, which brings the game back in its session and network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupPlayInGameTest {

    @Test
    public void groupPlayOpensAndBringsTheGameBackInItsSession() {
        Device device = new Device();
        device.launch();
        device.run(3000);
        // Back closes the tutorial that the first launch opens, leaving the game itself in front.
        device.key(KeyEvent.KEYCODE_BACK);
        Activity game = device.activity();
        GameManager manager = GameManager.getInstance();
        // Checked first so the final check shows that the session changed the parameters rather
        // than finding them already set.
        assertFalse(manager.getNetParams().isGroupPlayParams());

        manager.addTask(Task.GO_TO_GROUP_PLAY.getIntent());
        device.run(200);
        assertEquals(1, device.externalIntents().size());
        assertEquals("com.samsung.groupcast", device.externalIntents().get(0).getPackage());

        device.groupPlayStartsGame("wlan0");
        device.run(1000);
        // assertSame rather than instanceof alone: the session must bring back the activity that
        // was in front, not a new one.
        assertSame(game, device.activity());
        assertTrue(game instanceof GameActivity);
        assertTrue(manager.sgpHasSession());
        assertTrue(manager.isConnectedToNetwork());
        assertTrue(manager.getNetParams().isGroupPlayParams());
    }
}
