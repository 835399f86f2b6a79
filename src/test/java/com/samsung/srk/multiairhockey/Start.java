package com.samsung.srk.multiairhockey;

import android.content.Intent;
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
 * finger per four numbers), "key BACK|MENU", "wifi on|off", "leave" (Home), "hand X Y SIZE" (a hand in front of
 * the front camera, in preview pixels; size 0 takes it away), "shot FILE", "at SECONDS" (runs until the
 * wall clock reaches that many seconds since 1970, so that several starts act together); and what other tablets
 * and apps do: "nfc on|off|none", "ndef ADDRESS" (NFC brings the game's message), "beam" (NFC
 * takes it), "p2p on|off", "p2p peer ADDRESS", "p2p fail" (the next request fails), "p2p
 * connected owner|client", "open ACTIVITY" (an activity of the game started otherwise), "return"
 * (back to the game from Home or the outside app), "groupplay NETIF" (Group Play starts the game). With
 * start.launcher=false the launcher is not used: the steps start the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        if (Boolean.parseBoolean(System.getProperty("start.launcher", "true"))) {
            device.launch();
        }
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
                case "hand":
                    device.showHand(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    break;
                case "nfc":
                    device.setNfc(words[1]);
                    break;
                case "ndef":
                    device.nfcDiscovered(words[1]);
                    break;
                case "beam":
                    device.beam();
                    break;
                case "p2p":
                    if (words[1].equals("peer")) {
                        device.p2pPeer(words[2]);
                    } else if (words[1].equals("fail")) {
                        device.p2pFailNext();
                    } else if (words[1].equals("connected")) {
                        device.p2pConnected(words[2].equals("owner"));
                    } else {
                        device.setWifiDirect(words[1].equals("on"));
                    }
                    break;
                case "open":
                    device.start(new android.content.Intent().setClassName(device.app(),
                            "com.samsung.srk.multiairhockey." + words[1]));
                    break;
                case "leave":
                    device.leave();
                    break;
                case "return":
                    device.comeBack();
                    break;
                case "groupplay":
                    device.groupPlayStartsGame(words[1]);
                    break;
                case "shot":
                    device.screenshot(words[1]);
                    break;
                case "at":
                    while (System.currentTimeMillis() < Double.parseDouble(words[1]) * 1000) {
                        device.run(10);
                    }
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
