/*
 * Delivers the NFC message carrying Pairing.PEER, then feeds in discovered Wi-Fi Direct peers. A
 * different address is ignored, while the same address in upper case leads to connecting. Once
 * connected as client, the screen finishes after starting GameActivity with result 1.
 */
package com.samsung.srk.multiairhockey.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.samsung.srk.multiairhockey.ConnectionActivity;
import com.samsung.srk.multiairhockey.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 1: the tablet that receives the NFC message, launched by it into a fresh process. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NfcReceiverTest {

    @Test
    public void theMessageLeadsToThePeerAndThenToTheGame() {
        Device device = new Device();
        Activity connection = device.nfcDiscovered(Pairing.PEER);
        device.run(100);
        assertTrue(device.activity() instanceof ConnectionActivity);
        assertTrue(Pairing.log(connection).contains("MAC received: " + Pairing.PEER));

        // An address other than the one received must not count as the peer.
        device.p2pPeer("02:00:00:00:00:03");
        device.run(100);
        assertTrue(!Pairing.log(connection).contains("Discovering successfully finished"));

        // Upper case checks that the address match ignores letter case, since PEER itself is lower
        // case.
        device.p2pPeer(Pairing.PEER.toUpperCase());
        device.run(100);
        assertTrue(Pairing.log(connection).contains("Discovering successfully finished. Connecting..."));

        // false connects this tablet as client, not as group owner.
        device.p2pConnected(false);
        assertTrue(connection.isFinishing());
        assertEquals(1, Pairing.gameStarted(connection).getIntExtra("result", 0));
    }
}
