/*
 * Drives one device through a goal that reaches the maximum score and ends the match. A peer
 * joined to the device sends it a ball coordinate, and the test waits on the device's simulated
 * clock until the peer has received END_GAME. It then checks the GOAL_SCORED frame the peer got,
 * the host's score, the local player's status and the menus left open.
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

import com.samsung.srk.multiairhockey.PlayerStatus;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 4: a goal counts on every tablet and the max score ends the game on all. */
public class ScoreTest {
    @Test
    public void aGoalReachingTheMaxScoreEndsTheGameEverywhere() throws Exception {
        Device device = new Device();
        Peer peer = Peer.joined(device, 1);
        GameManager game = GameManager.getInstance();
        device.drag(300, 254, 400, 254, 120);
        // the host (player 0) shoots into the game's goal
        peer.send(GAME, message(NetMessage.BALL_COORD, new byte[] {0}, 0.5f, -60f, 0f, 0f, new byte[] {0}));
        // The GOAL_SCORED frame is read only after END_GAME has arrived, so the test relies on the
        // goal frame already being first in the peer's list by then.
        await(device, () -> !peer.got(NetMessage.END_GAME).isEmpty(), 6000);
        // Three parts are expected: the message id, then 0 for the scoring host, then 1, the same
        // value getScore reports next.
        assertArrayEquals(new byte[][] {{NetMessage.GOAL_SCORED.getId()}, {0}, {1}},
                peer.got(NetMessage.GOAL_SCORED).get(0));
        assertEquals(1, game.getPlayer(0).getScore());
        // Extra simulated time lets the device finish ending the game before its status and menus
        // are read.
        device.run(500);
        assertEquals(PlayerStatus.Status.END_GAME, game.getCurrentPlayer().getStatus());
        assertEquals(List.of("GameEndMenu"), device.openMenus());
    }
}
