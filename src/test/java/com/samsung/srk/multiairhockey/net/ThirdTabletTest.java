/*
 * Checks that a third tablet can join a running two-tablet game and then take part in play. The
 * device swipes toward tabC, which must see a join request, and both peers then send it the same
 * three-node map. The test waits until the game counts three players, then checks the map
 * acknowledgements and which walls remain. Finally a ball coordinate from tabC must give the
 * device the puck, and tabA must be told the owner changed.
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

import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.objects.Walls;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 8: a third tablet joins at a free side. */
public class ThirdTabletTest {
    @Test
    public void aThirdTabletJoinsAboveTheHost() throws Exception {
        Device device = new Device();
        Peer host = new Peer(device.app(), "tabC");
        Peer other = Peer.start(device, "tabA");
        GameManager game = GameManager.getInstance();
        // tabC (0, 0) and tabA (-1, 0) play; the game swipes down toward tabC, whose player swipes up
        device.drag(200, 640, 500, 640, 790);
        await(device, () -> !host.got(NetMessage.JOIN_REQUEST).isEmpty(), 2000);
        // Byte 0 of the request's second part is 3, the same player count awaited below once the
        // map arrives.
        assertEquals(3, host.got(NetMessage.JOIN_REQUEST).get(0)[1][0]);
        // After the three leading numbers come nodes as name, x, y: the device (GAME) is placed at
        // (0, 1), above tabC at (0, 0).
        byte[][] map = Peer.map(2, 7, 0, "tabC", 0, 0, "tabA", -1, 0, GAME, 0, 1);
        host.send(GAME, map);
        // The map goes to both the device and tabA, and each peer later counts exactly one
        // MAP_ACCEPTED from the device.
        host.send("tabA", map);
        await(device, () -> game.getPlayerCount() == 3, 5000);
        device.run(1000);
        assertEquals(1, host.got(NetMessage.MAP_ACCEPTED).size());
        assertEquals(1, other.got(NetMessage.MAP_ACCEPTED).size());
        Walls walls = (Walls) game.getObjectsManager().getObject(R.id.walls);
        // Only the bottom wall is removed, the side facing tabC directly below the device.
        assertEquals(Walls.ALL_WALLS - Walls.BOTTOM_WALL, walls.getExistedWalls());

        // all three play: the puck comes up from the host
        host.send(GAME, message(NetMessage.BALL_COORD, new byte[] {2}, 0.5f, 0f, 30f, 0f, new byte[] {0}));
        await(device, game::hasPuck, 2000);
        assertTrue(game.hasPuck());
        assertEquals(GAME, game.getCurrentPuckOwner());
        device.run(300);
        // Exactly one PUCK_OWNER_CHANGED reaches tabA, so the handover is announced once to the
        // third tablet.
        assertEquals(1, other.got(NetMessage.PUCK_OWNER_CHANGED).size());
    }
}
