package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.PagerContainer;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 4: the skins chooser changes the skin; the loading dialog shows while the art loads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkinsTest {

    @Test
    public void pickingASkinLoadsItBehindTheLoadingDialog() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GameActivity activity = (GameActivity) device.activity();
        MenuManager menus = activity.getMenuManager();
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("Settings");
        device.run(300);

        device.tapText("Current skin");
        device.run(500);
        Fragment chooser = activity.getFragmentManager().findFragmentByTag("MainMenu")
                .getChildFragmentManager().findFragmentByTag("ChooseSkinMenu");
        ViewPager pager = ((PagerContainer) chooser.getView().findViewById(R.id.pager_container)).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        device.tapView(R.id.pager_container, 0.1f, 0.5f);
        device.run(800);
        assertEquals(1, pager.getCurrentItem());

        int glass = device.draw().getPixel(400, 150);
        device.tapText("Choose");
        device.tapText("Resume");
        assertEquals(1, (byte) prefs.getValue(prefs.PREF_SKIN_KEY, Byte.class));
        boolean[] loadingShown = {false};
        assertTrue(device.runUntil(10000, () -> {
            loadingShown[0] |= game.getCurrentPlayer().getStatus() == PlayerStatus.Status.BUSY
                    && menus.isShowing(MenuItemType.LoadingSkinDialog) && device.shows("Loading skin…");
            return game.getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE;
        }));
        assertTrue(loadingShown[0]);
        device.run(300);
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());
        assertFalse(menus.isShowing());
        assertFalse(device.shows("Loading skin…"));
        assertNotEquals(glass, device.draw().getPixel(400, 150));
        assertEquals(Color.rgb(74, 42, 18), device.draw().getPixel(400, 150));
    }
}
