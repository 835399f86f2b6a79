/*
 * Builds a two-player network by feeding an UPDATE_MAP task with this node and node-other. It then
 * sets the other player's status to MENU and checks that this player moves to WAITING with the
 * waiting text shown. Back leaves WaitingMenu open, and tapping Disconnect returns the player to
 * ACTIVE, takes the game out of the network and removes the waiting text.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;
import com.samsung.srk.multiairhockey.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 8 (and the main menu's Disconnect): another player not ready makes this one wait; Disconnect
 * leaves the network. The network's part comes as NetChannelListener hands it to the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WaitingMenuTest {

    @Test
    public void anotherPlayerNotReadyMakesThisOneWaitAndDisconnectLeaves() {
        Device device = new Device();
        MenuManager menus = device.startGame().getMenuManager();
        GameManager game = GameManager.getInstance();
        // The four arrays are parallel: index 0 is this node at (0,0) named Me, index 1 is
        // node-other at (1,0) named Other.
        game.addTask(Task.UPDATE_MAP.getIntent()
                .putExtra("map_array_x", new byte[] {0, 1})
                .putExtra("map_array_y", new byte[] {0, 0})
                .putExtra("map_array_name", new String[] {game.getMyNodeName(), "node-other"})
                .putExtra("map_array_player_name", new String[] {"Me", "Other"}));
        assertTrue(device.runUntil(3000, () -> game.isInNet() && game.getCurrentPlayer().getStatus() == ACTIVE));
        // The menu key opens the main menu only to confirm that Disconnect is offered once the
        // game is in the net; Back closes it again before the waiting case.
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        assertTrue(device.shows("Disconnect"));
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);

        PlayerData other = game.getPlayer("node-other");
        other.getPlayerStatus().setStatus(MENU, other);
        device.run(300);
        assertEquals(WAITING, game.getCurrentPlayer().getStatus());
        assertTrue(device.shows("Waiting for the current game to finish…"));
        // Back does not dismiss the waiting menu, so Disconnect stays reachable for the tap below.
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.WaitingMenu));
        device.tapText("Disconnect");
        assertTrue(device.runUntil(3000, () -> game.getCurrentPlayer().getStatus() == ACTIVE));
        assertFalse(game.isInNet());
        assertFalse(device.shows("Waiting for the current game to finish…"));
    }
}
