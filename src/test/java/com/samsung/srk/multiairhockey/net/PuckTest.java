/*
 * Joins the game to tabC, with the game at (-1, 0) and without the puck. tabC then sends a
 * BALL_COORD, and the game should take the puck in on its right side, at the same relative height
 * and moving left. It should report the new owner once. Later it sends a BALL_COORD back to tabC
 * at about the same height and gives up the puck.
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
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.util.Utils;

import org.jbox2d.dynamics.Body;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 3: the puck passes between the tablets at the matching place and speed. */
public class PuckTest {
    @Test
    public void thePuckComesInAtTheMatchingPlaceAndGoesBackOut() throws Exception {
        Device device = new Device();
        Peer peer = Peer.joined(device, 7);
        GameManager game = GameManager.getInstance();
        assertFalse(game.hasPuck());
        // the puck leaves the host through its left side, low on the screen, moving left
        peer.send(GAME, message(NetMessage.BALL_COORD, new byte[] {0}, 0.15f, -40f, 0f, 0f, new byte[] {0}));
        // The 0.15 sent is a fraction of Utils.fScreenHeight. The puck should appear at that
        // height within 0.3, on the right (x above 7) and moving left faster than 10.
        await(device, game::hasPuck, 2000);
        Body puck = ((Puck) game.getObjectsManager().getObject(R.id.puck)).getPhysicalBody();
        assertEquals(0.15f * Utils.fScreenHeight, puck.getPosition().y, 0.3f);
        assertTrue(puck.getPosition().x > 7);
        assertTrue(puck.getLinearVelocity().x < -10);
        assertEquals(GAME, game.getCurrentPuckOwner());
        // Taking the puck sends exactly one PUCK_OWNER_CHANGED.
        assertEquals(1, peer.got(NetMessage.PUCK_OWNER_CHANGED).size());

        // it bounces off the far wall and goes back out through the open right side
        await(device, () -> !peer.got(NetMessage.BALL_COORD).isEmpty(), 8000);
        // The first BALL_COORD back arrives within 8 s. Its direction byte is 1, where the
        // incoming one was 0, and its height is still 0.15 within 0.05.
        byte[][] back = peer.got(NetMessage.BALL_COORD).get(0);
        assertEquals(1, back[1][0]);
        assertEquals(0.15f, Float.parseFloat(new String(back[2])), 0.05f);
        assertFalse(game.hasPuck());
    }
}
