/*
 * Checks the join handshake between the game and a Peer named tabA. Both sides send JOIN_REQUEST,
 * and the game answers with a MAP placing tabA to its right. Once the peer accepts, the game
 * enters the network as host with its right wall open and two players.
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
/** Job 2: two players swipe toward each other; the game, named higher, proposes the map. */
public class JoinTest {
    @Test
    public void swipesTowardEachOtherJoinTheTablets() throws Exception {
        Device device = new Device();
        Peer peer = Peer.start(device, "tabA");
        GameManager game = GameManager.getInstance();
        // The game's own swipe, toward its right side, which is where the wall later opens.
        device.drag(200, 900, 600, 1270, 600);
        // the player of tabA swipes to its left edge at the same time
        peer.sendAll(message(NetMessage.JOIN_REQUEST, new byte[] {0, 0}, "tabA", game.getVersionCode()));
        // Waits up to 3 s for the game to propose the map.
        await(device, () -> !peer.got(NetMessage.MAP).isEmpty(), 3000);
        byte[][] map = peer.got(NetMessage.MAP).get(0);
        // The game's own JOIN_REQUEST carries 1 in the first byte of its first field, where the
        // peer sent 0.
        assertEquals(1, peer.got(NetMessage.JOIN_REQUEST).get(0)[1][0]);
        // In the MAP layout, fields 1 to 3 are the first cell's coordinates, node and player name.
        // Fields 4 and 5 are therefore tabA's coordinates (1, 0) and its node name.
        assertArrayEquals(new byte[] {1, 0}, map[4]);
        assertEquals("tabA", new String(map[5]));
        // Proposing the map is not enough to join; the game is only in the network after
        // MAP_ACCEPTED.
        assertFalse(game.isInNet());

        peer.send(GAME, message(NetMessage.MAP_ACCEPTED));
        await(device, game::isInNet, 3000);
        device.run(500);
        Walls walls = (Walls) game.getObjectsManager().getObject(R.id.walls);
        // Only the wall facing tabA, which sits at x 1, is removed.
        assertEquals(Walls.ALL_WALLS - Walls.RIGHT_WALL, walls.getExistedWalls());
        assertEquals(Walls.RIGHT_WALL, walls.getLastRemovedWalls());
        assertEquals(2, game.getPlayerCount());
        assertFalse(game.isSingleDeviceGame());
        assertTrue(game.isHost());
    }
}
