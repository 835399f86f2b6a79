// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its caller in this tree (ChordChannelImpl.onRelayEvent).
package com.samsung.android.sdk.chord.event;

/**
 * Payload of a node joining (3101) or leaving (3102) a channel.
 */
public class NodeEvent {
	public String nodeName;
	/** Why a node left; 0 when it left on purpose. */
	public int reason;

	public NodeEvent(String nodeName, int reason) {
		this.nodeName = nodeName;
		this.reason = reason;
	}
}
