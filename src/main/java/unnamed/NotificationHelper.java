/*
 * Receives push messages, turns them into NotificationData and shows each one when its time window
 * and screen condition allow. handlePushIntent runs on a shared executor: it parses and validates
 * the JSON and handles stop commands. For other messages it saves to EventStore, then runs
 * showDueNotifications, which walks the pending list under lock and posts through
 * NotificationController. Non-clearable notifications are recorded with their end time in
 * cachedNotifications, and cleanCache cancels expired ones and schedules the next expiry alarm.
 * init must run first, because showNotification returns false while the controller is not
 * initialized.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrira.pushnotification.download.ImageDownloader;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NotificationHelper {
    /**
     * Single shared instance that holds all the state below.
     */
    private static final NotificationHelper instance = new NotificationHelper();
    /**
     * Guards localNotifications in addNotification, showDueNotifications and
     * removeLocalNotification.
     */
    private final Object lock = new Object();
    private NotificationController controller = null;
    /**
     * Pending messages not yet shown. It stays null until the first showDueNotifications loads it
     * from EventStore; before that load, addNotification only writes to EventStore.
     */
    private List<NotificationData> localNotifications = null;
    /**
     * Maps a task id string to its show end time in milliseconds for non-clearable notifications.
     * It is persisted through NotificationStorage and serves as its own lock.
     */
    private JSONObject cachedNotifications = new JSONObject();
    /**
     * Carries the msgid from handlePushIntent into parseNotification on the same worker thread, so
     * failure reports sent during parsing include it.
     */
    private final ThreadLocal<String> parsingMsgId = new ThreadLocal<String>();
    /**
     * Time of the earliest expiry alarm requested for cachedNotifications; 0 means none has been
     * requested.
     */
    private long nextAlarmTime;
    /**
     * Show begin time of the last alarm requested by showDueNotifications.
     */
    private long scheduledAlarmTime;

    public static NotificationHelper getInstance() {
        return instance;
    }

    /**
     * The controller is created once. While it is not initialized, each call retries
     * controller.init and reloads the cache, so calls after a failed init merge the stored expiry
     * times again.
     */
    public void init(Context context, int appIcon, int largeIcon) {
        if (this.controller == null) {
            this.controller = new NotificationController();
        }

        if (!this.controller.isInitialized()) {
            this.controller.init(context, appIcon, largeIcon);
            this.loadCache(context);
        }

    }

    /**
     * Merges persisted expiry times into memory, logging and skipping any entry whose value is not
     * a long. cleanCache then cancels those already expired and schedules the next alarm.
     */
    private void loadCache(Context context) {
        synchronized(this.cachedNotifications) {
            JSONObject localJSON = NotificationStorage.loadExpireTimes(context, null);
            if (localJSON != null && localJSON.length() > 0) {
                Iterator keys = localJSON.keys();

                while(keys.hasNext()) {
                    try {
                        String key = (String)keys.next();
                        long time = localJSON.getLong(key);
                        this.cachedNotifications.put(key, time);
                    } catch (Exception e) {
                        QikuLogger.errorWithException("NotificationHelper", e);
                    }
                }

                this.cleanCache(context, null);
            }
        }

    }

    /**
     * Holds the lock so the list cannot change while showDueNotifications iterates it. A failure
     * in either step is logged, not thrown.
     */
    public void addNotification(Context context, NotificationData data) {
        synchronized(this.lock) {
            try {
                if (this.localNotifications != null) {
                    this.localNotifications.add(data);
                }

                EventStore.save(context, data);
            } catch (Exception e) {
                QikuLogger.errorWithException("NotificationHelper", e);
            }

        }
    }

    /**
     * Replaces the list with everything stored. If loading throws, the field keeps its previous
     * value, which may be null.
     */
    private List<NotificationData> loadLocalNotifications(Context context) {
        try {
            this.localNotifications = EventStore.loadAll(context);
            QikuLogger.info("NotificationHelper", "LocalNotifications=" + this.localNotifications.size());
        } catch (Exception e) {
            QikuLogger.errorWithException("NotificationHelper", e);
        }

        return this.localNotifications;
    }

    /**
     * A message whose msgid is empty is only logged. A message that fails to parse is reported
     * with "1" and forwarded through AppConfig2. A parsed message is reported with "0", then
     * either runs as a stop command (open type -1) or, if deliverable, is saved and handed to
     * showDueNotifications.
     */
    public void handlePushIntent(final Context context, final Intent intent) {
        AppConfig2.executor.execute(new Runnable() {
            public void run() {
                String msgId = intent.getStringExtra("msgid");
                String msg = intent.getStringExtra("msg");
                QikuLogger.info("NotificationHelper", "msgId=" + msgId + "    msg=" + msg);
                if (TextUtils.isEmpty(msgId)) {
                    QikuLogger.warn("NotificationHelper", "msgId is null");
                } else {
                    try {
                        // The id is cleared in finally because executor threads are reused, and a
                        // stale id would otherwise be attached to a later parse.
                        NotificationHelper.this.parsingMsgId.set(msgId);
                        NotificationData data;
                        try {
                            data = NotificationHelper.getInstance().parseNotification(context, msg);
                        } finally {
                            NotificationHelper.this.parsingMsgId.remove();
                        }
                        if (data == null) {
                            new ReportHelper.GetEvent(msgId, "1").send(context);
                            AppConfig2.getInstance().forwardMessage(intent);
                        } else {
                            // The id is also set on the operation, because that object is what the
                            // click and delete intents carry.
                            data.setMsgId(msgId);
                            data.getOperation().setMsgId(msgId);
                            AppConfig2.getInstance().setRedDot(data.getRedDot());
                            (new ReportHelper.GetEvent(msgId, "0")).send(context);
                            // Stop commands return before isDeliverable runs, so they still apply
                            // after the show end time or under newer version requirements.
                            if (-1 == data.getOperation().getOpenType()) {
                                NotificationHelper.this.stopNotification(context, data);
                                return;
                            }

                            AppConfig2.getInstance().updateRedDot(context);
                            if (!NotificationHelper.this.isDeliverable(context, data)) {
                                return;
                            }

                            // The message is saved to EventStore before the image download and the
                            // show attempt. The result of downloadImage is ignored here, and
                            // showNotification downloads again.
                            NotificationHelper.this.addNotification(context, data);
                            NotificationHelper.this.downloadImage(context, data);
                            NotificationHelper.this.showDueNotifications(context);
                        }
                    } catch (Exception e) {
                        QikuLogger.errorWithException("NotificationHelper", e);
                    }

                }
            }
        });
    }

    /**
     * Rejects a message that needs an SDK version above 4, needs an app version newer than the
     * installed one, or whose show end time has passed. The checks run in that order and each has
     * its own reason code, so only the first failing reason is reported.
     */
    private boolean isDeliverable(Context context, NotificationData data) {
        if (data.getSdkVersion() > 4) {
            QikuLogger.warn("NotificationHelper", "sdk version is low=" + 4);
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "9")).send(context);
            return false;
        } else {
            int apkVersion = AppConfig2.getInstance().getAppVersionCode(context);
            if (data.getAppVersion() > apkVersion) {
                QikuLogger.warn("NotificationHelper", "apk version is low=" + apkVersion);
                (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "10")).send(context);
                return false;
            } else if (data.getShowEndTime() < System.currentTimeMillis()) {
                QikuLogger.warn("NotificationHelper", "show end time is pass=" + data.getShowEndTime());
                (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "0")).send(context);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns null unless sourceType is "push_operation" and data is a non-empty object. Each
     * field is optional and applied only when present and not JSON null, so absent fields keep
     * NotificationData's defaults. A value of the wrong type throws, and the catch turns that into
     * null.
     */
    public NotificationData parseNotification(Context context, String msg) {
        JSONObject json;
        try {
            if (TextUtils.isEmpty(msg)) {
                return null;
            }

            json = new JSONObject(msg);
            if (!json.isNull("sourceType") && !json.isNull("data") && "push_operation".equals(json.getString("sourceType"))) {
                NotificationData data = new NotificationData();
                // Set before checkRequiredFields runs so its failure reports carry the msgid.
                String pendingMsgId = this.parsingMsgId.get();
                if (pendingMsgId != null) {
                    data.setMsgId(pendingMsgId);
                }
                json = json.getJSONObject("data");
                if (json != null && json.length() > 0) {
                    if (!json.isNull("appVersion")) {
                        data.setAppVersion(json.getInt("appVersion"));
                    }

                    if (!json.isNull("sdkVersion")) {
                        data.setSdkVersion(json.getInt("sdkVersion"));
                    }

                    if (!json.isNull("appId")) {
                        data.setAppId(json.getLong("appId"));
                    }

                    if (!json.isNull("taskId")) {
                        data.setTaskId(json.getLong("taskId"));
                        data.getOperation().setTaskId(data.getTaskId());
                    }

                    if (!json.isNull("style")) {
                        data.setStyle(json.getInt("style"));
                    }

                    if (!json.isNull("notifyTitle")) {
                        data.setTitle(json.getString("notifyTitle"));
                    }

                    if (!json.isNull("notifyText")) {
                        data.setText(json.getString("notifyText"));
                    }

                    if (!json.isNull("logoUrl")) {
                        data.setLogoUrl(json.getString("logoUrl"));
                    }

                    if (!json.isNull("imgUrl")) {
                        data.setImgUrl(json.getString("imgUrl"));
                    }

                    if (!json.isNull("isRing")) {
                        data.setRing(json.getInt("isRing"));
                    }

                    if (!json.isNull("isVibrate")) {
                        data.setVibrate(json.getInt("isVibrate"));
                    }

                    if (!json.isNull("clearable")) {
                        data.setClearable(json.getInt("clearable"));
                    }

                    if (!json.isNull("isForceOnScreen")) {
                        data.setForceOnScreen(json.getInt("isForceOnScreen"));
                    }

                    if (!json.isNull("triggerCondition")) {
                        data.setTriggerCondition(json.getInt("triggerCondition"));
                    }

                    if (!json.isNull("showBeginTime")) {
                        data.setShowBeginTime(json.getLong("showBeginTime"));
                    }

                    if (!json.isNull("showEndTime")) {
                        data.setShowEndTime(json.getLong("showEndTime"));
                    }

                    if (!json.isNull("redDot")) {
                        data.setRedDot(json.getInt("redDot"));
                    }

                    if (!json.isNull("pushOperation")) {
                        data.getOperation().setOpenType(json.getInt("pushOperation"));
                    }

                    if (!json.isNull("appPacket")) {
                        data.getOperation().setPackageName(json.getString("appPacket"));
                    }

                    if (!json.isNull("action")) {
                        data.getOperation().setAction(json.getString("action"));
                    }

                    if (!json.isNull("url")) {
                        data.getOperation().setUrl(json.getString("url"));
                    }

                    if (!json.isNull("isAdOnOpen")) {
                        data.getOperation().setAdOnOpen(json.getInt("isAdOnOpen"));
                    }

                    if (!json.isNull("contentId")) {
                        data.getOperation().setContentId(json.getString("contentId"));
                    }

                    if (this.checkRequiredFields(context, data)) {
                        return data;
                    } else {
                        QikuLogger.info("NotificationHelper", "server data is not complete");
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                QikuLogger.info("NotificationHelper", "SOURCE_TYPE=" + json.isNull("sourceType"));
                QikuLogger.info("NotificationHelper", "FIELD_DATA=" + json.isNull("data"));
                return null;
            }
        } catch (Exception e) {
            QikuLogger.errorWithException("NotificationHelper", e);
            return null;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each reporting its own reason code. A
     * positive task id comes first, and open type -1 then passes with nothing else. Otherwise
     * title, text and a positive open type are required; types 1 to 3 need a package, 2 and 3 also
     * need an action, and 4 needs a url. Example: open type 2 with title, text and package but no
     * action fails at the action check.
     */
    private boolean checkRequiredFields(Context context, NotificationData data) {
        if (data.getTaskId() <= 0L) {
            QikuLogger.warn("NotificationHelper", "server data taskid is null");
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "2")).send(context);
            return false;
        } else if (-1 == data.getOperation().getOpenType()) {
            return true;
        } else if (TextUtils.isEmpty(data.getTitle())) {
            QikuLogger.warn("NotificationHelper", "server data title is null");
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "3")).send(context);
            return false;
        } else if (TextUtils.isEmpty(data.getText())) {
            QikuLogger.warn("NotificationHelper", "server data content is null");
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "4")).send(context);
            return false;
        } else if (data.getOperation().getOpenType() <= 0) {
            QikuLogger.warn("NotificationHelper", "server data opentype is valid");
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "5")).send(context);
            return false;
        } else if ((1 == data.getOperation().getOpenType() || 2 == data.getOperation().getOpenType() || 3 == data.getOperation().getOpenType()) && TextUtils.isEmpty(data.getOperation().getPackageName())) {
            QikuLogger.warn("NotificationHelper", "server data packagename is null");
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "6")).send(context);
            return false;
        } else if ((2 == data.getOperation().getOpenType() || 3 == data.getOperation().getOpenType()) && TextUtils.isEmpty(data.getOperation().getAction())) {
            QikuLogger.warn("NotificationHelper", "server data action is null");
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "7")).send(context);
            return false;
        } else if (4 == data.getOperation().getOpenType() && TextUtils.isEmpty(data.getOperation().getUrl())) {
            QikuLogger.warn("NotificationHelper", "server data url is null");
            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "8")).send(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Style 0 needs no image and returns true. Style 1 fetches logoUrl and style 2 fetches imgUrl
     * into the per-task paths that NotificationController later reads through ImageLoader. Any
     * other style returns false without downloading.
     */
    public boolean downloadImage(Context context, NotificationData data) {
        if (data.getStyle() == 0) {
            return true;
        } else {
            ImageDownloader downloadCenter = new ImageDownloader(context);
            if (1 == data.getStyle()) {
                return downloadCenter.download(data.getLogoUrl(), ImageLoader.getLogoPath(context, data.getTaskId()));
            } else {
                return 2 == data.getStyle() ? downloadCenter.download(data.getImgUrl(), ImageLoader.getPicturePath(context, data.getTaskId())) : false;
            }
        }
    }

    /**
     * Follows the same style cases as downloadImage, so it removes the file that style would have
     * fetched.
     */
    public boolean deleteImages(Context context, NotificationData data) {
        if (data.getStyle() == 0) {
            return true;
        } else if (1 == data.getStyle()) {
            return ImageLoader.deleteLogo(context, data.getTaskId());
        } else {
            return 2 == data.getStyle() ? ImageLoader.deletePicture(context, data.getTaskId()) : false;
        }
    }

    /**
     * Runs showDueNotifications on the shared executor instead of the calling thread.
     */
    public void processPendingAsync(final Context context) {
        AppConfig2.executor.execute(new Runnable() {
            public void run() {
                NotificationHelper.this.showDueNotifications(context);
            }
        });
    }

    /**
     * When the list is still null, it is loaded and the red dot is set from its last entry. Each
     * entry is then dropped and reported if notifications are disabled or its end time has passed.
     * An entry whose begin time is still ahead stays with an alarm, and one that shows
     * successfully is dropped. Entries whose show returns false stay for the next pass.
     */
    public void showDueNotifications(Context context) {
        synchronized(this.lock) {
            try {
                if (this.localNotifications == null) {
                    this.localNotifications = this.loadLocalNotifications(context);
                    if (this.localNotifications.size() > 0) {
                        NotificationData lastData = this.localNotifications.get(this.localNotifications.size() - 1);
                        AppConfig2.getInstance().setRedDot(lastData != null ? lastData.getRedDot() : 0);
                    }

                    AppConfig2.getInstance().updateRedDot(context);
                }

                // Begin times are compared against this single snapshot, while end times are
                // checked against the clock at each entry.
                long currentTime = System.currentTimeMillis();
                Iterator iterator = this.localNotifications.iterator();

                while(true) {
                    while(iterator.hasNext()) {
                        NotificationData data = (NotificationData)iterator.next();
                        if (!NotificationUtil.isNotificationEnabled(context)) {
                            QikuLogger.warn("NotificationHelper", data.getTaskId() + " deal notification permission refuse");
                            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "1")).send(context);
                            // Removing through the iterator keeps the loop valid. EventStore is
                            // updated to match so a later reload does not bring the entry back.
                            iterator.remove();
                            EventStore.delete(context, data.getTaskId());
                        } else if (data.getShowEndTime() < System.currentTimeMillis()) {
                            QikuLogger.warn("NotificationHelper", data.getTaskId() + " deal end time is pass " + TimeUtils.formatTimestamp(data.getShowEndTime()));
                            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "0", "0")).send(context);
                            iterator.remove();
                            EventStore.delete(context, data.getTaskId());
                        } else if (currentTime < data.getShowBeginTime()) {
                            // Only reschedule when no pending alarm already fires before this one
                            if (this.scheduledAlarmTime < currentTime || this.scheduledAlarmTime > data.getShowBeginTime()) {
                                // Example: with now at 100 and an alarm at 500, an entry beginning
                                // at 300 moves the alarm to 300, while one beginning at 800 leaves
                                // it. An alarm time already passed, such as 50, is always
                                // replaced.
                                AlarmScheduler.scheduleShow(context, data.getShowBeginTime());
                                this.scheduledAlarmTime = data.getShowBeginTime();
                            }
                        } else if (this.showNotification(context, data)) {
                            (new ReportHelper.ShowEvent(data.getTaskId(), data.getMsgId(), "0", null, "1", null)).send(context);
                            iterator.remove();
                            EventStore.delete(context, data.getTaskId());
                        }
                    }

                    return;
                }
            } catch (Exception e) {
                QikuLogger.errorWithException("NotificationHelper", e);
            }
        }
    }

    /**
     * Returns false and leaves the entry pending when the controller is not initialized or the
     * trigger condition is unmet. Condition 1 needs the screen on and condition 2 needs it locked;
     * if unmet, NotificationDropReporter is asked to wait for that state. Otherwise it posts by
     * style and marks the task shown in NotificationStorage, which stopNotification later
     * consults.
     */
    public boolean showNotification(Context context, NotificationData data) {
        if (this.controller != null && this.controller.isInitialized()) {
            if (data.getTriggerCondition() == 1 && !ScreenStateChecker.isScreenOn(context)) {
                QikuLogger.info("NotificationHelper", "screen is off " + data.getTaskId());
                NotificationDropReporter.getInstance().waitForScreenOn(context);
                return false;
            } else if (data.getTriggerCondition() == 2 && !ScreenStateChecker.isScreenLocked(context)) {
                QikuLogger.info("NotificationHelper", "screen is unlock " + data.getTaskId());
                NotificationDropReporter.getInstance().waitForScreenLock(context);
                return false;
            } else {
                if (data.getStyle() == 0) {
                    this.controller.show(context, data);
                } else if (data.getStyle() == 1) {
                    this.downloadImage(context, data);
                    this.controller.showWithLargeIcon(context, data);
                } else if (data.getStyle() == 2) {
                    this.downloadImage(context, data);
                    this.controller.showWithBigPicture(context, data);
                }

                NotificationStorage.markShown(context, data.getTaskId());
                QikuLogger.warn("NotificationHelper", "show " + data.getTaskId());
                return true;
            }
        } else {
            QikuLogger.info("NotificationHelper", "controller not init");
            return false;
        }
    }

    /**
     * Removes the first pending entry with this task id from memory only, leaving EventStore
     * untouched. Returns false when the list is not loaded yet or has no match.
     */
    public boolean removeLocalNotification(long taskId) {
        synchronized(this.lock) {
            boolean result;
            try {
                if (this.localNotifications != null) {
                    Iterator iterator = this.localNotifications.iterator();

                    NotificationData data;
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }

                        data = (NotificationData)iterator.next();
                    } while(data.getTaskId() != taskId);

                    QikuLogger.info("NotificationHelper", "delete cache notification " + data.getTaskId());
                    iterator.remove();
                    return true;
                }

                result = false;
            } catch (Exception e) {
                QikuLogger.errorWithException("NotificationHelper", e);
                return false;
            }

            return result;
        }
    }

    /**
     * Cancels the posted notification and drops its expiry entry, then cleanCache reschedules the
     * alarm for whatever remains.
     */
    public void cancelNotificationById(Context context, long taskId) {
        NotificationController.cancelNotification(context, taskId);
        this.cleanCache(context, String.valueOf(taskId));
    }

    /**
     * Example: with the next alarm at 500, an entry ending at 300 moves the alarm to 300, while
     * one ending at 800 only joins the map. A repeated task id overwrites its earlier end time.
     * The map is saved after each change.
     */
    public void cacheNotification(Context context, NotificationData data) {
        synchronized(this.cachedNotifications) {
            try {
                this.cachedNotifications.put(String.valueOf(data.getTaskId()), data.getShowEndTime());
                if (this.nextAlarmTime == 0L || this.nextAlarmTime > data.getShowEndTime()) {
                    this.nextAlarmTime = data.getShowEndTime();
                    AlarmScheduler.scheduleExpire(context, this.nextAlarmTime);
                }

                NotificationStorage.saveExpireTimes(context, this.cachedNotifications);
            } catch (Exception e) {
                QikuLogger.errorWithException("NotificationHelper", e);
            }

        }
    }

    /**
     * Removes taskId when one is given, cancels every entry whose end time has passed and finds
     * the earliest remaining end time. The alarm is rescheduled only when that time differs from
     * nextAlarmTime, and then the map is saved. Example: entries end at 200 and 900, now is 300
     * and the alarm is at 200; the first entry is cancelled and removed and the alarm moves to
     * 900. With nothing left, earliestTime stays 0 and is stored and scheduled as such.
     */
    public void cleanCache(Context context, String taskId) {
        // This emptiness check happens before the lock is taken, so an empty map returns without
        // touching the alarm or storage.
        if (this.cachedNotifications.length() != 0) {
            synchronized(this.cachedNotifications) {
                long earliestTime;
                if (!TextUtils.isEmpty(taskId) && this.cachedNotifications.has(taskId)) {
                    this.cachedNotifications.remove(taskId);
                }

                earliestTime = 0L;
                Iterator iterator = this.cachedNotifications.keys();

                while(iterator.hasNext()) {
                    try {
                        String key = (String)iterator.next();
                        long time = this.cachedNotifications.getLong(key);
                        if (time < System.currentTimeMillis()) {
                            NotificationController.cancelNotification(context, Long.parseLong(key));
                            iterator.remove();
                        } else if (0L == earliestTime || earliestTime > time) {
                            earliestTime = time;
                        }
                    } catch (Exception e) {
                        QikuLogger.errorWithException("NotificationHelper", e);
                    }
                }

                if (0L != this.nextAlarmTime && this.nextAlarmTime == earliestTime) {
                    if (this.cachedNotifications.length() == 0) {
                        this.nextAlarmTime = 0L;
                    }
                } else {
                    this.nextAlarmTime = earliestTime;
                    AlarmScheduler.scheduleExpire(context, earliestTime);
                }

                NotificationStorage.saveExpireTimes(context, this.cachedNotifications);
            }

        }
    }

    /**
     * Cancels any posted copy, drops the pending entry from memory and EventStore, and deletes its
     * images. It then reports one of three outcomes: removed while still pending, already shown
     * according to NotificationStorage, or neither.
     */
    public void stopNotification(Context context, NotificationData data) {
        QikuLogger.warn("NotificationHelper", "stop notification=" + data.getTaskId());
        getInstance().cancelNotificationById(context, data.getTaskId());
        boolean removed = getInstance().removeLocalNotification(data.getTaskId());
        EventStore.delete(context, data.getTaskId());
        getInstance().deleteImages(context, data);
        if (removed) {
            (new ReportHelper.StopEvent(data.getMsgId(), "1", null)).send(context);
        } else if (NotificationStorage.isShown(context, data.getTaskId())) {
            (new ReportHelper.StopEvent(data.getMsgId(), "0", "2")).send(context);
        } else {
            (new ReportHelper.StopEvent(data.getMsgId(), "0", "1")).send(context);
        }

    }
}
