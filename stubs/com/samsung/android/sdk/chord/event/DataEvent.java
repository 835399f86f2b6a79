// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its caller in this tree (ChordChannelImpl.onRelayEvent).
package com.samsung.android.sdk.chord.event;

/**
 * Payload of data received on a channel (3200).
 */
public class DataEvent {
	public String nodeName;
	public String payloadType;
	public byte[][] payload;

	public DataEvent(String nodeName, String payloadType, byte[][] payload) {
		this.nodeName = nodeName;
		this.payloadType = payloadType;
		this.payload = payload;
	}
}
