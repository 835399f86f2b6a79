package com.samsung.srk.multiairhockey;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;

import com.samsung.srk.multiairhockey.menu.GamePreferences;
import com.samsung.srk.multiairhockey.objects.Puck;
import com.samsung.srk.multiairhockey.objects.Stick;
import com.samsung.srk.multiairhockey.skins.Skin;
import com.samsung.srk.multiairhockey.skins.SkinSound;
import com.samsung.srk.multiairhockey.util.Task;

import org.robolectric.util.ReflectionHelpers;


/** For the field's tests: starts the game as a player does and looks at what it holds. */
final class Field {

    /** Launches the game, closes the tutorial with Back and waits until play runs. */
    static Device start() {
        Device device = new Device();
        device.startGame();
        device.runUntil(5000, () -> !game().isPaused());
        return device;
    }

    static GameManager game() {
        return GameManager.getInstance();
    }

    static GamePreferences prefs() {
        return game().getGamePreferences();
    }

    static Stick stick(int id) {
        return (Stick) game().getObjectsManager().getObject(id);
    }

    static Puck puck() {
        return (Puck) game().getObjectsManager().getObject(R.id.puck);
    }

    /** A private field of the game, read as the screen would show it. */
    static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /** The text of a message that the field shows (mUserTextNotificationAnimation or the second). */
    static String message(String animation) {
        return field(field(game().getView(), animation), "mText");
    }

    /** The sounds of the skin that is set. */
    static SkinSound skinSounds() {
        return Skin.translate(prefs().getValue(prefs().PREF_SKIN_KEY, Byte.class)).getSounds();
    }

    static int plays(int sound) {
        SoundPool pool = field(game().getSounds(), "mSoundPool");
        return shadowOf(pool).getResourcePlaybacks(sound).size();
    }

    static boolean played(int sound) {
        return plays(sound) > 0;
    }

    static long[] vibration() {
        return shadowOf((Vibrator) game().getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    /** A puck placed and sent through the tasks that the contact listener queues to correct it. */
    static void shoot(float x, float y, float velocityX, float velocityY) {
        game().addTask(Task.REMOVE_PUCK_FOR_POSITION_CORRECTION.getIntent());
        Intent create = Task.CREATE_PUCK_FOR_POSITION_CORRECTION.getIntent();
        game().addTask(create.putExtra("int_parameter_x", x).putExtra("int_parameter_y", y)
                .putExtra("velocityX", velocityX).putExtra("velocityY", velocityY));
    }
}
