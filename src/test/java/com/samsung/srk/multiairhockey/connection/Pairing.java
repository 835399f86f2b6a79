package com.samsung.srk.multiairhockey.connection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameActivity;
import com.samsung.srk.multiairhockey.R;

import org.robolectric.shadows.ShadowActivity;

/** What the tests of the connection screen read and touch. */
final class Pairing {
    static final String PEER = "02:00:00:00:00:02";

    private Pairing() {
    }

    /** The connection screen's log. */
    static String log(Activity connection) {
        return ((TextView) connection.findViewById(R.id.log_console)).getText().toString();
    }

    /** A touch in the middle of a view of the activity in front. */
    static void tap(Device device, int viewId) {
        View view = device.activity().findViewById(viewId);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        device.tap(xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f);
    }

    /** The intent with which the game asked for GameActivity last, or null. */
    static Intent gameStarted(Activity activity) {
        Intent game = null;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && started.intent.getComponent().getClassName().equals(GameActivity.class.getName())) {
                game = started.intent;
            }
        }
        return game;
    }
}
