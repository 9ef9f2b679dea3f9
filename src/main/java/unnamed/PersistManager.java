/*
 * Process-wide store for one serialized PersistableJobInfo record. The constructor picks a
 * Persistable chain, trying Settings.Global first and a hidden file second, each wrapping a
 * DebugPersistable. It refuses to build if neither can be used. Jobs are saved as Gson JSON, read
 * back by loadJobInfo, and judged expired against NTP time. The available flag is separate state
 * set by callers, not a storage check.
 */
package unnamed;

import com.google.gson.Gson;
import com.dalrira.android.thememall.external.charge.persist.PersistableJobInfo;

/**
 * 已略入坑判断条件存储的类
 */
public class PersistManager {
    private static final String TAG = "PersistManager";

    private final Gson gson = new Gson();
    private Persistable storage;
    private boolean available;

    /**
     * Runs once, through Holder. If the IllegalStateException below is thrown, getInstance fails
     * on first use with an ExceptionInInitializerError.
     */
    private PersistManager () {
        // 任何情况下Debug实例都要保留
        DebugPersistable persistable = new DebugPersistable();

        if (storage == null) {storage = new SettingsPersistable(persistable);}

        if (!storage.isAvailable()) {
            storage = new FilePersistable(persistable); // Debug 实例并入 FilePersistable
            QikuLogger.error(TAG, "SettingsGlobal is unavailable, downgrade to FileStorage");
        }

        if (storage == null || !storage.isAvailable()) {
            throw new IllegalStateException("Persisted criteria unavailable");
        }
    }

    public static PersistManager getInstance() {
        return PersistManager.Holder.INSTANCE;
    }

    public void persistJobInfo(PersistableJobInfo jobInfo) {
        // 持久化完整Data Info信息
        final String jsonFromInstance = gson.toJson(jobInfo);
        QikuLogger.debug(TAG, "persist JobInfo, json = " + jsonFromInstance);
        storage.write(jsonFromInstance);
    }

    public boolean deleteWithReason(String reason) {
        QikuLogger.error(TAG, "delete reason -> " + reason);
        return storage.delete();
    }

    /**
     * Only a job that loads can be expired. It is expired when its expiry is strictly earlier than
     * NTP time: expiry 1000 against NTP 1001 gives true. NTP setup is attempted before the time is
     * read.
     */
    public boolean isExpired() {
        final PersistableJobInfo jobInfo = loadJobInfo();
        if (jobInfo != null) {
            TimeUtils.getInstance().initNtp(false);
            QikuLogger.error(TAG, "After tryInit NTP blocking, isAvailable = " + TimeUtils.getInstance().isSynced());
            return jobInfo.getExpireMillis() < TimeUtils.getInstance().getNtpTime();
        }
        return false;
    }

    /**
     * Any read or JSON exception yields null, which isExpired treats as not expired.
     */
    public PersistableJobInfo loadJobInfo() {
        try {
            final String json = storage.read();
            QikuLogger.debug(TAG, "parseFromFile, json = " + json);
            return gson.fromJson(json, PersistableJobInfo.class);
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return this.available;
    }

     static final class Holder {
        private static final PersistManager INSTANCE = new PersistManager();

        private Holder() {}
    }
}
