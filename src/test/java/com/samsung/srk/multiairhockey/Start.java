package com.samsung.srk.multiairhockey;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start: runs the game under Robolectric as Android would on the emulated tablet (Device),
 * from the launcher activity, for start.seconds; then plays the steps of start.steps, writes what
 * the screen shows to start.png and prints the activity in front and the menus that are open.
 * Steps, separated by ';': "wait MS", "tap X Y", "drag MS X1 Y1 X2 Y2 [X1 Y1 X2 Y2 ...]" (one
 * finger per four numbers), "key BACK|MENU", "wifi on|off", "leave", "return", "shot FILE".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        device.launch();
        device.run(Long.getLong("start.seconds", 10) * 1000);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            String[] words = step.trim().split("\\s+");
            switch (words[0]) {
                case "wait":
                    device.run(Long.parseLong(words[1]));
                    break;
                case "tap":
                    device.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    break;
                case "drag":
                    float[] points = new float[words.length - 2];
                    for (int i = 0; i < points.length; i++) {
                        points[i] = Float.parseFloat(words[i + 2]);
                    }
                    device.drag(Long.parseLong(words[1]), points);
                    break;
                case "key":
                    device.key(KeyEvent.keyCodeFromString("KEYCODE_" + words[1]));
                    break;
                case "wifi":
                    device.setWifi(words[1].equals("on"));
                    break;
                case "leave":
                    device.leave();
                    break;
                case "return":
                    device.comeBack();
                    break;
                case "shot":
                    device.screenshot(words[1]);
                    break;
                default:
                    break;
            }
            System.out.println("Step done: " + step.trim());
        }
        String png = System.getProperty("start.png", "target/screen.png");
        device.screenshot(png);
        System.out.println("Screen: " + png);
        System.out.println("Activity in front: "
                + (device.activity() == null ? "none" : device.activity().getClass().getSimpleName()));
        System.out.println("Open menus: " + device.openMenus());
    }
}
