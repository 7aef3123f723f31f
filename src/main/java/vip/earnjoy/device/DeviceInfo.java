/*
 * Gathers app, locale, network and telephony details for the HeadInfo that ApiManager serializes
 * into each request header, and derives a per-device ID. Each telephony or network getter first
 * checks its runtime permission and returns "-1" (or -1) when that permission is missing, and ""
 * when the platform gives null. getDeviceId caches one ID in a static field. It reads the ID from
 * a file in the app's files directory when that file exists. Otherwise it generates one from build
 * properties combined with the first available of serial number, Wi-Fi MAC, gservices ID and
 * ANDROID_ID.
 */
package vip.earnjoy.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import base.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import vip.earnjoy.data.network.entity.HeadInfo;

public class DeviceInfo {

	/**
	 * Null until getDeviceId succeeds; read and written only inside that synchronized method.
	 */
	private static String cachedDeviceId;

	private static boolean hasNetworkStatePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
				== PackageManager.PERMISSION_GRANTED;
	}

	private static boolean hasInternetPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
				== PackageManager.PERMISSION_GRANTED;
	}

	private static boolean hasPhoneStatePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * May be null or empty; generateDeviceId checks for that before use.
	 */
	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Get applications current version code
	 */
	public static String getAppVersionCode(Context context) {
		// The int versionCode is turned into a decimal string, for example 127 becomes "127";
		// after either caught exception the method falls through to "".
		PackageManager packMan = context.getPackageManager();
		PackageInfo pkgInfo;
		try {
			pkgInfo = packMan.getPackageInfo(context.getPackageName(), 0);
			int versionCode = pkgInfo.versionCode;
			return String.valueOf(versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Get applications current version name
	 */
	public static String getAppVersionName(Context context) {
		// After either caught exception the method falls through to "".
		PackageManager packMan = context.getPackageManager();
		PackageInfo pkgInfo;
		try {
			pkgInfo = packMan.getPackageInfo(context.getPackageName(), 0);
			return pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Queries the gservices content provider with selection argument "android_id" and reads column
	 * 1 of the first row. It parses that value as a decimal long and returns it in hex. The result
	 * is null when the provider gives no cursor, no rows or fewer than 2 columns, when the value
	 * is not a number, or when any other exception occurs.
	 */
	private static String getGsfId(Context context) {

		final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
		final String ID_KEY = "android_id";
		final String[] PARAMS = { ID_KEY };
		Cursor c = null;
		try {
			try {
				// The query itself may throw NumberFormatException; that case is treated as "no
				// ID".
				c = context.getContentResolver().query(URI, null, null, PARAMS, null);
			} catch (NumberFormatException ex) {
				// no valid android id
				return null;
			}

			try {
				if (c == null || !c.moveToFirst() || c.getColumnCount() < 2) {
					if (c != null && !c.isClosed()) {
						c.close();
					}
					return null;
				}
				// Example: the text "1234" parses to 1234 and becomes "4d2" (lowercase, no
				// padding).
				String gsfId = Long.toHexString(Long.parseLong(c.getString(1)));
				if (!c.isClosed()) {
					c.close();
				}
				return gsfId;
			} catch (NumberFormatException ex) {
				// no valid android id
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		// Reached only when the parse threw NumberFormatException; the cursor is closed here
		// before returning null.
		if (c != null && !c.isClosed()) {
			c.close();
		}
		return null;
	}

	/**
	 * imei2, imsi2, spn2 and projectNum are always sent empty. apn carries the getNetworkType code
	 * as text, so Wi-Fi gives "1". userId comes from the cached device ID.
	 */
	public static HeadInfo buildHeadInfo(Context context) {
		HeadInfo info = new HeadInfo();
		info.setPackageName(context.getPackageName());
		info.setAppVersion(getAppVersionName(context));
		info.setAppVersionCode(getAppVersionCode(context));
		info.setLocal(Locale.getDefault().toString());
		info.setImei(getImei(context));
		info.setIpAddress(getIpAddress());
		info.setCreateTime(String.valueOf(System.currentTimeMillis()));
		info.setImei2("");
		info.setImsi2("");
		info.setSpn2("");
		info.setUserId(getDeviceId(context));
		info.setProjectNum("");
		info.setMac(getWifiMacAddress(context));
		info.setNetworkOperator(getNetworkOperatorName(context));
		info.setSpn(getSimOperatorName(context));
		info.setApn(String.valueOf(getNetworkType(context)));
		info.setImsi(getImsi(context));
		info.setMccmnc(getNetworkOperator(context));
		return info;
	}

	/**
	 * Returns "-1" without READ_PHONE_STATE; returns "" when the platform gives null or the call
	 * throws.
	 */
	public static String getImei(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return String.valueOf(-1);
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imei = tm.getDeviceId();
			if (imei == null) {
				return "";
			} else {
				return imei;
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same rules as getImei, applied to the subscriber ID.
	 */
	public static String getImsi(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return String.valueOf(-1);
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String imsi = tm.getSubscriberId();
			if (imsi == null) {
				return "";
			} else {
				return imsi;
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Gated on the INTERNET permission. It scans for an interface named "wlan0", ignoring case.
	 * Returns "" when that interface has no hardware address, and the fixed value
	 * "02:00:00:00:00:00" when none is found or an exception occurs.
	 */
	public static String getWifiMacAddress(Context context) {
		if (!hasInternetPermission(context)) {
			return String.valueOf(-1);
		}
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				if (!networkInterface.getName()
						.equalsIgnoreCase("wlan0")) {
					continue;
				}

				byte[] mac = networkInterface.getHardwareAddress();
				if (mac == null) {
					return "";
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					// Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff".
					// There is no zero padding, so 0x0A gives "a", not "0a".
					buf.append(Integer.toHexString(aMac & 0xFF)).append(":");
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "02:00:00:00:00:00";
	}

	/**
	 * Carrier names with control or non-ASCII characters come back URL-encoded (see
	 * urlEncodeIfNeeded).
	 */
	public static String getNetworkOperatorName(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return String.valueOf(-1);
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = tm.getNetworkOperatorName();
		if (carrierName == null) {
			return "";
		} else {
			return urlEncodeIfNeeded(carrierName);
		}
	}

	/**
	 * Returns -1 without ACCESS_NETWORK_STATE. Wi-Fi is checked before mobile, so a connected or
	 * connecting Wi-Fi returns 1 even when mobile is up too.
	 */
	public static int getNetworkType(Context context) {
		if (!hasNetworkStatePermission(context)) {
			return -1;
		}
		// default: no network connected
		// 0:none,1:wifi,2:mobile_2G,3:mobile_3G,4:mobile_4G

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return 0;
		}
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
			return 0;
		}

		// try wifi
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			NetworkInfo.State state2 = wifiInfo.getState();
			if (state2 != null && (state2 == NetworkInfo.State.CONNECTED
					|| state2 == NetworkInfo.State.CONNECTING)) {
				return 1;
			}
		}

		// try mobile
		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			NetworkInfo.State state = mobileInfo.getState();
			String strSubTypeName = mobileInfo.getSubtypeName();
			if (state != null && (state == NetworkInfo.State.CONNECTED
					|| state == NetworkInfo.State.CONNECTING)) {
				// The generation is read from the active network's subtype. Any subtype not listed
				// breaks out of the switch and the method returns 0.
				switch (activeNetworkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
				case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
				case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by
															// 11
					return 2;
					
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by
															// 12
				case TelephonyManager.NETWORK_TYPE_EHRPD: // api<11 : replace by
															// 14
				case TelephonyManager.NETWORK_TYPE_HSPAP: // api<13 : replace by
															// 15
					return 3;
					
				case TelephonyManager.NETWORK_TYPE_LTE: // api<11 : replace by
														// 13
					return 4;
					
				default:
					break;
				}

			}
		}

		return 0;
	}

	/**
	 * Returns the operator numeric string as the platform reports it, or "" when it is null.
	 */
	public static String getNetworkOperator(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return String.valueOf(-1);
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mccmnc = tm.getNetworkOperator();
		if (mccmnc == null) {
			return "";
		} else {
			return mccmnc;
		}
	}

	public static String getSimOperatorName(Context context) {
		if (!hasPhoneStatePermission(context)) {
			return String.valueOf(-1);
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = tm.getSimOperatorName();
		if (carrierName == null) {
			return "";
		} else {
			return urlEncodeIfNeeded(carrierName);
		}
	}

	/**
	 * Builds a 15-character string: "35" followed by 13 digits, each the length of a Build field
	 * mod 10; for example a MODEL of "Pixel 3" (7 characters) gives digit 7. The UUID's high 64
	 * bits are that string's hashCode, its low 64 bits the hashCode of the first usable source.
	 * Each int hashCode is widened to long, so its upper 32 bits are sign copies. The same inputs
	 * always give the same ID.
	 */
	public static String generateDeviceId(Context context) {

		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10); // 13 位

		String serial = getSerialNumber();
		// A serial is skipped when it is empty or equals "unknown", ignoring case.
		if (!TextUtils.isEmpty(serial) && !TextUtils.equals(serial.toLowerCase(), "unknown")) {
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		}

		Logger.e("not find serial");

		// This uppercase, zero-padded form is used here, not getWifiMacAddress's lowercase form or
		// its fixed fallback, so a missing MAC gives "" and falls through.
		String wmac = getWifiMacFormatted();
		if (!TextUtils.isEmpty(wmac)) {
			return new UUID(m_szDevIDShort.hashCode(), wmac.hashCode()).toString();
		}

		Logger.e("not find mac");

		String gsfAndroidId = getGsfId(context);
		if (!TextUtils.isEmpty(gsfAndroidId)) {
			return new UUID(m_szDevIDShort.hashCode(), gsfAndroidId.hashCode()).toString();
		}

		Logger.e("not find gsf");

		// When no source yields a value, the literal "unknown" is hashed, so the ID then depends
		// only on the build digits.
		String androidId = getAndroidId(context);

		if (!TextUtils.isEmpty(androidId)) {
			return new UUID(m_szDevIDShort.hashCode(), androidId.hashCode()).toString();
		} else {
			return new UUID(m_szDevIDShort.hashCode(), "unknown".hashCode()).toString();
		}

	}

	/**
	 * Synchronized, so concurrent first calls produce one ID. An existing file is read as-is in
	 * the platform charset, including any trailing newline. FileNotFoundException is logged and
	 * leaves the cache null, so the next call tries again; any other exception is rethrown as
	 * RuntimeException.
	 */
	public static synchronized String getDeviceId(Context context) {
		if (cachedDeviceId == null) {
			File fDeviceId = new File(context.getFilesDir(), "6014279716239426409");
			try {
				if (!fDeviceId.exists()) {
					cachedDeviceId = generateDeviceId(context);
				} else {
					cachedDeviceId = readFileText(fDeviceId);
				}
			} catch (FileNotFoundException e) {
				Logger.w("FileNotFoundException, " + e.getLocalizedMessage());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return cachedDeviceId;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
	 * is none. The NullPointerException catch covers getNetworkInterfaces returning null.
	 */
	public static String getIpAddress() {
		String ipText = "";

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		} catch (NullPointerException ex) {
		}
		return ipText;
	}
	
	// ----------------------- private methods -----------------------
	
	private static String getWifiMacFormatted() {
		// No permission check here. Returns "" when wlan0 is missing, has no address, or an
		// exception occurs, so generateDeviceId moves on to its next source.
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				if (!networkInterface.getName()
						.equalsIgnoreCase("wlan0")) {
					continue;
				}

				byte[] mac = networkInterface.getHardwareAddress();
				if (mac == null) {
					return "";
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					// %02X pads to two uppercase digits and prints a negative byte unsigned, so -1
					// gives "FF" and 0x0A gives "0A".
					buf.append(String.format("%02X:", aMac));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	private static String getSerialNumber() {
		String serialNumber = null;

		try {
			// Reads Build.SERIAL by reflection; any failure, including a missing field or a null
			// value, leaves the result null.
			serialNumber = Build.class.getField("SERIAL").get(null).toString();
		} catch (Exception ignored) {
		}

		return serialNumber;
	}

	private static String readFileText(File fileDevId) throws IOException {
		RandomAccessFile f = new RandomAccessFile(fileDevId, "r");
		// The whole file is read into one array whose size is the file length cast to int.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * Returns "null" for null input and strips newlines first. If any character is a control
	 * character (0x1F or below) or 0x7F or above, the whole string is URL-encoded as UTF-8; for
	 * example "Café" becomes "Caf%C3%A9", and spaces become "+" only in that case. Otherwise the
	 * text is returned unchanged.
	 */
	private static String urlEncodeIfNeeded(String text) {
		if (text == null) {
			return "null";
		}

		text = text.replace("\n", "");
		int length = text.length();

		char c;
		for (int i = 0; i < length; ++i) {
			c = text.charAt(i);
			if ((c <= 0x1F) || (c >= 0x7F)) {
				try {
					return URLEncoder.encode(text, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return "null";
				}
			}
		}
		return text;
	}
}
