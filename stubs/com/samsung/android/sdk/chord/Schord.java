// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its caller in this tree (NetCommunicator.prepare).
package com.samsung.android.sdk.chord;

import android.content.Context;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Entry class of the chord SDK. This replacement's transport needs nothing from the vendor, so
 * initialize only checks its argument; SchordManager works whether or not it was called.
 */
public class Schord implements SsdkInterface {
	public Schord() {
	}

	@Override
	public void initialize(Context context) throws SsdkUnsupportedException {
		if (null == context) {
			throw new IllegalArgumentException("Illegal argument : null");
		}
	}

	@Override
	public boolean isFeatureEnabled(int type) {
		return false;
	}

	@Override
	public int getVersionCode() {
		return 1;
	}

	@Override
	public String getVersionName() {
		return "1.0";
	}
}
