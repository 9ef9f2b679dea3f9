/*
 * Keeps Glide engine jobs by key in two maps: one for jobs that may only read from cache, and one
 * for all others. Because the maps are separate, a key can map to one job of each kind at the same
 * time.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.EngineJob;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 按是否只从缓存读取分别保存任务 */
final class EngineJobCache {
	private final Map<Key, EngineJob<?>> jobs = new HashMap<Key, EngineJob<?>>();
	private final Map<Key, EngineJob<?>> onlyIfCachedJobs = new HashMap<Key, EngineJob<?>>();

	Map<Key, EngineJob<?>> getJobs() {
		return Collections.unmodifiableMap(jobs);
	}

	EngineJob<?> getJob(Key key, boolean onlyRetrieveFromCache) {
		return getJobMap(onlyRetrieveFromCache).get(key);
	}

	/**
	 * The map is chosen by the job's own flag, so getJob must pass that same flag to find the job
	 * again.
	 */
	void addJob(Key key, EngineJob<?> job) {
		getJobMap(job.onlyRetrieveFromCache()).put(key, job);
	}

	/**
	 * Removes the entry only if the job stored there equals the expected one, so a newer job put
	 * under the same key stays in place.
	 */
	void removeJob(Key key, EngineJob<?> expected) {
		Map<Key, EngineJob<?>> jobMap = getJobMap(expected.onlyRetrieveFromCache());
		if (expected.equals(jobMap.get(key))) {
			jobMap.remove(key);
		}
	}

	private Map<Key, EngineJob<?>> getJobMap(boolean onlyRetrieveFromCache) {
		return onlyRetrieveFromCache ? onlyIfCachedJobs : jobs;
	}
}
