// Stand-in for the Samsung SDK interface of this name, which no package registry serves. Written
// from its callers in this tree (ChordChannelImpl, NetCommunicator).
package com.samsung.android.sdk.chord;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * A joined channel: the nodes in it, data to one node or all, and file transfer. Got from
 * SchordManager.joinChannel; ChordChannelImpl is the implementation.
 */
public interface SchordChannel {
	public String getName();

	public List<String> getJoinedNodeList();

	public void sendData(String toNodeName, String payloadType, byte[][] payload);

	public void sendDataToAll(String payloadType, byte[][] payload);

	/**
	 * Returns the exchange id of the offer.
	 */
	public String sendFile(String toNodeName, String fileType, String filePath, int option)
			throws FileNotFoundException;

	public void acceptFile(String exchangeId, int serverPort, int rcvBufferSize, long recvSocketTimeout);

	public void rejectFile(String exchangeId);

	public void cancelFile(String exchangeId);

	/**
	 * Returns the task id of the offer.
	 */
	public String sendMultiFiles(String toNodeName, String filesType, List<String> filePathsList, int options)
			throws FileNotFoundException;

	public void acceptMultiFiles(String taskId, int serverPort, int rcvBufferSize, long recvSocketTimeout);

	public void rejectMultiFiles(String taskId);

	public void cancelMultiFiles(String taskId);

	/**
	 * Null when the address is not known.
	 */
	public String getNodeIpAddress(String nodeName);

	public boolean isSecureChannel();

	/**
	 * Callbacks of one channel, made on the manager's looper. Node and data callbacks must be
	 * implemented; the file callbacks do nothing unless overridden.
	 */
	public interface StatusListener {
		public void onNodeJoined(String fromNode, String fromChannel);

		public void onNodeLeft(String fromNode, String fromChannel);

		public void onDataReceived(String fromNode, String fromChannel, String payloadType, byte[][] payload);

		public default void onFileWillReceive(String fromNode, String fromChannel, String fileName,
				String hash, String fileType, String exchangeId, long fileSize) {
		}

		public default void onFileChunkReceived(String fromNode, String fromChannel, String fileName,
				String hash, String fileType, String exchangeId, long fileSize, long offset) {
		}

		public default void onFileReceived(String fromNode, String fromChannel, String fileName,
				String hash, String fileType, String exchangeId, long fileSize, String tmpFilePath) {
		}

		public default void onFileChunkSent(String fromNode, String fromChannel, String fileName,
				String hash, String fileType, String exchangeId, long fileSize, long offset, long chunkSize) {
		}

		public default void onFileSent(String fromNode, String fromChannel, String fileName,
				String hash, String fileType, String exchangeId) {
		}

		public default void onFileFailed(String fromNode, String fromChannel, String fileName,
				String hash, String exchangeId, int reason) {
		}

		public default void onMultiFilesWillReceive(String fromNode, String fromChannel, String fileName,
				String taskId, int index, String fileType, long fileSize) {
		}

		public default void onMultiFilesChunkReceived(String fromNode, String fromChannel, String fileName,
				String taskId, int index, String fileType, long fileSize, long offset) {
		}

		public default void onMultiFilesReceived(String fromNode, String fromChannel, String fileName,
				String taskId, int index, String fileType, long fileSize, String tmpFilePath) {
		}

		public default void onMultiFilesChunkSent(String fromNode, String fromChannel, String fileName,
				String taskId, int index, String fileType, long fileSize, long offset, long chunkSize) {
		}

		public default void onMultiFilesSent(String fromNode, String fromChannel, String fileName,
				String taskId, int index, String fileType) {
		}

		public default void onMultiFilesFailed(String fromNode, String fromChannel, String fileName,
				String taskId, int index, int reason) {
		}

		public default void onMultiFilesFinished(String fromNode, String fromChannel, String taskId, int reason) {
		}
	}
}
