/*
 * Checks that settings from the host reach the game. The MAP message sets skin, max score and
 * victory condition. A message built by PreferencesMessageAdapter sets radar and obstacles, and an
 * OBSTACLES_CONFIGURATION message sets the layout. Encoding goes through a NetCommunicator
 * subclass that records the message instead of sending it, and the peer then forwards those bytes
 * to the game. A pair whose value is an ArrayList must leave the radar setting as it was.
 */
package com.samsung.srk.multiairhockey.net;

import static com.samsung.srk.multiairhockey.net.Peer.GAME;
import static com.samsung.srk.multiairhockey.net.Peer.await;
import static com.samsung.srk.multiairhockey.net.Peer.message;
import static org.junit.Assert.*;

import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.net.adapters.PreferencesMessageAdapter;
import com.samsung.srk.multiairhockey.net.adapters.PreferencesMessageAdapter.PreferencePair;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 6: what the host sets reaches the other tablets. */
public class PreferencesTest {
    @Test
    public void theHostsSettingsReachTheOthers() throws Exception {
        Device device = new Device();
        Peer peer = Peer.start(device, "tabC");
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        // the map carries skin 1, max score 3 and victory condition 1
        peer.send(GAME, Peer.map(1, 3, 1, "tabC", 0, 0, GAME, -1, 0));
        await(device, () -> game.getPlayerCount() == 2, 5000);
        // The settings are read once the second player is in, plus 1000 ms.
        device.run(1000);
        assertEquals(Byte.valueOf((byte) 1), prefs.getValue(prefs.PREF_SKIN_KEY, Byte.class));
        assertEquals(Byte.valueOf((byte) 3), prefs.getValue(prefs.PREF_MAX_SCORE_KEY, Byte.class));
        assertEquals(Byte.valueOf((byte) 1), prefs.getValue(prefs.PREF_VICTORY_CONDITIONS_KEY, Byte.class));

        // later changes, encoded by the game's own adapter
        final byte[][][] sent = new byte[1][][];
        // Overrides sendMessage so the adapter's output lands in sent[0]. A one-element array is
        // used because the anonymous class can only write through a final reference, and each send
        // overwrites the previous message.
        NetCommunicator capture = new NetCommunicator() {
            @Override
            public void sendMessage(byte[][] data) {
                sent[0] = data;
            }
        };
        // Both pairs go out in one message, which the next line forwards unchanged.
        PreferencesMessageAdapter.send(capture, new PreferencePair[] {new PreferencePair(prefs.PREF_RADAR_ON_OFF_KEY, false),
                new PreferencePair(prefs.PREF_OBSTACLES_ON_OFF, true)});
        peer.send(GAME, sent[0]);
        peer.send(GAME, message(NetMessage.OBSTACLES_CONFIGURATION, new byte[] {2}));
        // Waits up to 2 s for the obstacle layout; the two preference checks follow it.
        await(device, () -> game.getObstacleConfiguration() == 2, 2000);
        assertEquals(Boolean.FALSE, prefs.getValue(prefs.PREF_RADAR_ON_OFF_KEY, Boolean.class));
        assertEquals(Boolean.TRUE, prefs.getValue(prefs.PREF_OBSTACLES_ON_OFF, Boolean.class));
        assertEquals(2, game.getObstacleConfiguration());

        // a value of a type that no preference holds is not read
        PreferencesMessageAdapter.send(capture, new PreferencePair(prefs.PREF_RADAR_ON_OFF_KEY, new java.util.ArrayList<String>()));
        peer.send(GAME, sent[0]);
        // There is no change to wait for, so a fixed 500 ms is run before checking that radar is
        // still false.
        device.run(500);
        assertEquals(Boolean.FALSE, prefs.getValue(prefs.PREF_RADAR_ON_OFF_KEY, Boolean.class));
    }
}
