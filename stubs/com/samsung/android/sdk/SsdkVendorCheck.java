// Stand-in for the Samsung SDK class of this name, which no package registry serves. Written from
// its callers in this tree (Sgp).
package com.samsung.android.sdk;

import android.os.Build;

/**
 * Tells whether this device comes from the vendor the SDK supports.
 */
public class SsdkVendorCheck {
	private static final String VENDOR = "samsung";

	private SsdkVendorCheck() {
	}

	/**
	 * True when the brand or the manufacturer is Samsung, compared without case.
	 */
	public static boolean isSamsungDevice() {
		return VENDOR.equalsIgnoreCase(trim(Build.BRAND))
				|| VENDOR.equalsIgnoreCase(trim(Build.MANUFACTURER));
	}

	private static String trim(String value) {
		return (value == null) ? null : value.trim();
	}
}
