package unnamed;

import com.bumptech.glide.load.engine.EngineJob;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 按是否只从缓存读取分别保存任务 */
final class EngineJobCache {
	private final Map<Key2, EngineJob<?>> jobs = new HashMap<Key2, EngineJob<?>>();
	private final Map<Key2, EngineJob<?>> onlyIfCachedJobs = new HashMap<Key2, EngineJob<?>>();

	Map<Key2, EngineJob<?>> getJobs() {
		return Collections.unmodifiableMap(jobs);
	}

	EngineJob<?> getJob(Key2 key, boolean onlyRetrieveFromCache) {
		return getJobMap(onlyRetrieveFromCache).get(key);
	}

	void addJob(Key2 key, EngineJob<?> job) {
		getJobMap(job.onlyRetrieveFromCache()).put(key, job);
	}

	void removeJob(Key2 key, EngineJob<?> expected) {
		Map<Key2, EngineJob<?>> jobMap = getJobMap(expected.onlyRetrieveFromCache());
		if (expected.equals(jobMap.get(key))) {
			jobMap.remove(key);
		}
	}

	private Map<Key2, EngineJob<?>> getJobMap(boolean onlyRetrieveFromCache) {
		return onlyRetrieveFromCache ? onlyIfCachedJobs : jobs;
	}
}
