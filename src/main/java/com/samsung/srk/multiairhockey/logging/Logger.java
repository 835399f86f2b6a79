package com.samsung.srk.multiairhockey.logging;

import android.util.Log;

/**
 * Base for the static loggers; every message goes through one shared, replaceable output stream.
 */
public abstract class Logger {

    // VARIABLES

    public static final IOutputStream mAndroidDebugOutputStream = new IOutputStream() {

        @Override
        public void print(String tag, String string, Object... args) {
            // The pattern always goes through String.format, so a literal percent sign must be
            // written as %%.
            Log.d(tag, String.format(string, args));
        }
    };

    private static IOutputStream mOutputStream = mAndroidDebugOutputStream;

    // STATIC PUBLIC

    /**
     * Change the output stream of the {@code Logger}. You can set you own stream.
     * @param outputStream the {@code IOutputStream} which will be set.
     * @return the old {@code OutputSteam} which was before setting a new one.
     */
    public static final IOutputStream changeOutputStream(IOutputStream outputStream) {
        IOutputStream oldOutputStream = mOutputStream;
        // A null stream makes every later out() call throw.
        mOutputStream = outputStream;
        return oldOutputStream;
    }

    // STATIC PROTECTED

    protected static final void out(String tag, String stringPattern, Object... args) {
        mOutputStream.print(tag, stringPattern, args);
    }

    // INNER CLASSES

    public interface IOutputStream {

        public void print(String tag, String stringPattern, Object... args);
    }

}
