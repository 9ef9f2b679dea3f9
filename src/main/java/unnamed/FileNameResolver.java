package unnamed;

import android.text.TextUtils;

public class FileNameResolver implements FileNameGenerator {
	private String extractExtension(String url) {
		String ext = "";
		int i = url.lastIndexOf(46);
		int p = url.lastIndexOf(47);
		if (i != -1 && i > p && i + 2 + 4 > url.length()) {
			ext = url.substring(i + 1, url.length());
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
