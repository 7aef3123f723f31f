/*
 * Builds the app's folder paths under external storage when the class loads and lists the three
 * dot-prefixed subfolders in allDirs. ensureDirs leaves creating them to DirectoryInitializer.
 */
package vip.earnjoy.util;

import android.os.Environment;

import java.io.File;

public class Paths {

	public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static final String appDir = externalRoot + File.separatorChar + "Coinlet";

	public static final String cacheDir = appDir + File.separatorChar + ".cache";
	public static final String pictureDir = appDir + File.separatorChar + ".picture";
	public static final String videoDir = appDir + File.separatorChar + ".video";

	public static final String[] allDirs = {
		cacheDir, pictureDir, videoDir
	};

	public static void ensureDirs() {
		DirectoryInitializer.init();
	}
}
