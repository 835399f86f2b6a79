/*
 * Opens ConnectionActivity three times under different device conditions and reads its log view
 * through Pairing.log. The conditions are no NFC hardware, NFC and Wi-Fi Direct both off, and a
 * Wi-Fi Direct connection that fails. In the last case the proceed-without-connection button
 * becomes visible and the connection screen stays in front.
 */
package com.samsung.srk.multiairhockey.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.samsung.srk.multiairhockey.ConnectionActivity;
import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 3: no NFC, NFC off, Wi-Fi Direct off and a failed connection are told in the log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectionProblemsTest {

    @Test
    public void eachProblemIsLogged() {
        Device device = new Device();
        Intent open = new Intent(device.app(), ConnectionActivity.class);
        // Conditions are set before each start so the screen meets them from its first moment;
        // "none" means no NFC hardware, as distinct from "off".
        device.setNfc("none");
        Activity connection = device.start(open);
        device.run(100);
        assertTrue(Pairing.log(connection).contains("Device doesn't support NFC"));
        // Without NFC the screen must not go on to prepare a beam.
        assertTrue(!Pairing.log(connection).contains("Beam preparing..."));
        connection.finish();

        device.setNfc("off");
        device.setWifiDirect(false);
        connection = device.start(open);
        device.run(100);
        assertTrue(Pairing.log(connection).contains("NFC is disabled!"));
        assertTrue(Pairing.log(connection).contains("WiFi Direct is disabled!"));
        connection.finish();

        device.setNfc("on");
        device.setWifiDirect(true);
        connection = device.nfcDiscovered(Pairing.PEER);
        device.run(100);
        // p2pFailNext arms a single failure, so it must come before the peer that triggers the
        // connection request.
        device.p2pFailNext();
        device.p2pPeer(Pairing.PEER);
        device.run(100);
        assertTrue(Pairing.log(connection).contains("Connection failed!"));
        assertEquals(View.VISIBLE, connection.findViewById(R.id.proceed_without_connection_button).getVisibility());
        assertTrue(device.activity() == connection);
    }
}
