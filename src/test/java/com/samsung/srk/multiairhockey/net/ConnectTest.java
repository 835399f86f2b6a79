/*
 * Starts the game next to a Peer node named tabA and checks that it joins the network by itself.
 * The peer should see only the game node, and no menu or dialog should be open. The test then
 * cleans the NetCommunicator and delivers a SEND_MAP intent straight to its receiver, checking
 * that no MAP message reaches the peer after the clean.
 */
package com.samsung.srk.multiairhockey.net;

import static com.samsung.srk.multiairhockey.net.Peer.GAME;
import static com.samsung.srk.multiairhockey.net.Peer.await;
import static com.samsung.srk.multiairhockey.net.Peer.message;
import static org.junit.Assert.*;

import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 1: tablets on Wi-Fi meet in the game channel. */
public class ConnectTest {
    @Test
    public void tabletsOnWifiConnectWithoutTheConnectionDialog() throws Exception {
        Device device = new Device();
        Peer peer = Peer.start(device, "tabA");
        assertTrue(GameManager.getInstance().isConnectedToNetwork());
        // The peer sees only the game's node join the channel.
        assertEquals(List.of(GAME), peer.nodes);
        // Peer.start already closed the tutorial, so an empty list also rules out a connection
        // dialog.
        assertEquals(List.of(), device.openMenus());

        // once cleaned, the communicator sends no map that the game still asks for
        NetCommunicator net = GameManager.getInstance().getCommunicator();
        net.clean();
        String[] names = {GAME, "tabA"};
        // Delivers a SEND_MAP intent carrying two cells: GAME at x 0 and tabA at x 1, both at y 0,
        // with the node names also used as the player names.
        net.getReceiver().onReceive(device.app(), Task.SEND_MAP.getIntent().putExtra("map_array_name", names)
                .putExtra("map_array_player_name", names).putExtra("map_array_x", new byte[] {0, 1})
                .putExtra("map_array_y", new byte[] {0, 0}));
        // Gives a send 300 ms to travel over loopback, so the empty check cannot pass only because
        // the message is still on its way.
        device.run(300);
        assertTrue(peer.got(NetMessage.MAP).isEmpty());
    }
}
