/*
 * Accepts files as local wallpaper images by name suffix alone and ignores the directory argument.
 * Matching is case-sensitive, so "a.JPG" is rejected, and ".tmp" files, such as downloads still
 * being written, are accepted.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 本地壁纸过滤器
 */
public class WallpaperFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String fileName) {

		if (hasSuffix(fileName, ".jpg") ||
		    hasSuffix(fileName, ".png") ||
		    hasSuffix(fileName, ".bmp") ||
            hasSuffix(fileName, ".tmp") ||
		    hasSuffix(fileName, ".jpeg") ||
		    hasSuffix(fileName, ".gif")) {
			return true;
		}
		return false;
	}
	
	private boolean hasSuffix(String fileName, String suffix) {
		if (fileName.endsWith(suffix)) {
			return true;
		}
		return false;
	}
	
}
