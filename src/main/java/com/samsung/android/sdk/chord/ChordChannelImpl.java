/*
 * Implements one named channel on top of a ChordAgent. Outgoing calls for data, single files and
 * multi-file tasks are checked against the channel state and the set of known nodes, forwarded to
 * the agent, and the agent's numeric result is mapped to Java exceptions. Incoming work flows the
 * other way through onRelayEvent, which updates the joined-node list and then calls the
 * StatusListener. Outside the constructor, only setState changes the state, and only setState,
 * setJoinedNodes and onRelayEvent change the node list. Each send, accept, reject and cancel call
 * checks the state first, and sends aimed at one node also require that node to be in the list.
 */
package com.samsung.android.sdk.chord;

import android.util.Log;

import com.samsung.android.sdk.chord.event.DataEvent;
import com.samsung.android.sdk.chord.event.FileEvent;
import com.samsung.android.sdk.chord.event.NodeEvent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Agent calls differ in what means success: sendData returns 1, the accept, reject and cancel
 * calls return 0, and the file-send calls signal errors by throwing an exception whose message is
 * a numeric code.
 */
class ChordChannelImpl implements SchordChannel {
	private String channelName = null;
    /**
     * May be null; onRelayEvent then drops every event, including the join and leave events that
     * keep joinedNodes current.
     */
    private SchordChannel.StatusListener statusListener = null;
    private ChordAgent chordAgent = null;
    /**
     * Names of nodes known to be on the channel. It is filled by setJoinedNodes and by join, data
     * and file-offer events, and trimmed by leave events. It is cleared on stop and set to null on
     * expiry. isValidNode checks destinations against it.
     */
    private ArrayList<String> joinedNodes = null;
    // 1 = stopped, 2 = expired, anything else is operational
    private int state = 0;
    private boolean secureChannel = false;
    /**
     * Built once in the constructor as "<name> " and put in front of each log line, so log lines
     * from several channels can be told apart.
     */
    private String logPrefix = null;
    
    @Override
    public String getName() {
    	return channelName;
    }
    
    @Override
    public synchronized List<String> getJoinedNodeList() {
    	// Returns a shallow copy made by ArrayList.clone, so a caller can iterate or change it
    	// without touching the live list that onRelayEvent edits. The cast is unchecked.
    	return (List<String>) joinedNodes.clone();
    }
    
    @Override
    public void sendData(String toNodeName, String type, byte[][] data)
        throws IllegalStateException, IllegalArgumentException, RuntimeException {
    	
        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }
    	        
        // 1. check node name
        if (!isValidNode(toNodeName)) {
        	throw new IllegalArgumentException("Invalid destination - " + toNodeName);
        }
        
        // 2. check type name 
        if (null == type || type.isEmpty()) {
            throw new IllegalArgumentException("Invalid payloadType");
        }

        // 3. send data via chordAgent (1 means success)
        int result = chordAgent.sendData(toNodeName, channelName, type, data);
        // chordAgent.sendData returns 1 on success; any other value is logged and turned into an
        // exception below.
        if (1 == result) {
	    	Log.d("chord_api", logPrefix + "sendData -" + type + " to " + toNodeName);
	    } else {
	        Log.e("chord_api", logPrefix + "sendFile - " + result);
	        // 4001 and 4002 become IllegalArgumentException for destination and payload type, and
	        // every other failure code becomes RuntimeException. For example, a result of 4002
	        // throws "Invalid payloadType - " followed by the node name.
	        if (4001 == result) {
	            throw new IllegalArgumentException("Invalid destination - " + toNodeName);
	        } else if (4002 == result) {
	            throw new IllegalArgumentException("Invalid payloadType - " + toNodeName);
	        } else if (1 != result) {
	            throw new RuntimeException("Failed to sendData - " + toNodeName);
	        }
	    }
    }
    
    @Override
    public void sendDataToAll(String type, byte[][] data) 
        throws IllegalStateException, IllegalArgumentException, RuntimeException {

        // 0. Is operational?
        if(!isOperational()){
            throw new IllegalStateException("Invalid state - " + state);
        }
        
        // 1. check type name 
        if (null == type || type.isEmpty()) {
            throw new IllegalArgumentException("Invalid payloadType");
        }      
                    
        // 2. sendData to all via chordAgent (1 means success)
        int result = chordAgent.sendData(null, channelName, type, data);
        // Null is passed in place of a node name, and unlike sendData no isValidNode check is
        // made. The call therefore goes ahead even when joinedNodes is empty.
        if(1 == result){
	    	Log.d("chord_api", logPrefix + "sendDataToAll -" + type);
	    } else {
	        Log.e("chord_api", logPrefix + "sendDataToAll - " + result);
	        if (4001 == result) {
	            throw new IllegalArgumentException("Invalid destination - " + channelName);
	        } else if (4002 == result) {
	            throw new IllegalArgumentException("Invalid payloadType  - " + type);
	        } else if (1 != result) {
	            throw new RuntimeException("Fail to sendDataToAll - " + channelName);
	        }
	    }
    }
    
    @Override
    public String sendFile(String toNodeName, String type, String filePath, int option)
        throws FileNotFoundException, IllegalStateException, 
               IllegalArgumentException, RuntimeException {

        // Stays 0 unless shareFile throws. 0 matches none of the error branches below, so success
        // is then decided by exchangeId alone.
        int errorCode = 0;
        String exchangeId = null;

        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }
        
        // 1. check node name
        if (!isValidNode(toNodeName)) {
        	throw new IllegalArgumentException("fail to sendData");
        }
        
        // 2. check file path
        if (null == filePath || filePath.isEmpty()) {
            throw new IllegalArgumentException("invalid filePath");
        }
                
        // 3. send file itself; the agent reports errors as a numeric exception message
        try {
            // On failure, the message of the agent's exception is read as a decimal error code by
            // parseErrorCode.
            exchangeId = chordAgent.shareFile(toNodeName, channelName, type, filePath, option);
        } catch(Exception e) {
            Log.e("chord_api", logPrefix + "sendFile - " + e);
            errorCode = parseErrorCode(e.getMessage());
        }
        
        // 4. check result
        if (5100 == errorCode) {
            throw new FileNotFoundException("invalid file");
        } else if (5101 == errorCode) {
            throw new IllegalArgumentException("invalid destination");
        } else if (5102 == errorCode) {
            throw new IllegalStateException("There is no tmpPath");
        } else if ((5104 == errorCode)  ||
                   (5105 == errorCode)){
            throw new RuntimeException("sendFile - failed!");
        }
        
        // Also catches a null or empty id that the agent returned without throwing.
        if (null == exchangeId || exchangeId.isEmpty()) {
        	throw new RuntimeException("sendFile - failed! - there is no exchange id");
        }
        
		Log.d("chord_api", logPrefix + "sendFile - " + toNodeName + " " + exchangeId);
        return exchangeId;
    }

    @Override
    public void acceptFile(String exchangeId, int serverPort, 
            int rcvBufferSize, long recvSocketTimeout)
        throws IllegalStateException, IllegalArgumentException, RuntimeException {

        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }
        
        // 1. check id  
        if (null == exchangeId || exchangeId.isEmpty()) {
            throw new IllegalArgumentException("Invalid exchangeId - " + state);
        }
        
        // 2. accept via chordAgent (0 means success)
        int result = chordAgent.acceptFile(channelName, exchangeId, 
                      serverPort, rcvBufferSize, 
                      recvSocketTimeout); 
        // Unlike sendData, the file-handling agent calls return 0 for success.
        if (0 == result){
        	Log.d("chord_api", 
        	        logPrefix + "acceptFile - " + exchangeId);
        } else {
	        Log.e("chord_api", logPrefix + "acceptFile - " + result);
	        // 5103 is reported as an unknown exchange id on this channel through
	        // IllegalArgumentException. Every other nonzero code becomes RuntimeException.
	        if (5103 == result) {
	            throw new IllegalArgumentException(
	                    "acceptFile - Failed! Invalid Id <" + exchangeId + 
	                    "> channel <" + channelName + ">");
	            
	        } else if (result != 0) {
	            throw new RuntimeException(
	                    "acceptFile - Failed! Id <" + exchangeId + 
	                    "> channel <" + channelName + ">");
	        }
        }
    }
   
    @Override
    public void rejectFile(String exchangeId)
        throws IllegalStateException, IllegalArgumentException, RuntimeException {

        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }

        // 1. check id  
        if (null == exchangeId || exchangeId.isEmpty()) {
            throw new IllegalArgumentException("Invalid exchangeId");
        }

        // 2. reject via chordAgent
        int result = chordAgent.rejectFile(channelName, exchangeId);
        // Same result mapping as acceptFile: 0 is success, 5103 gives IllegalArgumentException,
        // and other codes give RuntimeException.
        if (0 == result){
        	Log.d("chord_api", 
        	        logPrefix + "rejectFile - " + exchangeId);
        } else {
	        Log.e("chord_api", logPrefix + "rejectFile - " + result);
	        if (5103 == result) {
	            throw new IllegalArgumentException(
	                    "rejectFile - Failed! Invalid Id <" + exchangeId + 
	                    "> channel <" + channelName + ">");
	            
	        } else if (result != 0) {
	            throw new RuntimeException(
	                    "rejectFile - Failed! Id <" + exchangeId + 
	                    "> channel <" + channelName + ">");
	        }
        }
    }

    @Override
    public void cancelFile(String exchangeId)
        throws IllegalStateException, IllegalArgumentException, RuntimeException {
        
        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }

        // 1. check id  
        if (null == exchangeId || exchangeId.isEmpty()) {
            throw new IllegalArgumentException("Invalid exchangeId");
        }

        // 2. cancel via chordAgent
        int result = chordAgent.cancelFile(channelName, exchangeId);
        // Same result mapping as acceptFile and rejectFile.
        if (0 == result){
        	Log.d("chord_api", 
        	        logPrefix + "cancelFile - " + exchangeId);
        } else {
	        Log.e("chord_api", logPrefix + "cancelFile - " + result);
	        if (5103 == result) {
	            throw new IllegalArgumentException(
	                    "cancelFile - Failed! Invalid Id <" + exchangeId + 
	                    "> channel <" + channelName + ">");
	            
	        } else if (result != 0) {
	            throw new RuntimeException(
	                    "cancelFile - Failed! Id <" + exchangeId + 
	                    "> channel <" + channelName + ">");
	        }
        }
    }
    
    @Override
    public String sendMultiFiles(String toNodeName, String filesType, List<String> filePathsList, int options)
        throws FileNotFoundException, IllegalStateException, 
               IllegalArgumentException, RuntimeException {

        String taskId = null;
        // As in sendFile, this stays 0 when the agent call does not throw.
        int errorCode = 0;

        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }

        // 1. check node name
        if (!isValidNode(toNodeName)) {
            throw new IllegalArgumentException("Invalid destination");
            
        }
        
        // 2. get file paths
        String [] filePaths = new String[filePathsList.size()];
        
        // Copies the list into an array for the agent call. After the loop, idx equals the number
        // of paths, and that count is logged. A null list throws NullPointerException when the
        // array is sized.
        int idx = 0;
        for (String pathStr : filePathsList) {
            filePaths[idx++] = pathStr;
        }
        Log.d("chord_api", logPrefix + "sendMultiFiles to" + 
                toNodeName + " (" + idx  + ")");
        
        // 3. send multi-files
        try {
            // Failure reporting matches shareFile: the agent throws an exception whose message is
            // a numeric code.
            taskId = chordAgent.multishareFiles(
                         toNodeName, channelName, filesType, filePaths, options);
                         
        } catch(Exception e) {
            Log.e("chord_api", logPrefix + "sendMultiFiles - " + e);
            errorCode = parseErrorCode(e.getMessage());   
        }


        // 4. parsing result
        if (5100 == errorCode) {
            throw new FileNotFoundException("invalid file");
        } else if (5101 == errorCode) {
            throw new IllegalArgumentException("invalid destination");
        } else if (5102 == errorCode) {
            throw new IllegalStateException("There is no tmpPath");
        } else if ((5104 == errorCode)  ||
                   (5105 == errorCode)){
            throw new RuntimeException("sendMultiFiles - failed!");
        }
        // A null or empty task id becomes RuntimeException. This includes the null id left behind
        // after an unmapped error code.
        if (null == taskId || taskId.isEmpty()) {
            throw new RuntimeException("sendMultiFiles - failed!");
        }
        
        return taskId;
    }

    @Override
    public void acceptMultiFiles(String taskId, int serverPort, 
                int rcvBufferSize, long recvSocketTimeout)
        throws IllegalStateException, IllegalArgumentException, RuntimeException {
        
        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }
        
        // 1. check id  
        if (null == taskId || taskId.isEmpty()) {
            throw new IllegalArgumentException("Invalid taskId");
        }
        
        // 2. accept multi-files via chordAgent
        int result = chordAgent.multiacceptFiles(channelName, taskId, 
        		                            serverPort, rcvBufferSize, recvSocketTimeout);
        // 0 is success. 5103 is reported as an invalid task id, and any other nonzero result as
        // RuntimeException.
        if (0 == result){
            Log.d("chord_api", 
                    logPrefix + "acceptMultiFiles - " + taskId);
        } else {
            Log.e("chord_api", 
                    logPrefix + "acceptMultiFiles - " + result);
            if (5103 == result) {
                throw new IllegalArgumentException(
                        "acceptMultiFiles - Failed! Invalid Id <" + taskId + 
                        "> channel <" + channelName + ">");
                
            } else if (result != 0) {
                throw new RuntimeException(
                        "acceptMultiFiles - Failed! Id <" + taskId + 
                        "> channel <" + channelName + ">");
            }
        }
    }

    @Override
    public void rejectMultiFiles(String taskId)
        throws IllegalStateException, IllegalArgumentException, RuntimeException {
        
        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }

        // 1. check id  
        if (null == taskId || taskId.isEmpty()) {
            throw new IllegalArgumentException("Invalid taskId");
        }

        // 2. reject multi-files via chordAgent
        int result = chordAgent.multirejectFiles(channelName, taskId);
        // Same result mapping as acceptMultiFiles.
        if (0 == result){
            Log.d("chord_api", 
                    logPrefix + "rejectMultiFiles - " + taskId);
        } else {
            Log.e("chord_api", 
                    logPrefix + "rejectMultiFiles - " + result);
            if (5103 == result) {
                throw new IllegalArgumentException(
                        "rejectMultiFiles - Failed! Invalid Id <" + taskId + 
                        "> channel <" + channelName + ">");
                
            } else if (result != 0) {
                throw new RuntimeException(
                        "rejectMultiFiles - Failed! Id <" + taskId + 
                        "> channel <" + channelName + ">");
            }
        }
    }
        
    @Override
    public void cancelMultiFiles(String taskId)
        throws IllegalStateException, IllegalArgumentException, RuntimeException {
        
        // 0. Is operational?
        if (!isOperational()) {
            throw new IllegalStateException("Invalid state - " + state);
        }

        // 1.  check id  
        if (null == taskId || taskId.isEmpty()) {
            throw new IllegalArgumentException("Invalid taskId");
        }

        // 2. cancel multi-files via chordAgent
        int result = chordAgent.multicancelFiles(channelName, taskId);
        // Same result mapping as acceptMultiFiles and rejectMultiFiles.
        if (0 == result){
            Log.d("chord_api", 
                    logPrefix + "cancelMultiFiles - " + taskId);
        } else {
            Log.e("chord_api",
                    logPrefix + "cancelMultiFiles - " + result);
            if (5103 == result) {
                throw new IllegalArgumentException(
                        "cancelMultiFiles - Failed! Invalid Id <" + taskId + 
                        "> channel <" + channelName + ">");
                
            } else if (result != 0) {
                throw new RuntimeException(
                        "cancelMultiFiles - Failed! Id <" + taskId + 
                        "> channel <" + channelName + ">");
            }
        }        
    }
    
    @Override
    public String getNodeIpAddress(String nodeName) 
                                        throws IllegalArgumentException {
        // 1. check node name
        if (!isValidNode(nodeName)) {
            throw new IllegalArgumentException("Invalid nodeName");
            
        }  
        
        // 2. get ip address for node via chordAgent
        String ipAddr = chordAgent.getNodeIpAddress(nodeName, channelName);
        // An empty address is turned into null, so the caller gets null rather than an exception
        // when the agent has no address for the node.
        if (null == ipAddr || ipAddr.isEmpty()) {
            Log.e("chord_api",
                    logPrefix + "fail to getNodeIpAddress : " + nodeName);
            ipAddr = null;
        }
        
        return ipAddr;
    }

    @Override
    public boolean isSecureChannel() {
        return this.secureChannel;
    }
        
    /**
     * state keeps its initial 0, so a new channel is operational at once. joinedNodes starts
     * empty, so sends to a single node fail until setJoinedNodes or incoming events fill it.
     */
    public ChordChannelImpl(ChordAgent chordAgent, String name, 
            boolean secureChannel, SchordChannel.StatusListener statusListener ){
        this.chordAgent = chordAgent;
        this.channelName = name;
        this.statusListener = statusListener;
        this.joinedNodes  = new ArrayList<String>();
        this.secureChannel = secureChannel;
        this.logPrefix = "<" + channelName + "> ";
    }   
    
    /**
     * Switches the channel between operational (any value other than 1 or 2), stopped (1) and
     * expired (2). Stop keeps the list object but empties it. Expiry drops both the agent and the
     * list, so the operation methods then fail their state check.
     */
    public void setState(int state) {
        this.state = state;
        
        if(1 == this.state) {
            // stopped
            this.joinedNodes.clear();
            
        } else if(2 == this.state) {
            // expired
            this.chordAgent = null;
            this.joinedNodes = null;
        }

    }
    
    public int getState() {
        return this.state;
    }
    
    public void setStatusListener(SchordChannel.StatusListener newListener) {
        this.statusListener = newListener;
    }
    
    /**
     * Replaces the contents in place rather than swapping the list object, so getJoinedNodeList
     * keeps copying from the same list. Names are added as given, duplicates included.
     * currentNodes must not be null.
     */
    public void setJoinedNodes(List<String> currentNodes) {        
        this.joinedNodes.clear();
        for (String nodeName: currentNodes){
            this.joinedNodes.add(nodeName);
        }
    }
    
    /**
     * Dispatches an agent event code with its payload. Codes 3101 and 3102 carry a NodeEvent, 3200
     * a DataEvent, and the 33xx codes a FileEvent; a payload of another type throws
     * ClassCastException. Membership is updated before the listener is called, so inside a
     * callback joinedNodes already reflects the event.
     */
    public void onRelayEvent(int event, Object payload) {
            
        // With no listener, the event is dropped completely, so joinedNodes is not updated either
        // while the listener is null.
        if(this.statusListener == null || payload == null) {
            return;
        }
            
        switch(event) {
            case 3101:
                {                    
                    String nodeName = ((NodeEvent)payload).nodeName;
                    
                    // A repeated join for a node already listed logs a warning and leaves the
                    // switch without calling onNodeJoined, so that node is not reported again.
                    if(this.joinedNodes.contains(nodeName)) {	                        
                        Log.w("chord_api",
                                logPrefix + "relayEvent : Already added! "
                                            + nodeName);
                        break;
                    }
                    this.joinedNodes.add(nodeName);
                    
                    Log.d("chord_api",
                            logPrefix + "****onNodeJoined" + "("
                                + nodeName + ")");
                    this.statusListener.onNodeJoined(nodeName, channelName);
                }
                break;
                
            case 3102:                   
                {
                    String nodeName = ((NodeEvent)payload).nodeName;
                    int reason = ((NodeEvent)payload).reason;
                    
                    // remove does nothing for an unknown name, yet onNodeLeft is still called.
                    // reason is only logged and is not passed to the listener.
                    this.joinedNodes.remove(nodeName);
                    
                    Log.d("chord_api",
                            logPrefix + "****onNodeLeft" + "("
                            + nodeName + ", " + reason + ")");
                    this.statusListener.onNodeLeft(nodeName, channelName);
                }
                break;
                
            case 3200:
                {
                    DataEvent data = (DataEvent) payload;
                    
                    // Data from a node not yet in the list adds that node and reports onNodeJoined
                    // first; the "*" in the log marks this implied join. The listener thus sees a
                    // join before that node's first data.
                    if(!this.joinedNodes.contains(data.nodeName)){
                        //force to accept new node 
                        this.joinedNodes.add(data.nodeName);
                        Log.d("chord_api",
                                logPrefix + "****onNodeJoined" + "("
                                + data.nodeName + ") *");
                        this.statusListener.onNodeJoined(data.nodeName, channelName);
                    }
                    
                    Log.d("chord_api",
                            logPrefix + "****onDataReceived" + "("
                            + data.nodeName + ", " +data.payloadType + ")");
                    this.statusListener.onDataReceived(data.nodeName, 
                                            channelName, data.payloadType, data.payload);
                }
                break;
                case 3300:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        // Same implied join as for data, done before onFileWillReceive.
                        if(joinedNodes.contains(evt.nodeName) == false){
                            //force to accept new node 
                            joinedNodes.add(evt.nodeName);
                            Log.d("chord_api",
                                    logPrefix + "****onNodeJoined" + "(" + evt.nodeName +") *");
                            statusListener.onNodeJoined(evt.nodeName, channelName);
                        }
                        
                        Log.d("chord_api",
                                logPrefix + "****onFileWillReceive" + "(" + 
                                evt.nodeName  + ", " + evt.exchangeId +")");
                        statusListener.onFileWillReceive(evt.nodeName, channelName, 
                                evt.fileName, evt.hash, evt.fileType, evt.exchangeId, evt.fileSize);
                    }
                    break;
                    
                // Chunk progress goes straight to the listener without logging or a membership
                // check; the same holds for 3304, 3321 and 3324.
                case 3301:
                    {
                        FileEvent evt = (FileEvent) payload;
                        statusListener.onFileChunkReceived(evt.nodeName, channelName, 
                                     evt.fileName, evt.hash, evt.fileType, evt.exchangeId, evt.fileSize, evt.offset);
                    }
                    break;
                    
                case 3302:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        Log.d("chord_api", 
                                logPrefix + "****onFileReceived" + "(" + 
                                evt.nodeName  + ", " + evt.exchangeId +")");
                        statusListener.onFileReceived(evt.nodeName, channelName, 
                                     evt.fileName, evt.hash, evt.fileType, evt.exchangeId, evt.fileSize, evt.tmpFilePath);
                    }
                    break;
                    
                case 3304:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        statusListener.onFileChunkSent(evt.nodeName, channelName, 
                                   evt.fileName, evt.hash, evt.fileType, evt.exchangeId, evt.fileSize, evt.offset, evt.chunkSize);
                    }
                    break;
                    
                case 3305:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        Log.d("chord_api",
                                logPrefix + "****onFileSent" + "("
                                    + evt.nodeName  + ", " + evt.exchangeId +")");
                        statusListener.onFileSent(evt.nodeName, channelName, 
                                  evt.fileName, evt.hash, evt.fileType, evt.exchangeId);
                    }
                    break;
                    
                    
                // onFileFailed receives reason but not fileType or fileSize.
                case 3306:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        Log.d("chord_api",
                                logPrefix + "****onFileFailed" + "("
                                + evt.nodeName  + ", " + evt.exchangeId +", " + evt.reason + ")");
                        statusListener.onFileFailed(evt.nodeName, channelName, 
                                evt.fileName, evt.hash, evt.exchangeId, evt.reason);
                    }
                    break;
                    
                case 3320:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        // A multi-file offer applies the same implied join. evt.index travels with
                        // each per-file multi-file callback, and the logs show it as taskId/index.
                        if(joinedNodes.contains(evt.nodeName) == false){
                            //force to accept new node 
                            joinedNodes.add(evt.nodeName);
                            Log.d("chord_api",
                                    logPrefix + "****onNodeJoined" 
                                        + "(" + evt.nodeName +") *");
                            statusListener.onNodeJoined(evt.nodeName, channelName);
                        }
                        
                        Log.d("chord_api",
                                logPrefix + "****onMultiFilesWillReceive" 
                                    + "(" + evt.nodeName  + ", " + evt.taskId +")");
                        statusListener.onMultiFilesWillReceive(evt.nodeName, channelName,
                              evt.fileName, evt.taskId, evt.index, evt.fileType, evt.fileSize);
                        
                    }
                    break;
                    
                case 3321:
                    {
                        FileEvent evt = (FileEvent) payload;
                        statusListener.onMultiFilesChunkReceived(evt.nodeName, channelName, 
                                evt.fileName, evt.taskId, evt.index, evt.fileType, evt.fileSize, evt.offset);
                    }
                    break;
                    
                case 3322:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        Log.d("chord_api",
                                logPrefix + "****onMultiFilesReceived" + "("
                                        + evt.nodeName  + ", " + evt.taskId +"/" + evt.index + ")");
                        statusListener.onMultiFilesReceived(evt.nodeName, channelName, 
                               evt.fileName, evt.taskId, evt.index, evt.fileType, evt.fileSize, evt.tmpFilePath);  
                    }
                    break;
                    
                case 3324:
                    {
                        FileEvent evt = (FileEvent) payload;
                        
                        statusListener.onMultiFilesChunkSent(evt.nodeName, channelName, 
                               evt.fileName, evt.taskId, evt.index, evt.fileType, evt.fileSize, evt.offset, evt.chunkSize);
                    }
                    break;
                    
                case 3325:
                    {
                        FileEvent evt = (FileEvent) payload;
                        Log.d("chord_api",
                                logPrefix + "****onMultiFilesSent" + "("
                                    + evt.nodeName  + ", " + evt.taskId +"/" + evt.index +")");
                        
                        statusListener.onMultiFilesSent(evt.nodeName, channelName, 
                              evt.fileName, evt.taskId, evt.index, evt.fileType);
                        
                    }
                    break;
                    
                case 3326:
                    {
                        FileEvent evt = (FileEvent) payload;
                        Log.d("chord_api",
                                logPrefix + "****onMultiFilesFailed" + "("
                                    + evt.nodeName  + ", " + evt.taskId +", " + evt.reason + ")");
                        
                        statusListener.onMultiFilesFailed(evt.nodeName, channelName, 
                              evt.fileName, evt.taskId, evt.index, evt.reason);
                    }
                    break;
                    
                // Reports the whole task by taskId and reason, without a file name or index.
                case 3327:
                    {
                        FileEvent evt = (FileEvent) payload;  
                        
                        Log.d("chord_api",
                                logPrefix + "****onMultiFilesFinished" + "("
                                    + evt.nodeName  + ", " + evt.taskId + ")");
                        statusListener.onMultiFilesFinished(evt.nodeName, 
                                   channelName, evt.taskId, evt.reason);
                        
                    }
                    break;
                    
                // Any other event code is ignored.
                default:
                    break;
        }

    }
    
    /*****************  Private methods *******************/
    
    private boolean isOperational() {
    	// Only states 1 and 2 refuse, each with its own log line; 0 and any other value count as
    	// operational.
    	boolean result = false;
    	if(1 == state) {
            Log.w("chord_api",
                    logPrefix + "is stopped. It cann't be operated "
                    + "util chord is re-connected");
            
    	} else if(2 == state) {
            Log.e("chord_api",
                    logPrefix + "is invalid. Please remove it!");
            
    	} else {
    		result = true;
    	}
    	
    	return result;
    }
    
    private boolean isValidNode(String nodeName) {
    	boolean result = true;
    	
    	// Rejects null or empty names. It also rejects every name while joinedNodes is null
    	// (expired) or empty (stopped, or nothing joined yet). Example: with joinedNodes [A, B],
    	// "A" passes and "C" fails with a log line.
    	if ((null == nodeName) || (nodeName.isEmpty()) ||
    			(null == joinedNodes) || (joinedNodes.isEmpty()) ||
    		(joinedNodes.contains(nodeName) == false)){
    		 Log.e("chord_api", logPrefix 
    				 + "Invalid node name > " + nodeName);

    		 result = false;
    	 }
    	 
    	 return result;
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric message. Because
     * this runs inside the catch block of sendFile and sendMultiFiles, that exception leaves the
     * caller unhandled.
     */
    private int parseErrorCode(String errMsg) {    	
    	return Integer.parseInt(errMsg);
    }
}
