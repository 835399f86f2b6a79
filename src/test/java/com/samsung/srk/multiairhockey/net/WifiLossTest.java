/*
 * Turns the device's Wi-Fi off and on during a joined game. On loss, the test waits for the
 * connection menu and then checks that the game reports itself out of the network. The peer must
 * have received exactly one DELETE and must see no nodes. On return, it waits until the peer sees
 * the device again and no menu is open.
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 10: losing Wi-Fi leaves the network and asks for a connection; Wi-Fi back reconnects. */
public class WifiLossTest {
    @Test
    public void wifiLostLeavesTheGameAndWifiBackReconnects() throws Exception {
        Device device = new Device();
        Peer peer = Peer.joined(device, 7);
        GameManager game = GameManager.getInstance();
        device.setWifi(false);
        await(device, () -> device.openMenus().contains("ConnectionMenu"), 5000);
        assertEquals(List.of("ConnectionMenu"), device.openMenus());
        assertFalse(game.isInNet());
        assertFalse(game.isConnectedToNetwork());
        // A single DELETE means the device said it was leaving once, and the empty node list means
        // the peer no longer links to it.
        assertEquals(1, peer.got(NetMessage.DELETE).size());
        assertEquals(List.of(), peer.nodes);

        device.setWifi(true);
        // Both conditions are awaited together, so the checks below run only after the device has
        // rejoined and closed its menu.
        await(device, () -> peer.nodes.contains(GAME) && device.openMenus().isEmpty(), 5000);
        assertTrue(game.isConnectedToNetwork());
        assertEquals(List.of(GAME), peer.nodes);
        assertEquals(List.of(), device.openMenus());
    }
}
