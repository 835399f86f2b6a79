/*
 * Puts the game into a two-tablet network with tabC as host and hands the puck to tabC. The peer's
 * SchordManager is then closed. The game should drop tabC, leave the network, take the puck back
 * and restore all its walls.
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
/** Job 9: a tablet that goes away is dropped by the others, and its puck is taken over. */
public class LeaveTest {
    @Test
    public void aTabletThatStopsIsDroppedAndItsPuckTakenOver() throws Exception {
        Device device = new Device();
        // tabC hosts at (0, 0) and the game sits at (-1, 0), with a max score of 7.
        Peer peer = Peer.joined(device, 7);
        GameManager game = GameManager.getInstance();
        // A PUCK_OWNER_CHANGED with no fields, sent by tabC, makes the sender the puck owner.
        peer.sendAll(message(NetMessage.PUCK_OWNER_CHANGED));
        device.run(300);
        assertEquals("tabC", game.getCurrentPuckOwner());
        assertFalse(game.hasPuck());
        // Closing the peer's manager takes its node off the channel without any goodbye message.
        peer.manager.close();
        // Waits up to 3 s for both conditions together. The next 500 ms let the walls be rebuilt
        // before the final checks.
        await(device, () -> !game.isInNet() && game.hasPuck(), 3000);
        device.run(500);
        assertFalse(game.isInNet());
        assertTrue(game.hasPuck());
        assertEquals(Walls.ALL_WALLS, ((Walls) game.getObjectsManager().getObject(R.id.walls)).getExistedWalls());
    }
}
