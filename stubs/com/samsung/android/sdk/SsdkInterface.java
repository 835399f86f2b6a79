// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its callers in this tree (Sgp, Schord).
package com.samsung.android.sdk;

import android.content.Context;

/**
 * What every SDK entry class offers: initialisation against a context, and its version.
 */
public interface SsdkInterface {
	/**
	 * Throws SsdkUnsupportedException when the SDK cannot run on this device.
	 */
	public void initialize(Context context) throws SsdkUnsupportedException;

	public boolean isFeatureEnabled(int type);

	public int getVersionCode();

	public String getVersionName();
}
