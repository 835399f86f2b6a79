/*
 * Called by an executor once a draw pass has run.
 */
package com.samsung.srk.multiairhockey.graphics;

public interface IExecutionCompleteListener {
    void onExecutionComplete();
}
