/*
 * Opens ConnectionActivity three times with Wi-Fi off. The manual button sends the system Wi-Fi
 * settings intent and keeps the screen open until comeBack, which finishes it after starting
 * GameActivity with result 1. Proceeding without a connection finishes the screen and clears
 * flagShowConnectionDialog, and Back does the same.
 */
package com.samsung.srk.multiairhockey.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.ConnectionActivity;
import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 4: Wi-Fi settings and back to the game; proceeding without a connection; Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WifiSettingsTest {

    @Test
    public void theScreenLeadsToSettingsAndBackToTheGameOrCloses() {
        Device device = new Device();
        // not connected yet: the reason to set the connection by hand
        device.setWifi(false);
        Intent open = new Intent(device.app(), ConnectionActivity.class);
        Activity connection = device.start(open);
        device.run(100);
        Pairing.tap(device, R.id.set_connection_manually_button);
        // get(0) is the first external intent of this device, the only one sent so far in this
        // test.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, device.externalIntents().get(0).getAction());
        assertFalse(connection.isFinishing());
        // The screen finishes only on return from settings, so comeBack is what moves it on to the
        // game.
        device.comeBack();
        assertTrue(connection.isFinishing());
        assertEquals(1, Pairing.gameStarted(connection).getIntExtra("result", 0));

        connection = device.start(open);
        device.run(100);
        Pairing.tap(device, R.id.proceed_without_connection_button);
        assertTrue(connection.isFinishing());
        assertFalse(GameManager.getInstance().flagShowConnectionDialog);

        // The flag is set again so the Back case shows that Back itself clears it, not the earlier
        // tap.
        GameManager.getInstance().flagShowConnectionDialog = true;
        connection = device.start(open);
        device.run(100);
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(connection.isFinishing());
        assertFalse(GameManager.getInstance().flagShowConnectionDialog);
    }
}
