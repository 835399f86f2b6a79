/*
 * Static checks that throw unchecked exceptions on failure: null or zero arguments, false
 * conditions, unimplemented code and calls on the wrong thread. Callers use them instead of
 * handling a returned status.
 */
package com.samsung.srk.multiairhockey.util;

import android.os.Looper;

import java.util.Arrays;

public final class Should {

    private Should() {
    }

    public static void shouldBeNotNull(Object... probeObject) {
        shouldBeNotNull("Expect not null", probeObject);
    }

    /**
     * Throws on the first null found; the message lists every argument through Arrays.toString,
     * not just the null one.
     */
    public static void shouldBeNotNull(String msg, Object... probeObj) {
        for (Object obj : probeObj) {
            if (obj == null) {
                throw new IllegalStateException(msg + " " + Arrays.toString(probeObj));
            }
        }
    }

    public static void shouldBeNonZero(int... numbers) {
        shouldBeNonZero("Expect not zero", numbers);
    }

    /**
     * Same pattern as the null check: any zero among the values fails, and the message shows the
     * whole array.
     */
    public static void shouldBeNonZero(String msg, int... numbers) {
        for (int number : numbers) {
            if (number == 0) {
                throw new IllegalStateException(msg + " " + Arrays.toString(numbers));
            }
        }
    }

    public static void beImplemented() {
        beImplemented(Object.class);
    }

    public static void beTrue(boolean b, String failMsg) {
        if (!b) {
            throw new RuntimeException(failMsg);
        }
    }

    /**
     * Throws an Error, not an Exception, so a catch (Exception) block does not stop it.
     */
    public static void beImplemented(Class<?> resultClass) {
        throw new Error("Code isn`t there yet. Expected class = " + resultClass.getName());
    }

    public static void failsHere(String becauseOfMessage) {
        throw new RuntimeException(becauseOfMessage);
    }

    /**
     * Wraps the exception in an unchecked RuntimeException so callers need no throws clause; the
     * cause is kept.
     */
    public static void reThrow(Exception e) {
        throw new RuntimeException(e);
    }

    public static void reThrow(String message, Exception e) {
        throw new RuntimeException(message, e);
    }

    /**
     * The UI thread is identified as the main Looper's thread; this fails when called on it.
     */
    public static void nonUI() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            failsHere("Run on UI thread... but shouldn`t.");
        }
    }

    public static void UI() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            failsHere("Run on non UI thread... but shouldn`t.");
        }
    }

    /**
     * Performs the same check as UI(), with a different failure message.
     */
    public static void runOnUI() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            failsHere("Should run on UI thread");
        }
    }

}
