package vip.earnjoy.util;

import java.io.File;

/**
 * Creates the folders listed in Paths.allDirs that do not exist yet.
 */
public class DirectoryInitializer {

	public static void init() {
		for (String dir : Paths.allDirs) {
			File file = new File(dir);
			// mkdirs also creates any missing parent folders on the way.
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
