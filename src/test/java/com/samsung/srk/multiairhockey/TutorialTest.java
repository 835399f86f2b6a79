/*
 * Exercises TutorialComponent through the Device harness. The first test waits for the tutorial
 * and rebuilds the activity, then checks that the tutorial survives with the player in TUTORIAL
 * status. It drives the video's prepared listener by hand, checks that skip plus a tap stops the
 * video, makes the player ACTIVE and stores false for the tutorial preference, and ends by hiding
 * and showing a fresh component. The second test turns the preference off before launch and checks
 * that SHOW_TUTORIAL still opens the tutorial.
 */
package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.PlayerStatus.Status.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.tutorial.ITutorialResult;
import com.samsung.srk.multiairhockey.tutorial.TutorialComponent;
import com.samsung.srk.multiairhockey.util.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: the first start plays the tutorial, also in an activity built anew; with "skip" checked a
 * tap closes it for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TutorialTest {

    @Test
    public void skipAndTapCloseTheTutorialForGood() {
        Device device = new Device();
        device.launch();
        // The assertion fails if the tutorial is not open within 20000 ms.
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        device.activity().recreate(); // Android builds the activity anew, e.g. on a configuration change
        device.run(300);
        assertEquals(List.of("TutorialFragment"), device.openMenus());
        GameActivity activity = (GameActivity) device.activity();
        GameManager game = GameManager.getInstance();
        assertEquals(TUTORIAL, game.getCurrentPlayer().getStatus());
        Fragment tutorial = activity.getFragmentManager().findFragmentByTag("TutorialFragment");
        VideoView video = tutorial.getView().findViewWithTag("VideoView");
        // Pins the generated id of the tutorial clip so the URI check below can match the end of
        // its string.
        assertEquals(2131099683, R.raw.tutorial);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/2131099683"));
        // the media framework has prepared the video: it starts, looping
        MediaPlayer player = new MediaPlayer();
        // Calling the listener the view registered plays the media framework's part; the player
        // passed in is the one whose looping flag is read next.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(player.isLooping());

        // Order matters: skip is ticked before the tap on the container, and the stored preference
        // check below shows that the tap closed the tutorial for good.
        device.tapView(R.id.tutorial_skip_checkbox);
        device.tapView(R.id.video_view_container);
        assertTrue(device.runUntil(5000, () -> game.getCurrentPlayer().getStatus() == ACTIVE));
        assertEquals(List.of(), device.openMenus());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertFalse(activity.getMenuManager().isShowing());
        // A new GamePreferences over the same game reads the stored value, so the check sees what
        // was written rather than a flag in the open screen.
        GamePreferences stored = new GamePreferences(game); // what the next start reads
        assertFalse(stored.getValue(stored.PREF_TUTORIAL_KEY, Boolean.class));

        // a tutorial hidden and shown again plays anew and tells its listeners
        TutorialComponent again = new TutorialComponent(null, R.id.main_surface_view);
        List<String> heard = new ArrayList<>();
        again.addTutorialListener(new ITutorialResult() {
            public void onShow() { heard.add("show"); }
            public void onHide() { heard.add("hide"); }
            public void onFragmentResult() { }
        });
        // The later no-argument show relies on the state this first call leaves in the component.
        again.show(activity.getFragmentManager());
        device.run(300);
        again.hide();
        device.run(300);
        again.show();
        device.run(300);
        // The first show adds nothing to the list, so exactly two events are heard: the hide and
        // the second show.
        assertEquals(List.of("hide", "show"), heard);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("TutorialFragment").getView().findViewWithTag("VideoView"));
        again.destroy();
    }

    @Test
    public void withTheTutorialOffTheGameStillShowsItWhenAsked() {
        Device device = new Device();
        GamePreferences preferences = GameManager.getInstance().getGamePreferences();
        // Turned off before launch so the first start skips the tutorial, as the empty menu list
        // below confirms.
        preferences.changePreference(preferences.PREF_TUTORIAL_KEY, false, false);
        device.launch();
        assertTrue(device.runUntil(20000, () -> device.activity() instanceof GameActivity));
        assertEquals(List.of(), device.openMenus());
        // The task queue opens the tutorial on request even with the preference off.
        GameManager.getInstance().addTask(Task.SHOW_TUTORIAL.getIntent());
        assertTrue(device.runUntil(3000, () -> device.openMenus().contains("TutorialFragment")));
    }
}
