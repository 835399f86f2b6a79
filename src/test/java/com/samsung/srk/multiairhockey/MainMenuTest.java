/*
 * Walks the main menu. The Menu key opens MainMenu, sets the player to MENU and pauses the game,
 * with no Disconnect entry and the counter video started behind it. About and Tutorial each open
 * as children of the main menu, and Back removes them one at a time. A third Back closes the menu,
 * returns the player to ACTIVE and hides and pauses the video. New Game from a reopened menu
 * finally resets the score to zero.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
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

/**
 * Jobs 1 and 2: the main menu over the counter video, About, Tutorial, Back, New Game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainMenuTest {

    @Test
    public void menuKeyOpensTheMenuOverTheVideoAndBackResumes() {
        Device device = new Device();
        GameActivity activity = device.startGame();
        MenuManager menus = activity.getMenuManager();
        GameManager game = GameManager.getInstance();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        assertTrue(menus.isShowing(MenuItemType.MainMenu));
        assertEquals(MENU, game.getCurrentPlayer().getStatus());
        assertTrue(game.isPaused());
        assertFalse(device.shows("Disconnect"));
        // The video is found by its tag inside the main surface view rather than by an id.
        VideoView video = activity.findViewById(R.id.main_surface_view).findViewWithTag("VideoView");
        // Only the end of the path, a slash and the raw resource id, is compared, so any prefix
        // before it does not matter.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/" + R.raw.counter));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        device.tapText("About");
        device.run(300);
        Fragment mainMenu = activity.getFragmentManager().findFragmentByTag("MainMenu");
        Fragment about = mainMenu.getChildFragmentManager().findFragmentByTag("AboutMenu");
        // About lives in the main menu's child fragment manager, and its version text is read from
        // txtAppVersion.
        assertEquals("v.1.0", ((TextView) about.getView().findViewById(R.id.txtAppVersion)).getText().toString());
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(about.isAdded());
        device.tapText("Tutorial");
        device.run(300);
        Fragment tutorial = mainMenu.getChildFragmentManager().findFragmentByTag("TutorialFragment");
        VideoView tutorialVideo = tutorial.getView().findViewWithTag("VideoView");
        // The tutorial video is set by URI, so getVideoURIString is read here, where the counter
        // video above used getVideoPath.
        assertTrue(shadowOf(tutorialVideo).getVideoURIString().endsWith("/" + R.raw.tutorial));
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(tutorial.isAdded());
        assertTrue(menus.isShowing(MenuItemType.MainMenu));

        device.key(KeyEvent.KEYCODE_BACK);
        device.run(300);
        assertFalse(menus.isShowing());
        assertEquals(ACTIVE, game.getCurrentPlayer().getStatus());
        assertEquals(View.GONE, video.getVisibility());
        // Closing the menu leaves the video in PAUSE, not stopped, with its view GONE.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        // The score is raised first so that the zero after New Game shows a real reset and not an
        // untouched score.
        game.getCurrentPlayer().incrementScore();
        device.key(KeyEvent.KEYCODE_MENU);
        device.run(300);
        device.tapText("New Game");
        device.run(500);
        assertFalse(menus.isShowing());
        assertEquals(0, game.getCurrentPlayer().getScore());
        assertEquals(ACTIVE, game.getCurrentPlayer().getStatus());
    }
}
