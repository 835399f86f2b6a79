package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.menu.MenuItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 2: About shows "v." and the manifest's versionName. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutMenuTest {

    @Test
    public void aboutShowsTheVersionAndBackClosesIt() throws Exception {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GameActivity activity = (GameActivity) device.activity();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);

        device.tapText("About");
        device.run(300);
        Fragment mainMenu = activity.getFragmentManager().findFragmentByTag("MainMenu");
        Fragment about = mainMenu.getChildFragmentManager().findFragmentByTag("AboutMenu");
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("1.0", versionName);
        assertEquals("v.1.0", ((TextView) about.getView().findViewById(R.id.txtAppVersion)).getText().toString());

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(about.isAdded());
        assertTrue(activity.getMenuManager().isShowing(MenuItemType.MainMenu));
    }
}
