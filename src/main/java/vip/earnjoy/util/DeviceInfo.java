/*
 * Caches screen and system bar measurements in static fields, so sizes and bar heights can be read
 * without a Context. init must run first. Until then density, width and height keep their defaults
 * of 1.0, 720 and 1280, and the bar heights stay 0. The navigation bar flag comes from a system
 * resource, then an emulator property, then two global settings. Each later step overrides the
 * earlier ones, and the last two can only clear the flag.
 */
package vip.earnjoy.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import base.common.log.Logger;

public class DeviceInfo {

	private static float density = 1.0f;
	private static int screenWidth = 720;
	private static int screenHeight = 1280;
	private static int contentWidth = 0;

	private static boolean hasNavBar;
	private static int navBarHeight;
	private static int statusBarHeight;

	public static boolean hasNavigationBar(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay();

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		int displayHeight = displayMetrics.heightPixels;
		int displayWidth = displayMetrics.widthPixels;
		// If the real screen is larger than the area the app can use, system decoration takes the
		// difference. For example a real height of 2340 against 2214 usable gives true.
		return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
	}

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		contentWidth = screenWidth;

		Logger.i("initDeviceInfo screenWidth:" + screenWidth);

		Resources res = context.getResources();
		// Both heights come from the framework's own dimension resources; if a resource is absent,
		// the cached value stays 0.
		int statusBarId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarId > 0) {
			statusBarHeight = res.getDimensionPixelSize(statusBarId);
		}
		int navBarId = res.getIdentifier("navigation_bar_height", "dimen", "android");
		if (navBarId > 0) {
			navBarHeight = res.getDimensionPixelSize(navBarId);
		}

		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		int ab = (int) a.getDimension(0, 48 * density);
		a.recycle();

		int hasNavId = res.getIdentifier("config_showNavigationBar", "boolean", "android");
		if (hasNavId > 0) {
			hasNavBar = res.getBoolean(hasNavId);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
					Method m = systemPropertiesClass.getDeclaredMethod("get", String.class);
					m.setAccessible(true);
					// This system property is read by reflection. "0" forces a bar, "1" removes
					// it, and any other value or a failure leaves the resource value.
					String navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
					if ("0".equals(navBarOverride)) {
						hasNavBar = true;
					} else if ("1".equals(navBarOverride)) {
						hasNavBar = false;
					}
				} catch (Throwable e) { }
			}
		} else {
			// Without the resource, the bar is inferred by comparing the real and usable screen
			// sizes.
			hasNavBar = hasNavigationBar(context);
		}
		if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
			hasNavBar = false;
		}
		if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0) {
			hasNavBar = false;
		}
		Logger.d(String.format("info : statusbar %s navigationbar %s hasNav %s ", statusBarHeight, navBarHeight, hasNavBar));
	}

	public static int getNavigationBarHeight() {
		return hasNavBar ? navBarHeight : 0;
	}

	public static int dpToPx(float dp) {
		// Adds 0.5 before truncating so the result rounds to the nearest pixel. For example 10 dp
		// at density 2.75 is 27.5 + 0.5, which gives 28 px. Uses the density cached by init.
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getStatusBarHeight() {
		return statusBarHeight;
	}
}
