/*
 * Covers two tracking rules on top of GestureGripTest. A fist shown without an open palm before it
 * grips nothing, so moving it leaves the stick where it was. Once a grip is taken, a frame with no
 * hand (0, 0, 0) keeps it, and the next fist keeps moving the stick.
 */
package com.samsung.srk.multiairhockey.gesture;

import static org.junit.Assert.assertEquals;

import com.samsung.srk.multiairhockey.Device;

import org.jbox2d.common.Vec2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GestureTrackingRulesTest {

    @Test
    public void fistWithoutOpenPalmFirstGripsNothingAndLosingTheHandKeepsTheGrip() {
        Device device = new Device();
        Vec2 stick = GestureGripTest.startWithGestureControl(device);
        Vec2 start = stick.clone();

        device.showHand(160, 120, 40);
        device.run(300);
        device.showHand(184, 120, 40);
        device.run(600);
        // Moving the fist 24 px right did not move the stick, because no open palm came before it.
        assertEquals(start.x, stick.x, 0.1f);

        device.showHand(184, 120, 100);
        device.run(300);
        device.showHand(184, 120, 40);
        device.run(300);
        // A frame with no hand in it, shown between two fist frames.
        device.showHand(0, 0, 0);
        device.run(300);
        device.showHand(208, 120, 40);
        device.run(1000);
        // The grip was taken with the fist at x 184, so the fist at 208 is 24 px away. That gives
        // 24 * 2 * 10 / 320 = 1.5 world units, even though the hand was lost in between.
        assertEquals(start.x + 1.5f, stick.x, 0.1f);
    }
}
