/*
 * Verifies that the device passes the vendor check and that a companion application package is
 * installed at or above a minimum version, and only then records the context in static fields.
 * Other code in the package can read bSgpInit and mContext, which stay unset if initialize throws.
 * The version getters return fixed values.
 */
package com.samsung.android.sdk.groupplay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

/**
 * This class contains the methods that you need to use the Group Play utilities.
 *
 */
public class Sgp implements SsdkInterface{
	/*package*/ static boolean bSgpInit = false;
	/*package*/ static Context mContext = null;
	private final String TAG = Sgp.class.getName();
	/**
	 * Compared against the installed package's versionCode; the version name below appears only in
	 * the error message.
	 */
	private final int SUPPORTED_MIN_GP_VERSION_CODE;
	private final String SUPPORTED_MIN_GP_VERSION_NAME;
	private final String GROUP_PLAY_PACKAGE_NAME;

	public Sgp() {
		SUPPORTED_MIN_GP_VERSION_CODE = 2001001;
		SUPPORTED_MIN_GP_VERSION_NAME = "2.1";
		GROUP_PLAY_PACKAGE_NAME = "com.samsung.groupcast";
		Log.d(TAG, "[Sgp]");
	}

	@Override
	public void initialize(Context context) throws SsdkUnsupportedException {
		Log.d(TAG, "[initialize]");
		boolean isGpInstalled = false;

		if (!SsdkVendorCheck.isSamsungDevice()) {
			Log.e(TAG, "[initialize] this devices is not Samsung device.");
			throw new SsdkUnsupportedException(
					"this devices is not Samsung device.",
					0);
		}

		if (null == context) {
			Log.e(TAG, "[initialize] illegal argument : null");
			throw new IllegalArgumentException(
					"Illegal argument : null");
		}

		// Rejecting an Activity keeps the static mContext from holding one.
		if (context instanceof Activity) {
			Log.e(TAG, "[initialize] illegal argument : Activity Context");
			throw new IllegalArgumentException(
					"Illegal argument : Activity Context");
		}

		PackageInfo pi = null;
		try {
			pi = context.getPackageManager()
					.getPackageInfo(GROUP_PLAY_PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(null != pi) {
			isGpInstalled = true;
		}

		if(!isGpInstalled) {
			Log.e(TAG, "[initialize] Group Play is not installed");
			throw new SsdkUnsupportedException(
					"Group play is not installed.",
					1);
		}

		int gpVersionCode = pi.versionCode;
		if(gpVersionCode < SUPPORTED_MIN_GP_VERSION_CODE) {
			String gpVerName = pi.versionName;
			String errMsg = "The current version of Group Play is " + gpVerName
					+ ". The version must be " + SUPPORTED_MIN_GP_VERSION_NAME
					+ " or above.";

			Log.e(TAG, "[initialize] " + errMsg);

			throw new SsdkUnsupportedException(
					errMsg,
					1);
		}

		// Reached only after every check passes.
		mContext = context;
		bSgpInit = true;
	}

	@Override
	public boolean isFeatureEnabled(int type) {
		Log.e(TAG, "[isFeatureEnabled] this method is not supported.");
		return false;
	}

	@Override
	public int getVersionCode() {
		Log.d(TAG, "[getVersionCode] 10100");

		return 10100;
	}

	@Override
	public String getVersionName() {
		Log.d(TAG, "[getVersionName] 1.0.100");
		return "1.0.100";
	}
}
