/*
 * Opens the NetTest screen and runs a message test toward a Peer named tabA. It checks that each
 * path's numbers rise by one and end with the marker -2. It then sends numbered messages the other
 * way and reads the received and failed counts the screen shows. Finally it starts a second run
 * and checks that finishing the screen stops the sending.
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

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 11: the network test screen counts what the other tablet sends and what went missing. */
public class NetworkTestScreenTest {
    @Test
    public void numberedMessagesGoBothWaysAndGapsAreCounted() throws Exception {
        Device device = new Device();
        Peer peer = Peer.start(device, "tabA");
        Activity screen = device.start(new Intent(device.app(), NetTest.class));
        ((NumberPicker) screen.findViewById(R.id.numberPicker3)).setValue(1);
        screen.findViewById(R.id.toggleButton1).performClick();
        // 1000 messages by each path, then the end marker -2 by the first
        await(device, () -> peer.got(NetMessage.NETWORK_TEST).size() == 2001, 20000);
        // Indexed by the path byte in field 1, and each slot starts at 0. Every number must be one
        // more than the last one on its path, or the marker -2.
        int[] last = new int[3];
        for (byte[][] test : peer.got(NetMessage.NETWORK_TEST)) {
            int number = Integer.parseInt(new String(test[2]));
            assertTrue(number == last[test[1][0]] + 1 || number == -2);
            last[test[1][0]] = number;
        }
        // Slot 0 receives nothing, the first path ends at its marker -2, and the second path stops
        // at 1000.
        assertArrayEquals(new int[] {0, -2, 1000}, last);

        // 3 is skipped, so the gap from 2 to 4 gives one failed message. Four messages arrive in
        // total, the marker included.
        for (int number : new int[] {1, 2, 4, -2}) {
            peer.sendAll(message(NetMessage.NETWORK_TEST, new byte[] {1}, number));
        }
        device.run(500);
        assertEquals("Received 4 messages\nFailed messages: 1",
                ((TextView) screen.findViewById(R.id.textView2)).getText().toString());

        // a run ends with its screen
        ((NumberPicker) screen.findViewById(R.id.numberPicker3)).setValue(5);
        screen.findViewById(R.id.toggleButton1).performClick();
        device.run(300);
        // The second run, set with value 5, is stopped by finishing the screen. After 500 ms the
        // count must not grow during a further 1000 ms.
        screen.finish();
        device.run(500);
        int sent = peer.got(NetMessage.NETWORK_TEST).size();
        device.run(1000);
        assertEquals(sent, peer.got(NetMessage.NETWORK_TEST).size());
    }
}
