/*
 * Taps the Group Play button on ConnectionActivity twice. Outside a session the tap sends one
 * external intent to the package checked below. After groupPlayStartsGame has put the device in a
 * session, the tap sends no further intent, and the SgpGroupPlay log tag holds the
 * participant-info entry.
 */
package com.samsung.srk.multiairhockey.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.samsung.android.sdk.groupplay.SgpGroupPlay;
import com.samsung.srk.multiairhockey.ConnectionActivity;
import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/** Job 5: the Group Play button opens Group Play, or inside a session registers the participant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupPlayButtonTest {

    @Test
    public void outsideASessionItOpensGroupPlayInsideItRegisters() {
        Device device = new Device();
        Intent open = new Intent(device.app(), ConnectionActivity.class);
        device.start(open);
        device.run(100);
        // The button must be visible on a fresh screen, since Pairing.tap touches the middle of
        // its bounds.
        assertEquals(View.VISIBLE, device.activity().findViewById(R.id.group_play_button).getVisibility());
        Pairing.tap(device, R.id.group_play_button);
        device.run(100);
        assertEquals(1, device.externalIntents().size());
        assertEquals("com.samsung.groupcast", device.externalIntents().get(0).getPackage());

        device.setWifi(false);
        device.groupPlayStartsGame("wlan0");
        device.run(3000);
        device.start(open);
        device.run(100);
        Pairing.tap(device, R.id.group_play_button);
        device.run(100);
        // The external intent count is cumulative, so 1 after the second tap means the in-session
        // tap added none.
        assertEquals(1, device.externalIntents().size());
        // The exact message text is matched, so a change in the logged wording breaks this check.
        assertTrue(ShadowLog.getLogsForTag(SgpGroupPlay.class.getName()).stream()
                .anyMatch(log -> log.msg.equals("[setParticipantInfo] true")));
    }
}
