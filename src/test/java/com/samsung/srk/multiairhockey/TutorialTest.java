package com.samsung.srk.multiairhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.samsung.srk.multiairhockey.menu.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

/**
 * Job 5: at the first start the tutorial video plays over the field; with "skip" checked a tap
 * closes it for good: the preference is off and stored for the next start.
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
        assertTrue(device.runUntil(20000, () -> device.openMenus().contains("TutorialFragment")));
        GameActivity activity = (GameActivity) device.activity();
        GameManager game = GameManager.getInstance();
        GamePreferences prefs = game.getGamePreferences();
        assertEquals(List.of("TutorialFragment"), device.openMenus());
        assertEquals(PlayerStatus.Status.TUTORIAL, game.getCurrentPlayer().getStatus());
        Fragment tutorial = activity.getFragmentManager().findFragmentByTag("TutorialFragment");
        VideoView video = (VideoView) tutorial.getView().findViewWithTag("VideoView");
        assertEquals(2131099683, R.raw.tutorial);
        assertEquals("android.resource://" + activity.getPackageName() + "/2131099683",
                shadowOf(video).getVideoURIString());
        // the media framework has prepared the video: it starts, looping
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(player.isLooping());

        device.tapView(R.id.tutorial_skip_checkbox);
        device.tapView(R.id.video_view_container);
        assertTrue(device.runUntil(5000, () -> GameManager.getInstance().getCurrentPlayer().getStatus() == PlayerStatus.Status.ACTIVE));
        assertEquals(List.of(), device.openMenus());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertFalse(prefs.getValue(prefs.PREF_TUTORIAL_KEY, Boolean.class));
        assertFalse(activity.getMenuManager().isShowing());
        // what the next start reads
        GamePreferences stored = new GamePreferences(game);
        assertFalse(stored.getValue(stored.PREF_TUTORIAL_KEY, Boolean.class));
        assertTrue(stored.getValue(stored.PREF_ALLOW_MULTI_PLAYER, Boolean.class));
    }
}
