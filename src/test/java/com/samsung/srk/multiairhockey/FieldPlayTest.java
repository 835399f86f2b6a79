package com.samsung.srk.multiairhockey;

import static com.samsung.srk.multiairhockey.Field.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jbox2d.common.Vec2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/** Job 1: two players on one tablet drag their sticks; the puck moves and bounces off sticks and walls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FieldPlayTest {

    /** A screen point in world units: 128 px each, y upward. */
    private static void assertAt(float x, float y, Vec2 position) {
        assertEquals(x / 128f, position.x, 0.15f);
        assertEquals((800 - y) / 128f, position.y, 0.15f);
    }

    private static long lateContacts() {
        return ShadowLog.getLogsForTag("BodiesContactListener").stream()
                .filter(log -> log.msg.contains("detected late")).count();
    }

    @Test
    public void eachFingerDragsItsStickAndThePuckBouncesWithTheSkinsSounds() {
        Device device = start();
        device.drag(300, 256, 400, 420, 250, 1024, 400, 860, 550);
        assertAt(420, 250, stick(R.id.stick).getBody().getPosition());
        assertAt(860, 550, stick(R.id.second_stick).getBody().getPosition());
        assertFalse(stick(R.id.stick).isAlive());
        assertFalse(stick(R.id.second_stick).isAlive());

        // A touch beside the stick, out of its reach, leaves it where it is.
        device.drag(300, 480, 250, 480, 600);
        assertAt(420, 250, stick(R.id.stick).getBody().getPosition());

        device.drag(200, 420, 250, 600, 200);
        device.drag(100, 600, 200, 630, 390);
        assertTrue(device.runUntil(3000, () -> played(skinSounds().collisionPuckWall())));
        assertTrue(played(skinSounds().collisionPuckStick()));

        // A fast puck sent at the stick from below left meets it in time: no late contact.
        Vec2 at = stick(R.id.stick).getBody().getPosition().clone();
        long late = lateContacts();
        shoot(at.x - 0.9f, at.y - 2.6f, 19.6f, 56.6f);
        device.run(400);
        assertEquals(late, lateContacts());

        // Sent straight up, the puck comes back off the top wall with nearly all its speed.
        shoot(8.5f, 4, 0, 20);
        assertTrue(device.runUntil(1000, () -> puck().getPhysicalBody() != null
                && Math.abs(puck().getPosition().x - 8.5f) < 0.01f && puck().getPhysicalBody().getLinearVelocity().y < 0));
        assertTrue(puck().getPhysicalBody().getLinearVelocity().y < -15);
    }
}
