package com.samsung.srk.multiairhockey;

import android.content.BroadcastReceiver;

/**
 * Interface for classes that will use a broadcast receiver. This interface
 * abstracts how the classes that need broadcast messages will declare
 * its BroadcastReceiver to the Dispacher.
 */
public interface ILocalBroadcastReceiver {

    /**
     * Gets the BroadcastReceiver of the implementing instance. It returns a Receiver
     * of the BroadcastReceiver type, and instance of the one that should manage what
     * to do upon the arrival of a broadcast message.
     *
     * @return An instance of the broadcast receiver class.
     */
    BroadcastReceiver getReceiver();
}
