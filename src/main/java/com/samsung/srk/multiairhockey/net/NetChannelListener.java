package com.samsung.srk.multiairhockey.net;

import com.samsung.android.sdk.chord.SchordChannel;

/**
 * Receives the game channel's messages and turns each into what the game does with it.
 */
public class NetChannelListener implements SchordChannel.StatusListener {

    @Override
    public void onNodeJoined(String fromNode, String fromChannel) {
    }

    @Override
    public void onNodeLeft(String fromNode, String fromChannel) {
    }

    @Override
    public void onDataReceived(String fromNode, String fromChannel, String payloadType, byte[][] payload) {
    }
}
