package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.util.Base64;

import com.dalrira.android.thememall.external.push.MBuilder;

public class BubbleTipNotifier {
    private static final String BUBBLE_TIP_TYPE = "bubbletip";
    private static final String UNREAD_AUTHORITY = "com.dalrira.android.launcher3.unread";
    private static final String KEY_PKG_NAME = "pkgName";
    private static final String KEY_CLASS_NAME = "className";
    private static final String KEY_PROFILE_ID = "profileId";
    private static final String KEY_SHOW_NUM = "showNum";
    public static final Uri CONTENT_URI;
    static {
        CONTENT_URI = Uri.parse("content://" + UNREAD_AUTHORITY + "/" + BUBBLE_TIP_TYPE);
    }

    private final Context context;
    private final int notificationId;
    private final NotificationManager notificationManager;
    private final NotificationBuilder builder;

    public BubbleTipNotifier(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new MBuilder(context);
    }

    /**
     * 更新气泡角标
     */
    public static void updateUnreadBadge(final Context context, int num) {
        final int showNum;
        if (DeviceUtil.isAboveMarshmallow() && num != 0){
            showNum = -1;
        }else {
            showNum = num;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return updateBadge(params);
            }

            protected String updateBadge(Void... params) {
                Uri uri = CONTENT_URI;
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                final long profileId = userManager.getSerialNumberForUser(Process.myUserHandle());
                final String packageName = context.getPackageName();
                final String className = packageName +".app.QikuShowActivity";
                ContentResolver contentResolver = context.getContentResolver();

                Cursor cursor = contentResolver.query(uri, null, KEY_PKG_NAME + "=? and " + KEY_CLASS_NAME + "=? and " + KEY_PROFILE_ID + "=?", new String[] { packageName, className, profileId + "" }, null);
                if (cursor != null) {
                    try {
                        ContentValues values;
                        if (cursor.getCount() == 0) {
                            values = new ContentValues();
                            values.put(KEY_PKG_NAME, packageName);
                            values.put(KEY_CLASS_NAME, className);
                            values.put(KEY_PROFILE_ID, profileId);
                            values.put(KEY_SHOW_NUM, showNum);
                            contentResolver.insert(uri, values);
                        } else {
                            values = new ContentValues();
                            values.put(KEY_SHOW_NUM, showNum);
                            contentResolver.update(uri, values, KEY_PKG_NAME + "=? and " + KEY_CLASS_NAME + "=? and " + KEY_PROFILE_ID + "=?", new String[] { packageName, className, profileId + "" });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * 重置气泡角标为0
     */
    public static void resetUnreadBadge(Context context) {
        updateUnreadBadge(context, 0);
    }

    public Context getContext() {
        return context;
    }

    public void showOngoing(boolean ongoing) {
        if (!ongoing) {
            return;
        }

        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        builder.setAutoCancel(false);
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setTitle(String title) {
        builder.setContentTitle(title);
    }

    public void setTitleRes(int id) {
        setTitle(context.getString(id));
    }

    public void setContentText(String contentText) {
        builder.setContentText(contentText);
    }

    public void setAutoCancel(boolean onlyAlertOnce) {
        builder.setOnlyAlertOnce(onlyAlertOnce);
    }

    public void setSmallIcon(int iconResId) {
        if (iconResId > 0) {
            builder.setSmallIcon(iconResId);
        }
    }

    /**
     * 设置通知图标、气泡数量
     */
    public void setIconWithNumber(int number, Bitmap icon) {
        if (number > 0) {
            builder.setSmallIcon(number);
        }
        if (icon != null && !icon.isRecycled()) {
            builder.setLargeIcon(icon);
        }
    }

    /**
     * 清除进度条
     */
    public void clearProgress() {
        builder.setProgress(0, 0, false);
    }

    /**
     * @param silent 不提醒処理
     */
    public void setOnlyAlertOnce(boolean silent) {
        builder.setSilent(silent);
    }

    public void setProgress(int progress) {
        builder.setProgress(100, progress, false);
    }

    public void setSilentMode(boolean isSilentMode) {
        setAutoCancel(!isSilentMode);
        setOnlyAlertOnce(isSilentMode);
    }

    /**
     * 设置通知event
     */
    public void setContentIntent(Intent broadcastIntent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
    }

    /**
     * 设置悬浮通知
     */
    public void setFullScreenIntent(Intent broadcastIntent) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setFullScreenIntent(pendingIntent, true);
    }

    /**
     * 设置气泡通知action
     * 【用法】在setTitle(), setContentText()等之后顺序调用，调用后会show并发出通知
     */
    public void setClickAction(PendingIntent intent) {
        builder.setContentIntent(intent);

        long timestamp = System.currentTimeMillis();
        builder.setWhen(timestamp);
        Bundle bundle = new Bundle();
        bundle.putString("theme", buildThemeToken(timestamp));
        builder.setExtras(bundle);

        show();
    }

    public void setClickActionWithIcon(PendingIntent intent, Bitmap icon) {
        builder.setBigPicture(icon);
        setClickAction(intent);
    }

    public void show() {
        // level 2
        builder.setPriority(2);

        notificationManager.notify(notificationId, builder.build());
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }

    private String buildThemeToken(long timestamp) {
        long theme = timestamp * 15;
        theme = theme / 4;
        theme = theme + 2017;
        theme = theme + timestamp / 6;

        byte[] bytes;
        try {
            bytes = String.valueOf(theme).getBytes("UTF-8");
        } catch (Exception e) {
            bytes = String.valueOf(theme).getBytes();
        }

        for (int i = bytes.length - 1; i > 0; i--) {
            bytes[i] = (byte) (bytes[i] + bytes[bytes.length - 1 - i]);
        }

        return Base64.encodeToString(bytes, 0).replaceAll("\r|\n|=", "");
    }
}
