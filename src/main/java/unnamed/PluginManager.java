/*
 * Copies the given plugins into its own list, stamping each with the manager's creation time, and
 * reports whether any of them is active.
 */
package unnamed;

import com.qc.sdk.internal.Plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

	List<Plugin> pluginList = new ArrayList<>();
	long createTime;

	/**
	 * The plugins must be non-null; each one's startTime is overwritten with the same timestamp.
	 */
	public PluginManager(List<Plugin> plugins) {
		createTime = System.currentTimeMillis();
		for (Plugin plugin : plugins) {
			plugin.startTime = createTime;
			pluginList.add(plugin);
		}
	}

	/**
	 * Returns false for an empty list.
	 */
	public boolean hasActivePlugin() {
		for (Plugin plugin : pluginList) {
			if (plugin.isActive()) {
				return true;
			}
		}
		return false;
	}
}
