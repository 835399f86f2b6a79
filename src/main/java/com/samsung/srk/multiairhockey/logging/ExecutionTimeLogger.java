package com.samsung.srk.multiairhockey.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * This class have two {@code static} methods: {@code void start(String tag)} and
 * {@code void stop(String tag)}. These methods have the same value of tag parameter. Than detection
 * of execution time will be done with the same tag which have been passed of inner collections
 * shared variables to detection methods.
 */
public class ExecutionTimeLogger extends Logger {

    // VARIABLES

    private static final String MESSAGE_PATTERN = "Execution time is: %d nanoseconds.";

    /**
     * Maps each tag to its start time from System.nanoTime(); an entry lives from start() to
     * stop().
     */
    private static Map<String, Long> mTagTimeMap = new HashMap<String, Long>();

    // PUBLIC

    /**
     * Start execution time detection under passed tag. If you run this method with the same
     * {@code tag} twice the following detection of this tag will be restart and return {@code false}.
     * @param tag detection execution time identification.
     * @return false if detection was restarted by isn't clear tag parameter.
     */
    public static boolean start(String tag) {
        boolean wasNotRestarted = true;
        // A second start() overwrites the earlier start time rather than keeping it.
        if (mTagTimeMap.remove(tag) != null) {
            wasNotRestarted = false;
        }
        Long startTime = getTime();
        mTagTimeMap.put(tag, startTime);
        return wasNotRestarted;
    }

    /**
     * Stops the detection by tag if it was been previously started.
     * @param tag detection execution time identification.
     * @return false if detection wasn't been started previously or the passed tag is unknown.
     */
    public static boolean stop(String tag) {
        boolean wasStarted = true;
        // The end time is read before the map lookup so the lookup is not counted. A start at
        // 1000000 and an end at 3500000 log 2500000 nanoseconds.
        long endTime = getTime();
        Long startTime = mTagTimeMap.remove(tag);
        if (startTime != null) {
            long executionTime = endTime - startTime;
            // The message is already formatted, so the stream formats it again with no arguments;
            // it holds only digits and text.
            out(tag, String.format(MESSAGE_PATTERN, executionTime));
        } else {
            wasStarted = false;
        }
        return wasStarted;
    }

    // PRIVATE

    private static long getTime() {
        return System.nanoTime();
    }

}
