/*
 * Helpers for the app's web links and for installed packages. They add device and app parameters
 * to URLs, read a package's version code, and fetch a package's launcher intent. Each method
 * returns a neutral value instead of throwing when a lookup fails.
 */
package vip.earnjoy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import base.common.log.Logger;
import vip.earnjoy.App;

public class AppUtils {

	/**
	 * 生成带有app_version ,pkg_name，dpi标识的WEB链接
	 * @param url	要访问的URL链接
	 * @param extra 附加参数
	 */
	public static String appendWebUrl(Context context, String url, String extra) {
		StringBuilder sb = new StringBuilder(url);
		// Only URLs that contain "html" or "vip" get parameters; any other URL is returned
		// unchanged. For example "page.html" becomes
		// "page.html?in_app=true&app_version=127&pkg_name=...", while "page.html?a=1" continues
		// with "&in_app=true" because it already has a query.
		if (url.contains("html") || url.contains("vip")) {

			float density = context.getResources().getDisplayMetrics().density;
			float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int height = context.getResources().getDisplayMetrics().heightPixels;

			boolean haveParam = url.contains("?");
			sb.append(haveParam ? "&" : "?");
			sb.append("in_app=true");
			sb.append("&app_version=").append(String.valueOf(127));
			sb.append("&pkg_name=").append(context.getPackageName());
			sb.append("&width=").append(width);
			sb.append("&height=").append(height);
			sb.append("&density=").append(density);
			sb.append("&scaled_density=").append(scaledDensity);
			String gaid = App.getInstance().getGaid();
			if (!TextUtils.isEmpty(gaid)) {
				sb.append("&gaid=").append(gaid);
			}
			// extra is appended as it is after an ampersand, so it must already be an encoded
			// key=value pair.
			if (!TextUtils.isEmpty(extra)) {
				sb.append("&").append(extra);
			}
		}
		Logger.d("appendWebUrl:" + sb);
		return sb.toString();
	}

	public static int getVersionCode(Context context, String pkg) {
		// Stays 0 if the package is not installed or the lookup throws.
		int code = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// The long version code is narrowed to int; older releases read the int field
				// directly.
				code = (int) info.getLongVersionCode();
			} else {
				code = info.versionCode;
			}
		} catch (Exception e) {
		}
		return code;
	}

	public static Intent getLaunchIntent(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			Intent resolveIntent = pm.getLaunchIntentForPackage(packageName);
			if (resolveIntent != null) {
				return resolveIntent;
			}
		} catch (Exception e) {
		}
		// Null when the package has no launcher entry or the lookup throws.
		return null;
	}
}
