/*
 * Opens ConnectionActivity as the sending side. It logs beam preparation and the device's Wi-Fi
 * Direct address, and the first record of the beamed message carries Device.NFC_MIME_TYPE with
 * that address as payload. Seeing a peer does not lead to the discovery success message on this
 * side. Being connected as group owner starts GameActivity with result 1.
 */
package com.samsung.srk.multiairhockey.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefRecord;

import com.samsung.srk.multiairhockey.ConnectionActivity;
import com.samsung.srk.multiairhockey.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 2: the tablet that beams its Wi-Fi Direct address and waits to be connected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NfcSenderTest {

    @Test
    public void itBeamsItsAddressAndIsConnectedInTurn() {
        Device device = new Device();
        Activity connection = device.start(new Intent(device.app(), ConnectionActivity.class));
        device.run(100);
        assertTrue(Pairing.log(connection).contains("Beam preparing..."));
        assertTrue(Pairing.log(connection).contains("Wifi Direct MAC is obtained: " + Device.P2P_ADDRESS));

        // beam() returns the message the screen offered to NFC, so its records can be read
        // directly.
        NdefRecord record = device.beam().getRecords()[0];
        assertEquals(Device.NFC_MIME_TYPE, record.toMimeType());
        assertEquals(Device.P2P_ADDRESS, new String(record.getPayload()));
        device.run(100);
        assertTrue(Pairing.log(connection).contains("Message sent. Waiting for connection..."));

        device.p2pPeer(Pairing.PEER);
        device.run(100);
        // The sender waits to be connected, so a peer showing up must not log the discovery
        // success.
        assertTrue(!Pairing.log(connection).contains("Discovering successfully finished"));

        device.p2pConnected(true);
        assertEquals(1, Pairing.gameStarted(connection).getIntExtra("result", 0));
    }
}
