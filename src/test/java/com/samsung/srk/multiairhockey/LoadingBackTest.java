package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.Field.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 10: Back on the loading screen stops the loading and exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoadingBackTest {

    @Test
    public void backWhileLoadingExitsWithoutStartingTheGame() {
        Device device = new Device();
        Activity loading = device.launchAndBack();
        assertTrue(loading.isFinishing());
        assertTrue(device.processEnded());
        // The loading thread ends its work, but the game is not marked loaded nor started.
        assertTrue(device.runUntil(30000, () -> game().getView() != null));
        device.run(500);
        assertFalse(game().isResourcesLoaded());
        assertNull(device.activity());
    }
}
