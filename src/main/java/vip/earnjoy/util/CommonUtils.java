/*
 * Stateless helpers used across the app. They cover file copying, naming and deletion, clipboard
 * access, network checks, turning download URLs and shared text into paths or referrer strings,
 * mapping ad types to drawables, turning intent URIs into restricted intents, and launching the
 * system package installer. Most of them return null, false or the given path instead of throwing
 * when something is missing.
 */
package vip.earnjoy.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import base.common.log.Logger;
import vip.earnjoy.App;
import vip.earnjoy.gp.R;

public class CommonUtils {

	/**
	 * Matches a whole string made of a local part, an at sign, a domain and a final suffix of 2 to
	 * 6 letters, ignoring case.
	 */
	private final static Pattern EMAILER = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
	public static long lastTime;

	public static String copyFile(String oldPath, String newPath) {
		try {
			File oldFile = new File(oldPath);
			// If the source is missing, nothing is copied. Copy errors are only logged. newPath is
			// returned in every case.
			if (oldFile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				// Copies in 1 KB chunks and writes only the byteread bytes filled by each read.
				byte[] buffer = new byte[1024];
				int byteread;
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				fs.close();
				inStream.close();
			}
		} catch (Exception e) {
			Logger.i("copy file error");
			e.printStackTrace();
		}
		return newPath;
	}

	public static String getAddress(Context context) {
		Logger.d("getAddress " + "");
		return "";
	}

	@SuppressWarnings("deprecation")
	public static String getClipboardText(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null && clipboard.hasPrimaryClip()) {
				ClipData clipData = clipboard.getPrimaryClip();
				// Only the first clip item is read. A non-text or empty item gives null, and so
				// does an empty clipboard.
				if (clipData.getItemCount() > 0) {
					CharSequence text = clipData.getItemAt(0).getText();
					String clip = text != null ? text.toString() : null;
					if (!TextUtils.isEmpty(clip)) {
						return clip;
					}
				}
			}
		}
		return null;
	}

	public static String getFileName(String filePath) {
		if (filePath != null) {
			// Returns the last path segment, so "a/b/c.apk" gives "c.apk". String.split drops
			// trailing empty strings, so "a/b/" gives "b", and "/" splits into an empty array and
			// is returned unchanged.
			String[] str = filePath.split("/");
			if (str.length >= 1) {
				return str[str.length - 1];
			}
		}
		return filePath;
	}

	public static String getExternalCacheDirPath(Context context) {
		if (context.getExternalCacheDir() != null) {
			return context.getExternalCacheDir().getAbsolutePath();
		}
		return null;
	}

	public static boolean isVideoFile(String fileName) {
		String tempName = fileName.toUpperCase();
		return (tempName.endsWith("MP4") || tempName.endsWith("3GP")
				|| tempName.endsWith("3GPP") || tempName.endsWith("3G2") || tempName.endsWith("WMV") || tempName
				.endsWith("3GPP2"));
	}

	/**
	 * 判断当前网络状态，有移动数据或wifi网络时返回true ，否则返回false。
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context or no active network gives false; a network that is still connecting
		// counts as available.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isConnectedOrConnecting();
		}
		return false;
	}

	public static String buildFilePath(String dirPath, String fileUrl) {
		String url = fileUrl.replace("https://", "").replace("http://", "");
		int endIndex = url.lastIndexOf("app-release/");
		if (endIndex > -1) {
			endIndex += "app-release/".length();
			url = url.substring(endIndex);
		} else {
			endIndex = url.lastIndexOf('/');
			if (endIndex > -1) {
				url = url.substring(endIndex + 1);
			}
		}
		return dirPath + "/" + url;
	}

	public static String extractReferrer(String source) {
		if (!TextUtils.isEmpty(source) && source.contains("https://")) {
			try {
				source = "https://" + source.split("https://")[1];
				source = source.split(" ")[0];
				Uri uri = Uri.parse(source);
				return "referrer=" + URLEncoder.encode(uri.getPath(), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	public static String getApkCacheDir(Context context) {
		File externalCacheDir = context.getExternalCacheDir();
		if (externalCacheDir != null) {
			// Only builds the path string. getApkFilesDir instead gets its folder from
			// getExternalFilesDir, which creates it.
			return externalCacheDir.getAbsolutePath() + "/apk";
		}
		return null;
	}

	public static String getApkFilesDir(Context context) {
		File externalFilesDir = context.getExternalFilesDir("apk");
		if (externalFilesDir != null) {
			return externalFilesDir.getAbsolutePath();
		}
		return null;
	}

	public static String isAppLink(String input) {
		// Returns the input itself when it contains either of two fixed marker phrases, otherwise
		// null.
		if (input.contains("Cashlet App Download") || input.contains("EarnPal Lucky Money Download(")) {
			return input;
		}
		return null;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static int getAdImageRes(String type) {
		// Empty and unknown types both fall back to the congrates drawable.
		if (TextUtils.isEmpty(type)) {
			return R.drawable.ad_congrates;
		}
		if (TextUtils.equals(type, "congrates")) {
			return R.drawable.ad_congrates;
		}
		if (TextUtils.equals(type, "gameOver")) {
			return R.drawable.ad_game_over;
		}
		if (TextUtils.equals(type, "gameWin")) {
			return R.drawable.ad_game_win;
		}
		if (TextUtils.equals(type, "reward")) {
			return R.drawable.ad_reward;
		}
		if (TextUtils.equals(type, "welcome")) {
			return R.drawable.ad_welcome;
		}
		return R.drawable.ad_congrates;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Parses an intent URI and removes the explicit component, the selector and the URI grant
	 * flags, so the result can only be resolved through the package and the action. An intent for
	 * another app also gets the browsable category.
	 */
	public static Intent parseIntent(String url) {
		try {
			Intent intent = Intent.parseUri(url, 0);
			ComponentName component = intent.getComponent();
			// The component's package becomes the target package before the component is cleared,
			// so the intent still goes to the same app.
			if (component != null && intent.getPackage() == null) {
				intent.setPackage(component.getPackageName());
			}
			intent.setComponent(null);
			intent.setSelector(null);
			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			String ownPackage = App.getInstance().getPackageName();
			// An intent that one of the app's own screens takes stays inside the app.
			if (intent.getPackage() == null && new Intent(intent).setPackage(ownPackage).resolveActivity(App.getInstance().getPackageManager()) != null) {
				intent.setPackage(ownPackage);
			}
			// Other apps only through screens that take links from web pages, as a browser opens them.
			if (!ownPackage.equals(intent.getPackage())) {
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
			}
			// A URI without an action becomes a view request. A main intent with the launcher
			// category gets RESET_TASK_IF_NEEDED, so it acts like a launch from the home screen.
			if (intent.getAction() == null) {
				intent.setAction(Intent.ACTION_VIEW);
			} else if (intent.getAction().equals(Intent.ACTION_MAIN)) {
				if (intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
			}
			return intent;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void deleteRecursive(File root) {
		// Depth first: children are deleted before their directory, because File.delete fails on a
		// directory that is not empty. Paths that are neither a file nor a directory, such as
		// missing ones, are left alone.
		if (root.isFile()) {
			root.delete();
		} else if (root.isDirectory()) {
			File[] files = root.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					deleteRecursive(file);
				}
				root.delete();
			} else {
				root.delete();
			}
		}
	}

	public static String getUserAgent() {
		// Puts the app name and a fixed version, 127, before the system HTTP agent string.
		return ("CoinletApp/" + String.valueOf(127) + " " + System.getProperty("http.agent"));
	}

	public static void clearClipboard(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb != null) {
			cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
		}
	}

	public static boolean installApk(Context context, String apkPath) {
		File file = new File(apkPath);
		// Returns true as soon as the installer screen starts, and false if the file is missing or
		// the launch throws.
		if (file.exists()) {
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					String authority = App.getInstance().getPackageName();
					Uri contentUri = FileProvider.getUriForFile(App.getInstance(), authority + ".fileProvider", new File(apkPath));
					Logger.i("install, contentUri:" + contentUri);
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				} else {
					Logger.i("install, apkPath:" + Uri.fromFile(file));
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				}
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				Logger.w("install fail! " + e.getLocalizedMessage());
			}
		} else {
			Logger.w("install, not find file: " + apkPath);
		}
		return false;
	}
}
