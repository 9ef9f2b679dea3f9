/*
 * Keeps push notifications waiting to be shown as rows of the notification table that PushConfig
 * names. save flattens a notification and its open operation into one row, and loadAll rebuilds
 * both objects from every row. delete drops rows by task id. All access goes through the content
 * resolver, so callers in other processes see the same rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalrira.pushnotification.model.NotificationOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Push notifications waiting to be shown, kept in the notification table of DBPushProvider.
 */
public class EventStore {

    /**
     * Booleans are stored as 1 or 0, and the operation's fields go into the same row as the
     * notification.
     */
    public static void save(Context context, NotificationData data) {
        NotificationOperation operation = data.getOperation();
        ContentValues values = new ContentValues();
        values.put("msgid", data.getMsgId());
        values.put("appVersion", data.getAppVersion());
        values.put("sdkVersion", data.getSdkVersion());
        values.put("appId", data.getAppId());
        values.put("taskId", data.getTaskId());
        values.put("style", data.getStyle());
        values.put("notifyTitle", data.getTitle());
        values.put("notifyText", data.getText());
        values.put("logoUrl", data.getLogoUrl());
        values.put("imgUrl", data.getImgUrl());
        values.put("isRing", data.isRing() ? 1 : 0);
        values.put("isVibrate", data.isVibrate() ? 1 : 0);
        values.put("clearable", data.isClearable() ? 1 : 0);
        values.put("isForceOnScreen", data.isForceOnScreen() ? 1 : 0);
        values.put("triggerCondition", data.getTriggerCondition());
        values.put("showBeginTime", data.getShowBeginTime());
        values.put("showEndTime", data.getShowEndTime());
        values.put("redDot", data.getRedDot());
        // The operation's msgid and taskId are not stored separately; loadAll copies them back
        // from the notification's own columns.
        values.put("pushOperation", operation.getOpenType());
        values.put("appPacket", operation.getPackageName());
        values.put("action", operation.getAction());
        values.put("url", operation.getUrl());
        values.put("isAdOnOpen", operation.getAdOnOpen());
        values.put("contentId", operation.getContentId());
        context.getContentResolver().insert(PushConfig.tableUri(context, "notification"), values);
    }

    /**
     * All stored notifications in the order they were saved.
     */
    public static List<NotificationData> loadAll(Context context) {
        List<NotificationData> list = new ArrayList<NotificationData>();
        // Sorting by _id returns rows in insertion order. A null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(PushConfig.tableUri(context, "notification"), null, null, null, "_id");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                NotificationData data = new NotificationData();
                // getColumnIndexOrThrow throws if the table lacks a column, so a schema change
                // without a matching change here makes loading fail.
                data.setMsgId(cursor.getString(cursor.getColumnIndexOrThrow("msgid")));
                data.setAppVersion(cursor.getInt(cursor.getColumnIndexOrThrow("appVersion")));
                data.setSdkVersion(cursor.getInt(cursor.getColumnIndexOrThrow("sdkVersion")));
                data.setAppId(cursor.getLong(cursor.getColumnIndexOrThrow("appId")));
                data.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
                data.setStyle(cursor.getInt(cursor.getColumnIndexOrThrow("style")));
                data.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("notifyTitle")));
                data.setText(cursor.getString(cursor.getColumnIndexOrThrow("notifyText")));
                data.setLogoUrl(cursor.getString(cursor.getColumnIndexOrThrow("logoUrl")));
                data.setImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("imgUrl")));
                // The stored 1 or 0 goes back to the setters as an int.
                data.setRing(cursor.getInt(cursor.getColumnIndexOrThrow("isRing")));
                data.setVibrate(cursor.getInt(cursor.getColumnIndexOrThrow("isVibrate")));
                data.setClearable(cursor.getInt(cursor.getColumnIndexOrThrow("clearable")));
                data.setForceOnScreen(cursor.getInt(cursor.getColumnIndexOrThrow("isForceOnScreen")));
                data.setTriggerCondition(cursor.getInt(cursor.getColumnIndexOrThrow("triggerCondition")));
                data.setShowBeginTime(cursor.getLong(cursor.getColumnIndexOrThrow("showBeginTime")));
                data.setShowEndTime(cursor.getLong(cursor.getColumnIndexOrThrow("showEndTime")));
                data.setRedDot(cursor.getInt(cursor.getColumnIndexOrThrow("redDot")));
                // The notification's own operation object is filled in place and not replaced.
                NotificationOperation operation = data.getOperation();
                operation.setMsgId(data.getMsgId());
                operation.setTaskId(data.getTaskId());
                operation.setOpenType(cursor.getInt(cursor.getColumnIndexOrThrow("pushOperation")));
                operation.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("appPacket")));
                operation.setAction(cursor.getString(cursor.getColumnIndexOrThrow("action")));
                operation.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                operation.setAdOnOpen(cursor.getInt(cursor.getColumnIndexOrThrow("isAdOnOpen")));
                operation.setContentId(cursor.getString(cursor.getColumnIndexOrThrow("contentId")));
                list.add(data);
            }
        } finally {
            // Closed in finally so a column error does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    /**
     * Removes every row with this task id, not only one.
     */
    public static void delete(Context context, long taskId) {
        context.getContentResolver().delete(PushConfig.tableUri(context, "notification"), "taskId=?",
                new String[] {String.valueOf(taskId)});
    }
}
