// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its caller in this tree (NetCommunicator.startNetManager).
package com.samsung.android.sdk.chord;

/**
 * Thrown by SchordManager.start for an interface type that is not available now.
 */
public class InvalidInterfaceException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidInterfaceException(String message) {
		super(message);
	}
}
