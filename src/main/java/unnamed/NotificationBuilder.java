/*
 * Declares a setter-style contract for assembling an Android Notification. Callers set the title,
 * text, icons, intents, progress and flags one call at a time, then call build to get the result.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 通知构建接口
 */
public interface NotificationBuilder {

    void setWhen(long when);

    void setShowWhen(boolean showWhen);

    void setUsesChronometer(boolean usesChronometer);

    /**
     * Returns the Notification assembled from the values set before this call.
     */
    Notification build();

    void setLargeIcon(Bitmap largeIcon);

    void setContentText(CharSequence text);

    void setExtras(Bundle bundle);

    void setProgress(int max, int progress, boolean indeterminate);

    void setFullScreenIntent(PendingIntent intent, boolean highPriority);

    void setPriority(int pri);

    void setAutoCancel(boolean autoCancel);

    void setContentTitle(CharSequence title);

    void setBigPicture(Bitmap picture);

    void setSmallIcon(int icon);

    void setSilent(boolean silent);

    void setContentIntent(PendingIntent contentIntent);

    void setDeleteIntent(PendingIntent deleteIntent);

    void setOngoing(boolean ongoing);

    void setOnlyAlertOnce(boolean onlyAlertOnce);

}
