/*
 * Watches system broadcasts for Wi-Fi, Wi-Fi Direct and soft AP changes and also answers on-demand
 * questions about those interfaces. Each change goes to a single StateListener as an interface
 * type code and a state code. setListener registers the broadcast receiver when a non-null
 * listener arrives and unregisters it on null, so no events flow until a listener is set. The
 * constructor probes WifiManager once by reflection for optional methods. Those flags then decide
 * which extra broadcast is subscribed and which extra checks isWifiAvailable consults. Address
 * queries map a type to a fixed interface name and read its first IPv4 address.
 */
package com.samsung.android.sdk.chord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Tracks Wi-Fi, Wi-Fi Direct and soft AP state.
 * Interface types: 0 = Wi-Fi, 1 = Wi-Fi Direct, 2 = soft AP.
 * States: 0 = connected, 1 = disconnected.
 */
public class ConnectivityUtils {
	/**
	 * Used both to register the receiver and to look up the connectivity and Wi-Fi system services
	 * on every query.
	 */
	private Context context = null;
	/**
	 * Prevents a second registration or an unregister without a prior register; only setListener
	 * changes it.
	 */
	private boolean receiverRegistered = false;
	private StateListener listener = null;
	/**
	 * Static, so the value detected by the most recently constructed instance is shared by every
	 * instance.
	 */
	private static boolean emulator = false;
	/**
	 * Fixed at construction; when true, setListener subscribes the extra Wi-Fi broadcast and
	 * isWifiAvailable also consults the reflected getWifiIBSSState check.
	 */
	private boolean ibssSupported = false;
	private boolean networkInfoSupported = false;

	/**
	 * Turns each subscribed action into a listener call; an action whose expected extra is missing
	 * is logged and dropped.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			NetworkInfo netInfo = null;
			// Skips the sticky replay delivered at registration, so the listener hears only
			// changes that happen afterwards, not the current state.
			if ((action == null) || action.isEmpty() || isInitialStickyBroadcast()) {
				return;
			}
			// A P2P intent without network info is logged and dropped; otherwise isConnected alone
			// picks state 0 or 1.
			if (action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
				netInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
				if (netInfo == null) {
					Log.d("ConnectivityUtils", "fail to extrainfo : " + action);
					return;
				}
				if (netInfo.isConnected()) {
					notifyStateChanged(1, 0);
				} else {
					notifyStateChanged(1, 1);
				}
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (netInfo != null) {
					// Only Wi-Fi network info counts, and states other than CONNECTED and
					// DISCONNECTED, such as CONNECTING, produce no callback.
					if (ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
						final NetworkInfo.State extraInfoState = netInfo.getState();
						if (NetworkInfo.State.CONNECTED == extraInfoState) {
							notifyStateChanged(0, 0);
						} else if (NetworkInfo.State.DISCONNECTED == extraInfoState) {
							notifyStateChanged(0, 1);
						}
					}
				} else {
					Log.e("ConnectivityUtils", "fail to extrainfo : " + action);
				}
			} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
				// A missing extra yields -1, which matches neither group below, so nothing is
				// reported; any value outside the two groups is likewise ignored.
				int state = intent.getIntExtra("wifi_state", -1);
				if ((3 == state) || (13 == state)) {
					notifyStateChanged(2, 0);
				} else if ((1 == state) || (11 == state)) {
					notifyStateChanged(2, 1);
				}
			} else if (action.equals("android.net.wifi.LINK_CONFIGURATION_CHANGED")) {
				if (listener != null) {
					listener.onLinkConfigChanged();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				notifyScreenOn();
			} else if (action.equals("android.net.wifi.NETWORK_OXYGEN_STATE_CHANGE")) {
				netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (netInfo == null) {
					Log.e("ConnectivityUtils", "fail to extrainfo : " + action);
					return;
				}
				if (netInfo.isConnected()) {
					Log.d("ConnectivityUtils", "OXYGEN is connected!");
					notifyStateChanged(0, 0);
				} else {
					Log.d("ConnectivityUtils", "OXYGEN is disconnected!");
					notifyStateChanged(0, 1);
				}
			}

		}
	};

	/**
	 * Probing must happen here, before any listener is set, because setListener reads
	 * ibssSupported when it builds the filter. Example: a brand of "Generic_x86" lowercases to
	 * "generic_x86", which starts with "generic", so emulator becomes true.
	 */
	public ConnectivityUtils(Context context) {
		this.context = context;
		emulator = Build.BRAND.toLowerCase().startsWith("generic");
		ibssSupported = isIbssStateSupported();
		networkInfoSupported = isNetworkInfoSupported();
		Log.d("ConnectivityUtils", "ConnectivityUtils : E(" + emulator + ") O(" + ibssSupported + ") S(" + networkInfoSupported + ")");
	}

	/**
	 * Synchronized so concurrent calls cannot register the receiver twice. Swapping one non-null
	 * listener for another keeps the existing registration, and null drops both the listener and
	 * the receiver. Example: setListener(a), setListener(b), setListener(null) registers once and
	 * unregisters once.
	 */
	public synchronized void setListener(StateListener listener) {
		this.listener = listener;
		if (null == listener) {
			if (receiverRegistered) {
				context.unregisterReceiver(stateReceiver);
			}
			receiverRegistered = false;
		} else if (!receiverRegistered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			intentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			if (ibssSupported) {
				intentFilter.addAction("android.net.wifi.NETWORK_OXYGEN_STATE_CHANGE");
			}
			context.registerReceiver(stateReceiver, intentFilter);
			receiverRegistered = true;
		}
	}

	/**
	 * On an emulator every type, valid or not, maps to "eth0". Wi-Fi and soft AP share "wlan0",
	 * and an unknown type logs a warning and returns null.
	 */
	public String getInterfaceName(int type) {
		String ifName = null;
		if (isEmulator()) {
			ifName = "eth0";
		} else if (type == 0) {
			ifName = "wlan0";
		} else if (1 == type) {
			ifName = "p2p-wlan0-0";
		} else if (2 == type) {
			ifName = "wlan0";
		} else {
			Log.w("ConnectivityUtils", "ConnectivityUtils.getInterfaceName : invalid interface type (" + type + ")");
		}
		return ifName;
	}

	/**
	 * On an emulator any type from 0 to 2 counts as available without checking hardware. Otherwise
	 * each type is checked live by its own helper, and an out-of-range type gives false.
	 */
	public boolean isAvailableInterfaceType(int type) {
		boolean ifAvailable = false;
		if (isEmulator()) {
			if ((type < 0) || (type > 2)) {
				ifAvailable = false;
				Log.w("ConnectivityUtils", "ConnectivityUtils.isAvailableInterfaceType : invalid interface type (" + type + ")");
			} else {
				ifAvailable = true;
			}
		} else if (type == 0) {
			ifAvailable = isWifiAvailable();
		} else if (1 == type) {
			ifAvailable = isWifiDirectConnected();
		} else if (2 == type) {
			ifAvailable = isSoftApEnabled();
		} else {
			ifAvailable = false;
			Log.w("ConnectivityUtils", "ConnectivityUtils.isAvailableInterfaceType : invalid interface type (" + type + ")");
		}
		return ifAvailable;
	}

	/**
	 * Returns an empty string, not null, when the interface is absent, has no IPv4 address, or the
	 * lookup throws SocketException.
	 */
	public String getIp4Address(int type) {
		String address = "";
		try {
			NetworkInterface iface = NetworkInterface.getByName(getInterfaceName(type));
			// the interface may not exist (e.g. not brought up yet)
			if (iface == null) {
				return address;
			}
			Enumeration<InetAddress> addrs = iface.getInetAddresses();
			// IPv6 addresses are passed over, and the loop stops at the first IPv4 match, so with
			// several addresses the enumeration order decides which is returned.
			while (addrs.hasMoreElements()) {
				InetAddress addr = addrs.nextElement();
				if (addr.isLoopbackAddress()) {
					continue;
				}
				if (addr instanceof Inet4Address) {
					address = addr.getHostAddress();
					break;
				}
			}
		} catch (SocketException e) {
			Log.e("ConnectivityUtils", "ConnectivityUtils.getIp4Address : " + e);
		}
		return address;
	}

	public boolean isEmulator() {
		return emulator;
	}

	/**
	 * Evaluated left to right with short-circuiting. The standard connectivity check runs first,
	 * and each reflective check runs only if its method was found at construction.
	 */
	private boolean isWifiAvailable() {
		return (isWifiConnected() || (ibssSupported && isIbssConnected()) || (networkInfoSupported && isNetworkInfoConnected()));
	}

	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean bIsAvailable = false;

		if (netInfo == null) {
			Log.e("ConnectivityUtils", "Fail to get Wi-Fi info");
			bIsAvailable = false;
		} else {
			bIsAvailable = netInfo.isConnected();
		}
		return bIsAvailable;
	}

	private boolean isWifiDirectConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 13: Wi-Fi P2P network type
		NetworkInfo netInfo = connectivityManager.getNetworkInfo(13);
		boolean bIsAvailable = false;

		if (netInfo == null) {
			Log.e("ConnectivityUtils", "Fail to get Wi-Fi Direct info");
			bIsAvailable = false;
		} else {
			bIsAvailable = netInfo.isConnected();
		}
		return bIsAvailable;
	}

	/**
	 * Looks up the non-public isWifiApEnabled by reflection on every call. A missing method or any
	 * invocation failure is logged and read as disabled.
	 */
	private boolean isSoftApEnabled() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		Method m = null;
		try {
			m = wifiManager.getClass().getMethod("isWifiApEnabled");
		} catch (NoSuchMethodException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isWifiApEnabled : " + e);
			return false;
		}
		boolean bIsEnabled = false;
		try {
			bIsEnabled = ((Boolean) m.invoke(wifiManager));
			if (true == bIsEnabled) {
				Log.w("ConnectivityUtils", "ConnectivityUtils.isWifiApEnabled");
				return true;
			} else {
				return false;
			}
		} catch (IllegalArgumentException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isWifiApEnabled : " + e);
		} catch (IllegalAccessException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isWifiApEnabled : " + e);
		} catch (InvocationTargetException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isWifiApEnabled : " + e);
		}
		return false;
	}

	/**
	 * Only tests that the method exists and never invokes it; the result is cached in
	 * ibssSupported by the constructor.
	 */
	private boolean isIbssStateSupported() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			wifiManager.getClass().getMethod("getWifiIBSSState");
		} catch (NoSuchMethodException e) {
			Log.d("ConnectivityUtils", "ConnectivityUtils : It is not supported");
			return false;
		}
		return true;
	}

	/**
	 * Repeats the reflective lookup on each call. Returns true only when the reflected state
	 * equals 3 and the current connection info reports a non-null BSSID; every other path returns
	 * false.
	 */
	private boolean isIbssConnected() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		Method method = null;
		try {
			method = wifiManager.getClass().getMethod("getWifiIBSSState");
		} catch (NoSuchMethodException e) {
			Log.d("ConnectivityUtils", "ConnectivityUtils : It is not supported!");
			return false;
		}
		try {
			if (3 == ((Integer) method.invoke(wifiManager))) {
				final WifiInfo info = wifiManager.getConnectionInfo();
				if (info != null && info.getBSSID() != null) {
					Log.d("ConnectivityUtils", "ConnectivityUtils.isSecFeature: enabled");
				} else {
					return false;
				}
				return true;
			} else {
				return false;
			}
		} catch (IllegalArgumentException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isSecFeature : IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isSecFeature : IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isSecFeature : InvocationTargetException");
		}
		return false;
	}

	/**
	 * Presence check only, for a no-argument getNetworkInfo on the runtime WifiManager class;
	 * cached in networkInfoSupported.
	 */
	private boolean isNetworkInfoSupported() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			wifiManager.getClass().getMethod("getNetworkInfo");
		} catch (NoSuchMethodException e) {
			Log.d("ConnectivityUtils", "ConnectivityUtils : It is not supported2");
			return false;
		}
		return true;
	}

	/**
	 * Repeats the reflective lookup instead of caching the Method. Invocation failures are logged
	 * and treated as not connected.
	 */
	private boolean isNetworkInfoConnected() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		Method method = null;
		try {
			method = wifiManager.getClass().getMethod("getNetworkInfo");
		} catch (NoSuchMethodException e) {
			Log.d("ConnectivityUtils", "ConnectivityUtils : It is not supported2!");
			return false;
		}
		try {
			if (((NetworkInfo)method.invoke(wifiManager)).isConnected()) {
				Log.d("ConnectivityUtils", "ConnectivityUtils.isSecFeature: connected");
				return true;
			} else {
				return false;
			}
		} catch (IllegalArgumentException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isSecFeature2 : IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isSecFeature2 : IllegalAccessException");
		} catch (InvocationTargetException e) {
			Log.w("ConnectivityUtils", "ConnectivityUtils.isSecFeature2 : InvocationTargetException");
		}
		return false;
	}

	/**
	 * Drops the event when no listener is set; otherwise the type and state codes pass through
	 * unchanged.
	 */
	private void notifyStateChanged(int type, int state) {
		if (listener != null) {
			listener.onInterfaceStateChanged(type, state);
		}
	}

	private void notifyScreenOn() {
		if (listener != null) {
			Log.w("ConnectivityUtils", "notifyScreenOn if");
			listener.onScreenOn();
		}
	}

	/**
	 * Called from the broadcast receiver. onInterfaceStateChanged receives one of the three type
	 * codes and one of the two state codes listed on the class.
	 */
	public interface StateListener {
		public void onInterfaceStateChanged(int type, int state);
		public void onLinkConfigChanged();
		public void onScreenOn();
	}

}
