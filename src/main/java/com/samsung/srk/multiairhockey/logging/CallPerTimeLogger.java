package com.samsung.srk.multiairhockey.logging;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts calls per tag and logs the count once per fixed period. A Handler is created per
 * collector, so start() must be called on a thread with a Looper.
 */
public class CallPerTimeLogger extends Logger {

    // VARIABLES

    private static final String MESSAGE_PATTERN = "%d calls was done per %d milliseconds.";

    /**
     * Shared by all callers with no locking, so use it from the one thread that owns the Handlers.
     */
    private static Map<String, Collector> mCollectors = new HashMap<String, Collector>();

    // PUBLIC

    /**
     * Start new {@code Collector}.
     * @param tag - the tag for new {@code Collector}.
     * @param notificationTimeDelayMillis - the delay between notifications.
     */
    public static void start(String tag, long notificationTimeDelayMillis) {
        // Stopping first keeps the replaced collector from rescheduling itself after the map entry
        // is overwritten.
        stop(tag);
        Collector newCollector = new Collector(tag, notificationTimeDelayMillis);
        mCollectors.put(tag, newCollector);
    }

    /**
     * Increase action call number by the passed tag.
     * @param tag the action tag.
     * @return true if target collector was found.
     */
    public static boolean call(String tag) {
        Collector collector = mCollectors.get(tag);
        boolean wasFound = false;
        if (collector != null) {
            wasFound = true;
            collector.onCall();
        }
        return wasFound;
    }

    /**
     * Stop the collector which have passed tag.
     * @param tag the collector tag.
     * @return true if target collector was found.
     */
    public static boolean stop(String tag) {
        Collector collector = mCollectors.remove(tag);
        boolean wasFound = false;
        if (collector != null) {
            wasFound = true;
            collector.stopNotification();
        }
        return wasFound;
    }

    /**
     * Stop all current collectors.
     */
    public static void stopAll() {
        for (Collector collector : mCollectors.values()) {
            collector.stopNotification();
        }
        mCollectors.clear();
    }

    // PRIVATE

    private static final long getTime() {
        return System.currentTimeMillis();
    }

    // INNER CLASSES

    private static final class Collector {

        // VARIABLES

        private final String mTag;
        private final long mNotificationTimeDelay;

        private long mStartTime;
        private int mCounter;

        /**
         * Bound to the Looper of the thread that called start(); the report Runnable runs on that
         * thread.
         */
        private final Handler mPostHandler = new Handler();
        private boolean mIsNotificationNotStopped = true;

        // CONSTRUCTORS

        private Collector(String tag, long notificationTimeDelay) {
            this.mTag = tag;
            this.mStartTime = getTime();
            this.mNotificationTimeDelay = notificationTimeDelay;
            runNotification();
        }

        // PRIVATE

        private void runNotification() {
            mPostHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // For a 1000 ms delay and 42 counted calls this logs "42 calls was done per
                    // 1000 milliseconds.", then the count restarts from zero.
                    notifyCPT(mCounter);
                    mCounter = 0;
                    mStartTime = getTime();
                    // Stopping only prevents rescheduling, so a report already posted still fires
                    // once more.
                    if (mIsNotificationNotStopped) {
                        mPostHandler.postDelayed(this, mNotificationTimeDelay);
                    }
                }
            }, mNotificationTimeDelay);
        }

        private void onCall() {
            long currentTime = getTime();
            if (currentTime - mStartTime < mNotificationTimeDelay) {
                mCounter++;
            }
        }

        /**
         * The pending Runnable is not removed from the Handler; it ends itself on its next run.
         */
        private void stopNotification() {
            mIsNotificationNotStopped = false;
        }

        // HELPER METHODS

        private void notifyCPT(int callNumber) {
            out(mTag, MESSAGE_PATTERN, callNumber, mNotificationTimeDelay);
        }
    }

}
