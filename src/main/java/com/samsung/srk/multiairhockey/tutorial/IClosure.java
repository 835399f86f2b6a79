package com.samsung.srk.multiairhockey.tutorial;

/**
 * A callback that takes an input value and returns a result.
 *
 * @param <OUT> return value
 * @param <INPUT> input value
 */
public interface IClosure<OUT, INPUT> {
    /**
     * Runs the callback with the given value.
     */
    OUT call(INPUT data);
}
