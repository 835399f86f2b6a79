package com.samsung.srk.multiairhockey.tutorial;

import android.util.Log;

import com.samsung.srk.multiairhockey.util.Should;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class that stores listener and can notify him about some event.
 *
 * @param <ListenerType> any listener type
 */
public class Listener<ListenerType> {
    private static final String LOG_TAG = Listener.class.getSimpleName();
    /**
     * Empty until setListeners is called, as in a fragment that Android rebuilt. Then it is the
     * caller's own list, so later changes to that list are seen here.
     */
    private List<ListenerType> mListeners = new ArrayList<>();

    /**
     * Set a listeners.
     *
     * @param listeners
     */
    public synchronized void setListeners(List<ListenerType> listeners) {
        Should.shouldBeNotNull(listeners);
        mListeners = listeners;
        Log.i(LOG_TAG, "listener " + listeners + " added" + ", size = " + mListeners.size() + " in " + toString());
    }

    /**
     * Remove a listener.
     *
     * @param listener
     */
    public synchronized boolean removeListener(ListenerType listener) {
        return mListeners.remove(listener);
    }

    /**
     * Remove all listeners.
     */
    public void removeAllListeners() {
        mListeners.clear();
    }

    /**
     * Notify listeners about some event with an IClosure callback.
     *
     * @param action - action object with executable method
     */
    public synchronized void notifyListener(IClosure<Void, ListenerType> action) {
        // A callback that adds or removes listeners during this loop can make the iterator fail.
        Iterator<ListenerType> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            action.call(iterator.next());
        }
    }
}
