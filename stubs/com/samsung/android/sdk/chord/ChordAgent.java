// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its callers in this tree (ChordChannelImpl, SchordManager); its transport is ChordLink.
package com.samsung.android.sdk.chord;

import android.util.Log;

import java.io.File;

/**
 * The node's link to its peers, shared by all channels of one started SchordManager. Results are
 * the numeric codes ChordChannelImpl reads. Events for a channel go to the EventSink, which must
 * not call back into a channel directly: SchordManager posts them to its looper.
 *
 * Data and node events travel over ChordLink between the nodes on this machine; without its
 * setting ("chord.ports") there are no peers. File transfer is refused: no job uses it.
 */
class ChordAgent {
	// Channel events, as ChordChannelImpl.onRelayEvent reads them
	static final int EVENT_NODE_JOINED = 3101;
	static final int EVENT_NODE_LEFT = 3102;
	static final int EVENT_DATA_RECEIVED = 3200;
	static final int EVENT_FILE_WILL_RECEIVE = 3300;
	static final int EVENT_FILE_CHUNK_RECEIVED = 3301;
	static final int EVENT_FILE_RECEIVED = 3302;
	static final int EVENT_FILE_CHUNK_SENT = 3304;
	static final int EVENT_FILE_SENT = 3305;
	static final int EVENT_FILE_FAILED = 3306;
	static final int EVENT_MULTI_FILES_WILL_RECEIVE = 3320;
	static final int EVENT_MULTI_FILES_CHUNK_RECEIVED = 3321;
	static final int EVENT_MULTI_FILES_RECEIVED = 3322;
	static final int EVENT_MULTI_FILES_CHUNK_SENT = 3324;
	static final int EVENT_MULTI_FILES_SENT = 3325;
	static final int EVENT_MULTI_FILES_FAILED = 3326;
	static final int EVENT_MULTI_FILES_FINISHED = 3327;

	// sendData results
	static final int SEND_OK = 1;
	static final int SEND_INVALID_DESTINATION = 4001;
	static final int SEND_INVALID_TYPE = 4002;

	// File results: returned by accept/reject/cancel, or thrown as the message by share. 5105 is
	// read like 5104.
	static final int FILE_OK = 0;
	static final int FILE_NOT_FOUND = 5100;
	static final int FILE_INVALID_DESTINATION = 5101;
	static final int FILE_NO_TMP_PATH = 5102;
	static final int FILE_INVALID_ID = 5103;
	static final int FILE_FAILED = 5104;

	/**
	 * Receives the agent's channel events, on any thread.
	 */
	interface EventSink {
		void onChannelEvent(String channelName, int event, Object payload);
	}

	private final String nodeName;
	private final int interfaceType;
	private final EventSink sink;
	private final ChordLink link;
	private volatile boolean closed = false;

	ChordAgent(String nodeName, int interfaceType, EventSink sink) {
		this.nodeName = nodeName;
		this.interfaceType = interfaceType;
		this.sink = sink;
		this.link = ChordLink.open(this, nodeName);
	}

	String getNodeName() {
		return nodeName;
	}

	int getInterfaceType() {
		return interfaceType;
	}

	/**
	 * Announces this node in the channel; the nodes already in it are reported as joined.
	 */
	synchronized void joinChannel(String channelName) {
		Log.d("chord_agent", nodeName + " joins <" + channelName + ">");
		if (link != null) {
			link.joinChannel(channelName);
		}
	}

	synchronized void leaveChannel(String channelName) {
		Log.d("chord_agent", nodeName + " leaves <" + channelName + ">");
		if (link != null) {
			link.leaveChannel(channelName);
		}
	}

	/**
	 * The other nodes see this node leave.
	 */
	synchronized void close() {
		closed = true;
		if (link != null) {
			link.close();
		}
	}

	/**
	 * Sends to one node, or to every node of the channel when toNodeName is null, in order.
	 * Returns SEND_OK, SEND_INVALID_TYPE for a missing type, or SEND_INVALID_DESTINATION for a
	 * node that is not linked.
	 */
	synchronized int sendData(String toNodeName, String channelName, String payloadType, byte[][] payload) {
		if (closed) {
			return SEND_INVALID_DESTINATION;
		}
		if (null == payloadType || payloadType.isEmpty()) {
			return SEND_INVALID_TYPE;
		}
		if ((link != null) && !link.send(toNodeName, channelName, payloadType, payload)) {
			return SEND_INVALID_DESTINATION;
		}
		return SEND_OK;
	}

	/**
	 * Throws an exception whose message is the error code: FILE_NOT_FOUND for a missing file,
	 * else FILE_FAILED, as there is no transport for files.
	 */
	String shareFile(String toNodeName, String channelName, String fileType, String filePath, int option)
			throws Exception {
		throw new Exception(String.valueOf(checkFile(filePath)));
	}

	String multishareFiles(String toNodeName, String channelName, String fileType, String[] filePaths,
			int options) throws Exception {
		for (String path : filePaths) {
			int code = checkFile(path);
			if (FILE_NOT_FOUND == code) {
				throw new Exception(String.valueOf(code));
			}
		}
		throw new Exception(String.valueOf(FILE_FAILED));
	}

	// No offer was ever received, so every id is unknown.

	int acceptFile(String channelName, String exchangeId, int serverPort, int rcvBufferSize,
			long recvSocketTimeout) {
		return FILE_INVALID_ID;
	}

	int rejectFile(String channelName, String exchangeId) {
		return FILE_INVALID_ID;
	}

	int cancelFile(String channelName, String exchangeId) {
		return FILE_INVALID_ID;
	}

	int multiacceptFiles(String channelName, String taskId, int serverPort, int rcvBufferSize,
			long recvSocketTimeout) {
		return FILE_INVALID_ID;
	}

	int multirejectFiles(String channelName, String taskId) {
		return FILE_INVALID_ID;
	}

	int multicancelFiles(String channelName, String taskId) {
		return FILE_INVALID_ID;
	}

	/**
	 * Empty when the node is not known.
	 */
	String getNodeIpAddress(String nodeName, String channelName) {
		return (link != null) ? link.getAddress(nodeName) : "";
	}

	/**
	 * Hands an event for a channel to the sink. The transport calls this.
	 */
	void deliver(String channelName, int event, Object payload) {
		if (!closed && (sink != null)) {
			sink.onChannelEvent(channelName, event, payload);
		}
	}

	private int checkFile(String filePath) {
		if ((null == filePath) || !new File(filePath).isFile()) {
			return FILE_NOT_FOUND;
		}
		return FILE_FAILED;
	}
}
