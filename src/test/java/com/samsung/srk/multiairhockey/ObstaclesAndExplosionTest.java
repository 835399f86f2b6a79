package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.srk.multiairhockey.animation.BaseAnimator;

import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5 and 6: obstacles bounce the puck, show damage and go; hits past the limit explode it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ObstaclesAndExplosionTest {

    private static List<Body> obstacles() {
        List<Body> found = new ArrayList<>();
        for (Body b = game().getWorld().getBodyList(); b != null; b = b.getNext()) {
            if (b.getUserData() != null && (int) b.getUserData() == R.id.obstacles) {
                found.add(b);
            }
        }
        return found;
    }

    private static int pixel(Device device, Body body) {
        return device.draw().getPixel((int) (body.getPosition().x * 128), (int) (800 - body.getPosition().y * 128));
    }

    /** Sends the puck at the obstacle and waits for the hit's sound. */
    private static void hit(Device device, Body target) {
        int hits = plays(skinSounds().collisionPuckWall());
        shoot(target.getPosition().x - 1, target.getPosition().y, 20, 0);
        device.runUntil(500, () -> plays(skinSounds().collisionPuckWall()) > hits);
    }

    @Test
    public void obstaclesBounceThePuckWearOutAndTooManyHitsExplodeIt() {
        Device device = start();
        prefs().onUserChangePreference(prefs().PREF_OBSTACLES_ON_OFF, true);
        prefs().onUserChangePreference(prefs().PREF_BOT_KEY, true);
        assertEquals(0, obstacles().size());
        prefs().onUserChangePreference(prefs().PREF_BOT_KEY, false);
        int count = obstacles().size();
        assertTrue(count >= 2 && count <= 5);
        device.run(2000);

        Body target = obstacles().get(0);
        int fresh = pixel(device, target);
        shoot(target.getPosition().x - 1, target.getPosition().y, 20, 0);
        assertTrue(device.runUntil(500, () -> puck().getPhysicalBody().getLinearVelocity().x < 0));
        assertTrue(puck().getPhysicalBody().getLinearVelocity().x > -25); // no energy gained
        // The sprite steps down every sixth hit; the obstacle goes at the 24th.
        int shots = 1;
        for (; shots < 40 && obstacles().contains(target); shots++) {
            if (shots == 6) {
                device.run(1500);
                assertNotEquals(fresh, pixel(device, target));
            } else if (shots == 12) {
                assertTrue(obstacles().contains(target));
            }
            hit(device, target);
        }
        assertTrue(device.runUntil(2000, () -> obstacles().size() == count - 1));

        // Eleven quick hits of 3 pass the limit of 30 within a second: the puck explodes. The
        // damage may be cleared after up to ten hits, when the window opened earlier closes.
        target = obstacles().get(0);
        int explosions = plays(skinSounds().puckExplosion());
        for (shots = 0; shots < 21 && plays(skinSounds().puckExplosion()) == explosions; shots++) {
            hit(device, target);
        }
        assertEquals(explosions + 1, plays(skinSounds().puckExplosion()));
        assertTrue(device.runUntil(3000, () -> puck().getPhysicalBody() == null));
        // A new puck appears by itself, at rest.
        assertTrue(device.runUntil(3000, () -> puck().getPhysicalBody() != null));
        assertEquals(0, puck().getPhysicalBody().getLinearVelocity().length(), 0);
    }

    /** The obstacles' frame stepper: a circular run started again replays; a delayed start from a plain thread runs. */
    @Test
    public void aCircularAnimationReplaysAndADelayedStartFromAThreadWithoutALooperRuns() throws Exception {
        BaseAnimator<Integer> animator = new BaseAnimator<>();
        animator.setValues(new Integer[] {0, 1, 2});
        animator.setAnimateCirculary(true);
        animator.setFinishFrameIndex(0);
        List<Integer> frames = new ArrayList<>();
        animator.setValueUpdateListener(frames::add);
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Integer> first = new ArrayList<>(frames);
        assertEquals(Arrays.asList(0, 1, 2, 1, 0), first);
        frames.clear();
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first, frames);

        frames.clear();
        Thread thread = new Thread(() -> animator.start(50));
        thread.setDaemon(true);
        thread.start();
        thread.join(2000);
        assertFalse(thread.isAlive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first, frames);
    }
}
