package com.samsung.srk.multiairhockey;

import android.content.Context;
import android.os.Vibrator;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A utility class that wraps Vibrator by introducing pattern waiting logic.
 * Doesn't apply interruptible haptic effects unless previous vibration finished.
 */
public class Haptics {
    /**
     * Common pattern types implemented here.
     */
    public static enum PatternType {
        /**
         * Stick activated.
         */
        HAPTIC_ACTIVATE_STICK(gap_0, vibro_2, gap_5, vibro_5, gap_5, vibro_5, gap_5, vibro_10, gap_5, vibro_15),
        /**
         * Stick deactivated.
         */
        HAPTIC_DEACTIVATE_STICK(gap_0, vibro_10, gap_5, vibro_5, gap_5, vibro_2),
        /**
         * Puck touched by stick.
         */
        HAPTIC_PUCK_STICK_COLLISION(gap_0, vibro_15),
        /**
         * Puck touched one of the walls.
         */
        HAPTIC_PUCK_WALL_COLLISION(gap_0, vibro_5),
        /**
         * Puck touched a goalpost.
         */
        HAPTIC_PUCK_GOALPOST_COLLISION(gap_0, vibro_5, gap_5, vibro_20, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_20, gap_5, vibro_5),
        /**
         * Goal was scored.
         */
        HAPTIC_GOAL_SCORED(gap_0, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_150, vibro_30, gap_5,
                vibro_30, gap_50, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_30, gap_5, vibro_30);

        private final long[] mPattern;
        private final long mDuration;
        private final static int INCOMING_PACKET_DURATION = 150; // mS

        /**
         * Values alternate off and on times in ms, as Vibrator.vibrate(long[], int) expects; a
         * leading 0 starts vibrating at once. The duration is their sum plus 150 ms. Example:
         * HAPTIC_PUCK_STICK_COLLISION (0, 15) gives 15 + 150 = 165 ms, and HAPTIC_ACTIVATE_STICK
         * gives 57 + 150 = 207 ms.
         */
        private PatternType(final long... pattern) {
            mPattern = pattern;

            long duration = 0;
            for (final long p : mPattern) {
                duration += p;
            }
            mDuration = duration + INCOMING_PACKET_DURATION;
        }

        private long getDuration() {
            return mDuration;
        }
    }

    private static final int vibro_10 = 10;
    private static final int vibro_30 = 30;
    private static final int vibro_15 = 15;
    private static final int vibro_20 = 20;
    private static final int vibro_5 = 5;
    private static final int vibro_2 = 2;
    private static final int gap_5 = 5;
    private static final int gap_0 = 0;
    private static final int gap_50 = 50;
    private static final int gap_150 = 150;

    private final ScheduledExecutorService mScheduledExecutor;
    private PatternEvent mLastPatternEvent;
    private Vibrator mVibrator;

    /**
     * Constructor. Provides main interface for haptic effects management.
     *
     * @param context  Application context
     */
    public Haptics(final Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Applies haptic effect of given specification by making an appropriate
     * native Android Vibrator call.
     * @param type            Type of an effect to play.
     * @param canBeInterrupted Indicates whether effect can be interrupted
     */
    public void playHapticEffect(final PatternType type, final boolean canBeInterrupted) {
        // A non-interruptible effect always starts, replacing the previous vibration. An
        // interruptible one is dropped while any earlier pattern is still marked unfinished.
        if (mLastPatternEvent == null || mLastPatternEvent.isFinished()
                || (!canBeInterrupted)) {
            mLastPatternEvent = new PatternEvent(type, canBeInterrupted, mScheduledExecutor);
            mLastPatternEvent.execute(mVibrator);
        }
    }

    /**
     *	Private inner class represents one active pattern performing event and provides
     *	states monitoring functionality.
     *
     */
    private static final class PatternEvent {
        private final PatternType mPatternType;
        private final boolean mCanBeInterrupted;
        private final ScheduledExecutorService mScheduledExecutor;
        private final Runnable mFinishTask;

        private volatile boolean mFinished;

        /**
         * Private constructor performs initialization of event specific
         * instances
         *
         * @param patternType      desired pattern type
         * @param canBeInterrupted flag that specifies whether the pattern
         *                         can be interrupted
         * @param executor Executor service instance to handle the pattern events
         *                 launching
         */
        PatternEvent(final PatternType patternType,
                     final boolean canBeInterrupted,
                     final ScheduledExecutorService executor) {
            mPatternType = patternType;
            mCanBeInterrupted = canBeInterrupted;
            mScheduledExecutor = executor;
            // The TimerTask is used only as a Runnable for the scheduler. It marks the event
            // finished so the next interruptible effect may play.
            mFinishTask = new TimerTask() {
                @Override
                public void run() {
                    mFinished = true;
                }
            };
        }

        /**
         *	Fires event immediately
         * @param vibrator Vibrator instance to be used for event performing
         */
        void execute(final Vibrator vibrator) {
            // Repeat index -1 plays the pattern once.
            vibrator.vibrate(mPatternType.mPattern, -1);
            // The event counts as running from here until mFinishTask fires after the pattern
            // duration on the shared single-thread scheduler.
            mFinished = false;
            mScheduledExecutor.schedule(mFinishTask, mPatternType.getDuration(),
                    TimeUnit.MILLISECONDS);
        }

        /**
         *	Gets working state of current event
         *
         * @return set if the event has already been finished, the opposite
         *         state otherwise
         */
        boolean isFinished() {
            return mFinished;
        }
    }
}
