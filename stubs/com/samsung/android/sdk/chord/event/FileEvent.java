// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its caller in this tree (ChordChannelImpl.onRelayEvent).
package com.samsung.android.sdk.chord.event;

/**
 * Payload of the file events (3300-3306 for one file, 3320-3327 for a multi-file task). Each
 * event fills only the fields its callback reads; the rest keep their defaults.
 */
public class FileEvent {
	public String nodeName;
	public String fileName;
	public String hash;
	public String fileType;
	/** Single-file transfers. */
	public String exchangeId;
	/** Multi-file tasks, with the file's index in the task. */
	public String taskId;
	public int index;
	public long fileSize;
	public long offset;
	public long chunkSize;
	public String tmpFilePath;
	public int reason;

	public FileEvent() {
	}
}
