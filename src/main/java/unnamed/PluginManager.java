package unnamed;

import com.qc.sdk.internal.Plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

	List<Plugin> pluginList = new ArrayList<>();
	long createTime;

	public PluginManager(List<Plugin> plugins) {
		createTime = System.currentTimeMillis();
		for (Plugin i : plugins) {
			i.startTime = createTime;
			pluginList.add(i);
		}
	}

	public boolean hasActivePlugin() {
		for (Plugin i : pluginList) {
			if (i.isActive()) {
				return true;
			}
		}
		return false;
	}
}
