package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.util.List;

/** The rules the menus rest on: none over the tutorial, and one menu at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MenuRulesTest {

    @Test
    public void noMenuOverTheTutorialAndOneMenuAtATime() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        MenuManager menus = ((GameActivity) device.activity()).getMenuManager();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        assertFalse(menus.isShowing());
        assertEquals(List.of("TutorialFragment"), device.openMenus());

        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        GameManager.getInstance().addTask(Task.SHOW_MAIN_MENU.getIntent());
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.ExitMenu));
        assertEquals(List.of("ExitMenu"), device.openMenus());
    }
}
