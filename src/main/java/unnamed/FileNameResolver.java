/*
 * Builds a file name for a URL from FileNameUtil.baseName, adding the URL's extension when it has
 * a short one.
 */
package unnamed;

import android.text.TextUtils;

public class FileNameResolver implements FileNameGenerator {
	private String extractExtension(String url) {
		String ext = "";
		// 46 and 47 are the character codes of '.' and '/'.
		int dot = url.lastIndexOf(46);
		int slash = url.lastIndexOf(47);
		// The extension is kept only if the last dot comes after the last slash and at most 4
		// characters follow it: for "a/b.png", dot is 3, 3+6=9 > 7, so ext is "png".
		if (dot != -1 && dot > slash && dot + 2 + 4 > url.length()) {
			ext = url.substring(dot + 1, url.length());
		}
		return ext;
	}

	@Override
	public String resolveFileName(String url) {
		String ext = extractExtension(url);
		String name = FileNameUtil.baseName(url);
		if (!TextUtils.isEmpty(ext)) {
			name = name + "." + ext;
		}
		return name;

	}


}
