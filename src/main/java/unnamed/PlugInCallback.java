/*
 * Callbacks a plugin downloader implements: download and upgrade results, support and install
 * checks, setup, and package-name and install-mode access.
 */
package unnamed;

import android.content.Context;

public interface PlugInCallback {
	void onDownloadFinished(int result, String downloadFile, UpdateInfo info);
	void onUpgradeInfo(UpdateInfo info);
	boolean isSupported(Context context);
	boolean isInstalled(Context context);
	void initialize(Context context);
	void setPluginPackageName(String packageName);
	int getInstallMode();
	String getPluginPackageName();
}
