package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.samsung.srk.multiairhockey.menu.MenuItemType;
import com.samsung.srk.multiairhockey.menu.impl.MenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVideoView;

/** Job 1: the main menu, its buttons, Back, and the counter video behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainMenuTest {

    @Test
    public void menuKeyOpensTheMenuOverTheVideoAndBackResumes() {
        Device device = new Device();
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        GameActivity activity = (GameActivity) device.activity();
        MenuManager menus = activity.getMenuManager();
        GameManager game = GameManager.getInstance();

        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.MainMenu));
        assertEquals(PlayerStatus.Status.MENU, game.getCurrentPlayer().getStatus());
        assertTrue(game.isPaused());
        Fragment mainMenu = activity.getFragmentManager().findFragmentByTag("MainMenu");
        assertEquals(View.GONE, mainMenu.getView().findViewById(R.id.btnDisconnect).getVisibility());
        VideoView video = counterVideo(activity);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/" + R.raw.counter));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        device.tapText("Tutorial");
        device.run(300);
        Fragment tutorial = mainMenu.getChildFragmentManager().findFragmentByTag("TutorialFragment");
        VideoView tutorialVideo = (VideoView) tutorial.getView().findViewWithTag("VideoView");
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.tutorial,
                shadowOf(tutorialVideo).getVideoURIString());
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertNull(mainMenu.getChildFragmentManager().findFragmentByTag("TutorialFragment"));
        assertTrue(menus.isShowing(MenuItemType.MainMenu));

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(menus.isShowing());
        assertNull(activity.getFragmentManager().findFragmentByTag("MainMenu"));
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());
        assertFalse(game.isPaused());
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        game.getCurrentPlayer().incrementScore();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("New Game");
        device.run(500);
        assertFalse(menus.isShowing());
        assertEquals(0, game.getCurrentPlayer().getScore());
        assertEquals(PlayerStatus.Status.ACTIVE, game.getCurrentPlayer().getStatus());
    }

    private static VideoView counterVideo(GameActivity activity) {
        ViewGroup field = activity.findViewById(R.id.main_surface_view);
        for (int i = 0; i < field.getChildCount(); i++) {
            if (field.getChildAt(i) instanceof VideoView) {
                return (VideoView) field.getChildAt(i);
            }
        }
        assertNotNull("no video on the field", null);
        return null;
    }
}
