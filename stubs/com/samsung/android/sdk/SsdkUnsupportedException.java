// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its callers in this tree (Sgp, GameManager, ConnectionActivity, NetCommunicator).
package com.samsung.android.sdk;

/**
 * Thrown by SsdkInterface.initialize when the SDK cannot be used. The type says why.
 */
public class SsdkUnsupportedException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The device is not of the supported vendor. */
	public static final int VENDOR_NOT_SUPPORTED = 0;
	/** The library the SDK needs is missing or too old. */
	public static final int LIBRARY_NOT_INSTALLED = 1;

	private final int type;

	public SsdkUnsupportedException(String message, int type) {
		super(message);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
