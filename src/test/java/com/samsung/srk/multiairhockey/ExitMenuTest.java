package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** Job 6: Back in the game asks to quit; No resumes, Yes ends the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExitMenuTest {

    @Test
    public void noResumesAndYesExits() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GameManager game = GameManager.getInstance();
        MenuManager menus = ((GameActivity) device.activity()).getMenuManager();

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.ExitMenu));
        assertTrue(device.shows("Do you really want to quit the game?"));
        assertEquals(PlayerStatus.Status.MENU, game.getCurrentPlayer().getStatus());
        device.tapText("No");
        device.run(300);
        assertFalse(menus.isShowing());
        assertEquals(List.of(), device.openMenus());
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        device.tapText("Yes");
        assertTrue(device.runUntil(3000, device::processEnded));
        assertNull(GameManager.getInstance());
        assertNull(device.activity());
    }
}
