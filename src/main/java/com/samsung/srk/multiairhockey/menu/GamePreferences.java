/*
 * Keeps a map from preference key to value and selectability, with a copy of each value in the
 * default SharedPreferences, and tells weakly held listeners about each change. The constructor
 * opens both stores, clears the snapshot store, reads the key strings from resources and only then
 * seeds each known key with its stored value or its default. Values are read with getValue and
 * written through onUserChangePreference or changePreference. push copies five gameplay settings
 * into a separate SharedPreferences file, and pop writes them back and empties that file. Two
 * "delayed" integers sit apart from the map, where -1 means nothing is saved.
 */
package com.samsung.srk.multiairhockey.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.samsung.srk.multiairhockey.GameManager;
import com.samsung.srk.multiairhockey.R;
import com.samsung.srk.multiairhockey.util.User;
import com.samsung.srk.multiairhockey.util.Utils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Contain game preferences, and provide methods to work with
 * preferences. You should not create several preference
 * objects and work with them at the same time. In this case
 * you may get a situation when in one preference object will
 * be changed some property and in another nothing.
 */
public class GamePreferences {

    // VARIABLES

    private final String DELAYED_MAXSCORE_PREF_NAME = "delayed_maxscore_pref";

    private final String DELAYED_VICTORY_CONDITION_PREF_NAME = "delayed_victory_condition_pref";

    /**
     * Default SharedPreferences; the init methods seed it, and putToSharedPreferences writes
     * changed values into it.
     */
    private final SharedPreferences mSharedPreferences;

    /**
     * Holds only the fourteen keys seeded in initializePreferences; any other key, including the
     * category keys, makes getValue and the change and selectability methods throw through
     * throwUnimplemented.
     */
    private final Map<String, PreferenceProperties> mPreferences;

    /**
     * Weak references keep this list from holding listeners alive; notifyValueChanged drops the
     * ones that have been collected.
     */
    private final List<WeakReference<ValueChangeListener>> mListeners;

    /**
     * Read from string resources in the constructor, so these are instance fields and not
     * constants; they are the keys used both in mPreferences and in SharedPreferences.
     */
    public final String PREF_DEV_OPTIONS_CATEGORY_KEY;
    public final String PREF_GAME_PLAY_CATEGORY_KEY;
    public final String PREF_GROUP_PLAY_KEY;
    public final String PREF_NETWORK_CATEGORY_KEY;
    public final String PREF_RUN_NETWORK_TEST_KEY;
    public final String PREF_SET_CONNECTION_KEY;
    public final String PREF_ALLOW_MULTI_PLAYER;
    public final String PREF_AUDIO_FROM_EXTERNAL_STORAGE;
    public final String PREF_BOT_KEY;
    public final String PREF_GESTURE_ON_OFF_KEY;
    public final String PREF_MAX_SCORE_KEY;
    public final String PREF_MAX_SPEED_KEY;
    public final String PREF_MUSIC_ON_OFF_KEY;
    public final String PREF_RADAR_ON_OFF_KEY;
    public final String PREF_SKIN_KEY;
    public final String PREF_SOUNDS_ON_OFF_KEY;
    public final String PREF_TUTORIAL_KEY;
    public final String PREF_VICTORY_CONDITIONS_KEY;
    public final String PREF_PLAYER_NAME;
    public final String PREF_OBSTACLES_ON_OFF;

    /**
     * Maximum value of AI speed
     */
    public static final float MAX_SPEED_VALUE = 100;

    /**
     * Separate private SharedPreferences file that holds at most one snapshot; an empty file means
     * no snapshot exists.
     */
    private final PreferencesBackStack mPreferencesBackStack;

    // CONSTRUCTORS

    public GamePreferences(Context context) {
        mPreferences = new HashMap<>();
        mListeners = new LinkedList<>();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mPreferencesBackStack = new PreferencesBackStack(context);
        // Throws away any snapshot left by an earlier instance, so pop returns false until push
        // has been called on this instance.
        mPreferencesBackStack.clear();

        Resources res = context.getResources();
        PREF_DEV_OPTIONS_CATEGORY_KEY = res.getString(R.string.pref__dev_options_category__key);
        PREF_GAME_PLAY_CATEGORY_KEY = res.getString(R.string.pref__game_play_category__key);
        PREF_GROUP_PLAY_KEY = res.getString(R.string.pref__group_play__key);
        PREF_NETWORK_CATEGORY_KEY = res.getString(R.string.pref__network_category__key);
        PREF_RUN_NETWORK_TEST_KEY = res.getString(R.string.pref__run_network_test__key);
        PREF_SET_CONNECTION_KEY = res.getString(R.string.pref__set_connection__key);
        PREF_ALLOW_MULTI_PLAYER = res.getString(R.string.pref__allow_multiplayer__key);
        PREF_AUDIO_FROM_EXTERNAL_STORAGE = res.getString(R.string.pref__audio_from_external_storage__key);
        PREF_BOT_KEY = res.getString(R.string.pref__key__bot__enabled);
        PREF_GESTURE_ON_OFF_KEY = res.getString(R.string.pref__gesture_on_off__key);
        PREF_MAX_SCORE_KEY = res.getString(R.string.pref__max_score__key);
        PREF_MAX_SPEED_KEY = res.getString(R.string.pref__game_speed__key);
        PREF_MUSIC_ON_OFF_KEY = res.getString(R.string.pref__music_on_off__key);
        PREF_RADAR_ON_OFF_KEY = res.getString(R.string.pref__radar_on_off__key);
        PREF_SKIN_KEY = res.getString(R.string.pref__skin__key);
        PREF_SOUNDS_ON_OFF_KEY = res.getString(R.string.pref__sounds_on_off__key);
        PREF_TUTORIAL_KEY = res.getString(R.string.pref__tutorial__key);
        PREF_VICTORY_CONDITIONS_KEY = res.getString(R.string.pref__victory_conditions__key);
        PREF_PLAYER_NAME = res.getString(R.string.pref__player_name__key);
        PREF_OBSTACLES_ON_OFF = res.getString(R.string.pref__obstacles_on_off__key);

        // Must follow the key assignments above, because every init call uses those fields as
        // keys.
        initializePreferences();
    }

    // PRIVATE

    private void initializePreferences() {
        initBooleanPreference(PREF_ALLOW_MULTI_PLAYER, true);
        initBooleanPreference(PREF_AUDIO_FROM_EXTERNAL_STORAGE, false);
        initBooleanPreference(PREF_BOT_KEY, false);
        initBooleanPreference(PREF_GESTURE_ON_OFF_KEY, false);
        // Byte preferences are stored as int and narrowed on read, so the default 7 is saved as
        // int 7 and kept in the map as Byte 7.
        initBytePreference(PREF_MAX_SCORE_KEY, 7);
        initFloatPreference(PREF_MAX_SPEED_KEY, GamePreferences.MAX_SPEED_VALUE);
        initBooleanPreference(PREF_MUSIC_ON_OFF_KEY, true);
        initBooleanPreference(PREF_RADAR_ON_OFF_KEY, true);
        initBytePreference(PREF_SKIN_KEY, Utils.SKIN_GLASS);
        initBooleanPreference(PREF_SOUNDS_ON_OFF_KEY, true);
        initBooleanPreference(PREF_TUTORIAL_KEY, true);
        initBytePreference(PREF_VICTORY_CONDITIONS_KEY, Utils.VICTORY_CONDITION_BEST_ATTACKER);
        // Player name is the only String preference, and it is not among the keys that
        // onUserChangePreference persists.
        initStringPreference(PREF_PLAYER_NAME, User.DEFAULT_MAIN.getName());
        initBooleanPreference(PREF_OBSTACLES_ON_OFF, false);
    }

    private void initBooleanPreference(String key, boolean defValue) {
        // The default is written only when the key is missing, so a value the user saved earlier
        // survives; apply updates the in-memory store at once, so the read below already sees the
        // default.
        if (!mSharedPreferences.contains(key)) {
            mSharedPreferences.edit().putBoolean(key, defValue).apply();
        }
        Boolean sharedValue = mSharedPreferences.getBoolean(key, defValue);
        initPreference(key, sharedValue);
    }

    private void initBytePreference(String key, int defValue) {
        if (!mSharedPreferences.contains(key)) {
            mSharedPreferences.edit().putInt(key, defValue).apply();
        }
        // The cast keeps only the low 8 bits, so a stored int of 300 would become byte 44.
        Byte sharedValue = (byte) mSharedPreferences.getInt(key, defValue);
        initPreference(key, sharedValue);
    }

    private void initFloatPreference(String key, float defValue) {
        if (!mSharedPreferences.contains(key)) {
            mSharedPreferences.edit().putFloat(key, defValue).apply();
        }
        Float sharedValue = mSharedPreferences.getFloat(key, defValue);
        initPreference(key, sharedValue);
    }

    private void initStringPreference(String key, String defValue) {
        if (!mSharedPreferences.contains(key)) {
            mSharedPreferences.edit().putString(key, defValue).apply();
        }
        String sharedValue = mSharedPreferences.getString(key, defValue);
        initPreference(key, sharedValue);
    }

    /**
     * Each entry starts selectable; calling it again for the same key replaces the entry.
     */
    private void initPreference(String key, Serializable value) {
        PreferenceProperties properties = new PreferenceProperties(value);
        mPreferences.put(key, properties);
    }

    // PRIVATE (STATIC)

    private static boolean throwUnimplemented(String key) {
        // Declared to return boolean so it can appear in an assignment, but it always throws and
        // never returns.
        throw new RuntimeException("Unimplemented functionality for preference key: " + key);
    }

    // PUBLIC

    /**
     * Gets preference value.
     * @param preferenceKey a key of the preference.
     * @param cl the type of value.
     * @return actual preference value. Throws if preference was not
     * found.
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getValue(String preferenceKey, Class<T> cl) {
        PreferenceProperties preferenceProperties = mPreferences.get(preferenceKey);
        if (preferenceProperties == null) {
            throwUnimplemented(preferenceKey);
        }
        // The cast is unchecked and cl is not used, so asking for the wrong type, such as
        // Integer.class for the skin key (held as Byte), fails only when the caller assigns the
        // result.
        return (T) preferenceProperties.value;
    }

    /**
     * Change the value of preference which have been changed by user. If new value and current value
     * are equals than this value won't change.
     * @param preferenceKey the preference key.
     * @param value the new preference value.
     * @return false if new value and current value are equals.
     * Throws if preference with key wasn't found.
     */
    public boolean onUserChangePreference(String preferenceKey, Serializable value) {
        boolean wasChanged = true;
        PreferenceProperties oldPreferenceProperties = mPreferences.get(preferenceKey);
        if (oldPreferenceProperties != null) {
            Serializable oldValue = oldPreferenceProperties.value;
            // Equality depends on the boxed type: Integer 7 does not equal Byte 7, so passing the
            // wrong wrapper counts as a change and replaces the stored type.
            if (oldValue.equals(value)) {
                wasChanged = false;
            } else {
                oldPreferenceProperties.value = value;

                // Put to SharedPreferences
                if (preferenceKey.equals(PREF_MAX_SCORE_KEY) ||
                        preferenceKey.equals(PREF_MAX_SPEED_KEY) ||
                        preferenceKey.equals(PREF_SKIN_KEY) ||
                        preferenceKey.equals(PREF_VICTORY_CONDITIONS_KEY)) {
                    // Only these four keys are persisted on a user change; every other key is
                    // updated in memory and passed to listeners only.
                    putToSharedPreferences(preferenceKey, value);
                }

                // User changes always reach listeners with notifySubscribers set to true.
                notifyValueChanged(preferenceKey, value, true);
            }
        } else {
            // Never actually assigns, because throwUnimplemented always throws.
            wasChanged = throwUnimplemented(preferenceKey);
        }
        return wasChanged;
    }

    /**
     * Change the value of preference.
     * @param key the preference key.
     * @param value the new preference value.
     */
    public void changePreference(String key, Serializable value, boolean notifySubscribers) {
        PreferenceProperties oldPreferenceProperties = mPreferences.get(key);
        if (oldPreferenceProperties != null) {
            Serializable oldValue = oldPreferenceProperties.value;
            // An equal value is a no-op: nothing is written and no listener is called.
            if (!oldValue.equals(value)) {
                oldPreferenceProperties.value = value;

                // Put to SharedPreferences
                putToSharedPreferences(key, value);

                // Listeners are called even when notifySubscribers is false; the flag is only
                // passed on to them to act on.
                notifyValueChanged(key, value, notifySubscribers);
            }
        } else {
            throwUnimplemented(key);
        }
    }

    private void putToSharedPreferences(String key, Serializable value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Byte goes through putInt to match the getInt read in initBytePreference; a String value
        // reaches throwUnimplemented before apply, so nothing is written.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Byte) {
            editor.putInt(key, (Byte) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            throwUnimplemented(key);
        }
        editor.apply();
    }

    /**
     * Return true if preference have possibility to change by user.
     * @param preferenceKey - the key of the preference.
     * @return false if preference can't change. If preference
     * can change than return true.
     */
    public boolean isPreferenceSelectable(String preferenceKey) {
        PreferenceProperties preferenceProperties = mPreferences.get(preferenceKey);
        if (preferenceProperties == null) {
            throwUnimplemented(preferenceKey);
        }
        return preferenceProperties.isSelectable;
    }

    /**
     * For some reason you may want to set not selectable some
     * preference.
     * @param preferenceKey the key of the preference.
     * @param isSelectable the selectivity state.
     * @PreCondition preferenceKey should be known.
     */
    public void setPreferenceSelectivity(String preferenceKey, boolean isSelectable) {
        PreferenceProperties preferenceProperties = mPreferences.get(preferenceKey);
        if (preferenceProperties == null) {
            throwUnimplemented(preferenceKey);
        }
        preferenceProperties.isSelectable = isSelectable;
    }

    /**
     * Add listener on this {@code GamePreferences} changes which will be
     * notified when any {@code preference} will be changed.
     * @param listener the {@code ValueChangeListener}.
     */
    public void addValueChangeListener(ValueChangeListener listener) {
        mListeners.add(new WeakReference<>(listener));
    }

    private void notifyValueChanged(String preferenceKey, Serializable newValue, boolean notifySubscribers) {
        // Dead references are gathered and removed after the loop, because removing from the
        // LinkedList inside the for-each would throw ConcurrentModificationException.
        List<WeakReference> toDelete = new ArrayList<>();
        for (WeakReference<ValueChangeListener> listenerReference : mListeners) {
            ValueChangeListener listener = listenerReference.get();
            if (listener == null) {
                toDelete.add(listenerReference);
            } else {
                listener.onValueChanged(preferenceKey, newValue, notifySubscribers);
            }
        }
        for (WeakReference reference : toDelete) {
            mListeners.remove(reference);
        }
    }

    /**
     * The same five keys that push saves into the snapshot.
     */
    public String[] preferencesToSynchronize() {
        return new String[] {
            PREF_SKIN_KEY,
            PREF_RADAR_ON_OFF_KEY,
            PREF_VICTORY_CONDITIONS_KEY,
            PREF_MAX_SCORE_KEY,
                PREF_OBSTACLES_ON_OFF
        };
    }

    public boolean push() {
        boolean pushed = false;
        // Saves only when no snapshot exists, so repeated pushes keep the first saved values and
        // return false.
        if (mPreferencesBackStack.peek().isEmpty()) {
            // The back stack has only boolean and int overloads, so Byte values are widened to int
            // here and narrowed back in pop.
            mPreferencesBackStack.push(PREF_SKIN_KEY,
                    (int)getValue(PREF_SKIN_KEY, Byte.class));
            mPreferencesBackStack.push(PREF_RADAR_ON_OFF_KEY,
                    (boolean)getValue(PREF_RADAR_ON_OFF_KEY, Boolean.class));
            mPreferencesBackStack.push(PREF_VICTORY_CONDITIONS_KEY,
                    (int)getValue(PREF_VICTORY_CONDITIONS_KEY, Byte.class));
            mPreferencesBackStack.push(PREF_MAX_SCORE_KEY,
                    (int)getValue(PREF_MAX_SCORE_KEY, Byte.class));
            mPreferencesBackStack.push(PREF_OBSTACLES_ON_OFF,
                    (boolean)getValue(PREF_OBSTACLES_ON_OFF, Boolean.class));
            pushed = true;
        }
        return pushed;
    }

    public boolean pop() {
        boolean popped = false;
        // Each saved value goes back through changePreference with notifySubscribers false, which
        // also persists it to the default store; the snapshot is cleared afterwards, so a second
        // pop returns false.
        Map<String, Serializable> savedPreferences = mPreferencesBackStack.peek();
        if (!savedPreferences.isEmpty()) {
            for (String key : savedPreferences.keySet()) {
                Serializable value = savedPreferences.get(key);
                if (value instanceof Integer) {
                    // getAll returns the int values as Integer; narrowing them to byte lets a
                    // saved 7 equal the stored Byte 7 and restores the Byte type kept by the map.
                    value = (byte)((int)value);
                }
                changePreference(key, value, false);
            }
            mPreferencesBackStack.clear();
            popped = true;
        }
        return popped;
    }

    public void saveDelayedMaxScore(int maxScore) {
        // Writes with commit, which is synchronous, unlike the apply calls used for the regular
        // preferences.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameManager.getInstance());
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(DELAYED_MAXSCORE_PREF_NAME, maxScore);
        prefsEditor.commit();
    }

    /**
     * Stores the same -1 that getDelayedMaxScore returns when no value exists, so a reset value
     * reads the same as one never saved.
     */
    public void resetDelayedMaxScore() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameManager.getInstance());
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(DELAYED_MAXSCORE_PREF_NAME, -1);
        prefsEditor.commit();
    }

    public int getDelayedMaxScore() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameManager.getInstance());
        return sharedPreferences.getInt(DELAYED_MAXSCORE_PREF_NAME, -1);
    }

    public void saveDelayedVictoryCondition(int condition) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameManager.getInstance());
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(DELAYED_VICTORY_CONDITION_PREF_NAME, condition);
        prefsEditor.commit();
    }

    /**
     * As with the max score, -1 here matches the fallback in getDelayedVictoryCondition.
     */
    public void resetDelayedVictoryCondition() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameManager.getInstance());
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(DELAYED_VICTORY_CONDITION_PREF_NAME, -1);
        prefsEditor.commit();
    }

    public int getDelayedVictoryCondition() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(GameManager.getInstance());
        return sharedPreferences.getInt(DELAYED_VICTORY_CONDITION_PREF_NAME, -1);
    }

    // HELPERS

    private static final class PreferenceProperties {

        // VARIABLE

        private Serializable value;
        /**
         * Read by isPreferenceSelectable and set by setPreferenceSelectivity; neither change
         * method checks it.
         */
        private boolean isSelectable;

        // CONSTRUCTORS

        private PreferenceProperties(Serializable value) {
            this.value = value;
            this.isSelectable = true;
        }
    }

    private static final class PreferencesBackStack {

        // VARIABLES

        private final static String BACK_STACK_PREFERENCES_NAME = "PreferencesBackStackSharedPreferences";

        private SharedPreferences mSharedPreferences;

        // CONSTRUCTORS

        private PreferencesBackStack(Context context) {
            mSharedPreferences = context.getSharedPreferences(
                    BACK_STACK_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }

        // PUBLIC

        private void push(String key, boolean value) {
            mSharedPreferences.edit().putBoolean(key, value).apply();
        }

        private void push(String key, int value) {
            mSharedPreferences.edit().putInt(key, value).apply();
        }

        private Map<String, Serializable> peek() {
            // getAll returns every entry in the snapshot file, so the snapshot is exactly what
            // push wrote there; the entries are copied into a new map for the caller.
            Map<String, ?> savedPreferences = mSharedPreferences.getAll();
            Map<String, Serializable> result = new HashMap<>();
            for (String preferenceKey : savedPreferences.keySet()) {
                result.put(preferenceKey, (Serializable)savedPreferences.get(preferenceKey));
            }
            return result;
        }

        /**
         * Empties the file, which is what makes peek return an empty map and lets push save again.
         */
        private void clear() {
            mSharedPreferences.edit().clear().apply();
        }

    }

    public interface ValueChangeListener {

        /**
         * notifySubscribers is true for user changes, chosen by the caller in changePreference,
         * and false for values restored by pop.
         */
        void onValueChanged(String preferenceKey, Serializable newValue, boolean notifySubscribers);

    }

}
