/*
 * Shared static values: the storage permission to request, a 16-bit bitmap format, and folder
 * paths under the public DCIM directory.
 */
package vip.earnjoy.util;

import android.Manifest.permission;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class Constants {

	public static final String[] storagePermissions = new String[] {
			permission.WRITE_EXTERNAL_STORAGE
	};

	public static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
	public static final String appDir = dcimDir + File.separatorChar + "Coinlet";
}
