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

import android.graphics.Color;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 7: the radar shows the puck on the neighbour; a goal's Mexican wave goes on across the open wall. */
public class RadarWaveTest {
    @Test
    public void theRadarPointsAtThePuckAndTheWaveCrossesTheOpenWall() throws Exception {
        Device device = new Device();
        Peer peer = Peer.joined(device, 7);
        int background = device.draw().getPixel(1200, 400);
        // the puck is on the host, to the right, at mid height: a ring of 80 px around (1280, 400)
        peer.sendAll(message(NetMessage.RADAR_DATA, 3f, 0.5f, 1f, 1f));
        device.run(300);
        peer.sendAll(message(NetMessage.RADAR_DATA, 3f, 0.5f, 1f, 1f));
        device.run(300);
        int radar = device.draw().getPixel(1200, 400);
        assertNotEquals(Color.green(background), Color.green(radar));
        assertEquals(background, device.draw().getPixel(1200, 100));

        device.drag(300, 254, 400, 254, 120);
        peer.send(GAME, message(NetMessage.BALL_COORD, new byte[] {0}, 0.5f, -60f, 0f, 0f, new byte[] {0}));
        await(device, () -> !peer.got(NetMessage.MEXICAN_WAVE).isEmpty(), 8000);
        // the wave left the game through its open right wall: it goes on from the host's left wall
        byte[][] wave = peer.got(NetMessage.MEXICAN_WAVE).get(0);
        assertArrayEquals(new byte[] {1, 0}, wave[1]);
        assertEquals(GAME, new String(wave[2]));

        // Between two tablets, with its top and bottom walls only, the game passes a wave on.
        peer.send(GAME, Peer.map(2, 7, 0, "tabC", 0, 0, GAME, -1, 0, "tabA", -2, 0));
        await(device, () -> GameManager.getInstance().getPlayerCount() == 3, 5000);
        assertEquals(3, GameManager.getInstance().getPlayerCount());
        peer.send(GAME, message(NetMessage.MEXICAN_WAVE, new byte[] {2, 0}, "tabC"));
        await(device, () -> peer.got(NetMessage.MEXICAN_WAVE).size() > 1, 5000);
        assertEquals(2, peer.got(NetMessage.MEXICAN_WAVE).size());
    }
}
