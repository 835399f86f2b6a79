/*
 * Uses PLAYER_STATUS messages from the host tabC to check that a remote MENU status opens the
 * game's WaitingMenu and that ACTIVE closes it. It then checks that goal and reset messages update
 * the game's score for player 1. Finally it opens the game's own menu and starts a new game,
 * expecting a MENU status and a single NEW_GAME at the peer.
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

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.PlayerStatus;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
/** Job 5: a player in the menu holds the others in the waiting menu; new game and score resets reach all. */
public class MenuTest {
    @Test
    public void theMenuOfOnePlayerMakesTheOthersWait() throws Exception {
        Device device = new Device();
        Peer peer = Peer.joined(device, 7);
        GameManager game = GameManager.getInstance();
        // The status goes as a one-byte field holding the status id.
        peer.sendAll(message(NetMessage.PLAYER_STATUS, new byte[] {PlayerStatus.Status.MENU.getId()}));
        await(device, () -> device.openMenus().contains("WaitingMenu"), 3000);
        assertEquals(List.of("WaitingMenu"), device.openMenus());
        peer.sendAll(message(NetMessage.PLAYER_STATUS, new byte[] {PlayerStatus.Status.ACTIVE.getId()}));
        await(device, () -> device.openMenus().isEmpty(), 3000);
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());

        // The two one-byte fields, 1 and 0, are expected to raise player 1's score from 0 to 1.
        peer.sendAll(message(NetMessage.GOAL_SCORED, new byte[] {1}, new byte[] {0}));
        await(device, () -> game.getPlayer(1).getScore() == 1, 2000);
        // RESET_SCORE has no fields and brings the score back to 0.
        peer.sendAll(message(NetMessage.RESET_SCORE));
        await(device, () -> game.getPlayer(1).getScore() == 0, 2000);
        assertEquals(0, game.getPlayer(1).getScore());

        device.key(KeyEvent.KEYCODE_MENU);
        device.run(800);
        // After 800 ms for the menu to open, the tap at (334, 40) is expected to produce NEW_GAME.
        device.tap(334, 40);
        await(device, () -> !peer.got(NetMessage.NEW_GAME).isEmpty(), 2000);
        // status[1][0] is the first field's byte; opening the menu should have reported MENU to
        // the others.
        assertTrue(peer.got(NetMessage.PLAYER_STATUS).stream()
                .anyMatch(status -> status[1][0] == PlayerStatus.Status.MENU.getId()));
        // Exactly one NEW_GAME is sent for the single tap.
        assertEquals(1, peer.got(NetMessage.NEW_GAME).size());
    }
}
