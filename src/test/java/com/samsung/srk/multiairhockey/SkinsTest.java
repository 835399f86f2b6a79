/*
 * Opens the skin chooser from Settings and checks that it offers three skins with the third
 * selected. A tap on its left side moves back one page. Choosing and resuming must bring the
 * player to ACTIVE within ten seconds. The shown dialogs are then searched for the loading dialog
 * by its title, which must have appeared and be closed again. The drawn pixel must have changed
 * from the earlier skin's colour.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.PagerContainer;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4: the skins chooser changes the skin; the loading dialog shows while the art loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkinsTest {

    @Test
    public void pickingASkinLoadsItBehindTheLoadingDialog() {
        Device device = new Device();
        GameActivity activity = device.startGame();
        MenuManager menus = activity.getMenuManager();
        GameManager game = GameManager.getInstance();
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
        // Index 2, the last of three pages, is where the chooser opens here.
        assertEquals(2, pager.getCurrentItem());
        // A tap at a tenth of the container's width turns the pager back one page, to index 1,
        // after the 800 ms run.
        device.tapView(R.id.pager_container, 0.1f, 0.5f);
        device.run(800);
        assertEquals(1, pager.getCurrentItem());

        // The pixel is sampled before choosing so that the later one can be compared against it.
        int glass = device.draw().getPixel(400, 150);
        device.tapText("Choose");
        device.tapText("Resume");
        // Loading a skin can take seconds, so the ACTIVE status is polled for up to ten.
        assertTrue(device.runUntil(10000, () -> game.getCurrentPlayer().getStatus() == ACTIVE));
        device.run(300);
        Dialog loading = null; // the dialog that status BUSY showed while the skin loaded
        // Every dialog shown so far is scanned; the last whose title matches is kept, and a dialog
        // without a title view is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.title);
            loading = title != null && "Loading skin…".contentEquals(title.getText()) ? dialog : loading;
        }
        assertNotNull(loading);
        assertFalse(loading.isShowing());
        assertFalse(menus.isShowing());
        assertNotEquals(glass, device.draw().getPixel(400, 150));
        assertEquals(Color.rgb(74, 42, 18), device.draw().getPixel(400, 150));
    }
}
