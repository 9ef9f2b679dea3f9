/*
 * Static helpers turn download commands into Intents that carry an int "type" (100 add, 101 start,
 * 102 pause, 104 resume all, 106 remove) plus either an "id" or a serialized DownloadInfo under
 * "data". onStartCommand dispatches these commands to one DownloadTaskManager held in a static
 * field. The manager is created on the first command, and onDestroy cancels and drops it.
 * startDownload and checkTasks skip calls made within 1000 ms of the last recorded startDownload.
 * initDownloader creates the notification channel on Android O and later and initializes
 * DownloadUtil.
 */
package com.qc.sdk.sr.dl;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.qc.sdk.sr.dl.domain.DownloadInfo;

import unnamed.DownloadTaskManager;
import unnamed.DownloadTaskManagerFactory;
import unnamed.DownloadUtil;

/***
 * downloader
 */
public class DownloadService extends Service {
    public static boolean enabled = false;
    /**
     * Static so that it outlives single commands; onStartCommand creates it and onDestroy clears
     * it.
     */
    private static DownloadTaskManager manager;
    /**
     * Set only by startDownload after startService returns; checkTasks reads it but does not
     * update it.
     */
    private static long lastStartTime;
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * On API 23 and later each storage permission is checked. As soon as one is missing, both are
     * requested together and the loop stops. Below API 23 nothing is checked, since permissions
     * are granted at install time.
     */
    public static void requestStoragePermission(Activity activity) {
        for (String permission : storagePermissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    DownloadUtil.log("request permission=====>");
                    requestPermissions(activity);
                    return;
                }
            }
        }
    }

    public static void checkTasks(Context context) {
        try {
            // Skips the resume-all command when a download started less than a second ago; for
            // example, lastStartTime 5000 and now 5600 gives 600 < 1000.
            if (System.currentTimeMillis() - lastStartTime < 1000) {
                return;
            }
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("type", 104);
            context.startService(intent);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void startDownload(Context context, DownloadInfo downloadInfo) {
        try {
            // A second download request within 1000 ms of the previous one is dropped silently.
            // The time is recorded only after startService succeeds, so a call that throws does
            // not start the throttle.
            if (System.currentTimeMillis() - lastStartTime < 1000) {
                return;
            }
            Intent intent = new Intent(context, DownloadService.class);
            Bundle bundle = new Bundle();
            // The DownloadInfo travels as a Serializable under "data", which onStartCommand reads
            // back.
            bundle.putSerializable("data", downloadInfo);
            intent.putExtras(bundle);
            intent.putExtra("type", 100);
            context.startService(intent);
            lastStartTime = System.currentTimeMillis();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void removeTaskById(Context context, String id) {
        try {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("id", id);
            intent.putExtra("type", 106);
            context.startService(intent);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    private static void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
    }

    private static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 10 identifies this request in the activity's permission result
            // callback.
            activity.requestPermissions(storagePermissions, 10);
        }
    }

    public static void initDownloader(Context context) {
        // Notification channels exist only from Android O; IMPORTANCE_MIN gives the channel the
        // lowest notification importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, "qcdl", "QC_DOWNLOAD",
                    NotificationManager.IMPORTANCE_MIN);
        }
        DownloadUtil.init(context);
    }

    public static void startTaskById(Context context, String id) {
        try {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("id", id);
            intent.putExtra("type", 101);
            context.startService(intent);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void pauseTaskById(Context context, String id) {
        try {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("id", id);
            intent.putExtra("type", 102);
            context.startService(intent);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelling before clearing the field means that the next command builds a fresh manager.
        if (manager != null) {
            manager.cancelAll();
            manager = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created lazily, so the first command of any type builds the manager before it is
        // dispatched.
        if (manager == null) {
            manager = DownloadTaskManagerFactory.create(this, null);
        }
        // The system passes a null intent when it restarts a sticky service, and any stored tasks
        // are then resumed.
        if (intent == null) {
            if (manager.getAllTasks().size() > 0) {
                manager.resumeAll();
            }
            // START_STICKY asks the system to recreate the service after it is killed, which leads
            // back into the null-intent branch above.
            return Service.START_STICKY;
        }
        int type = intent.getIntExtra("type", 0);
        // Only types 100 to 106 are handled; anything else, including a missing type read as 0, is
        // ignored.
        if (type < 100 || type > 106) {
            return Service.START_STICKY;
        }
        Bundle bundle = intent.getExtras();
        DownloadInfo downloadInfo = null;
        if (bundle != null) {
            // Only types 100 and 103 use this value; it stays null when there is no bundle or no
            // "data" extra.
            downloadInfo = (DownloadInfo) bundle.getSerializable("data");
        }
        String id = intent.getStringExtra("id");
        switch (type) {
            case 100:
                if (downloadInfo == null) {
                    return Service.START_STICKY;
                }
                manager.addTask(downloadInfo);
                break;
            case 101:
                if (id == null) {
                    return Service.START_STICKY;
                }
                // Rather than building a new DownloadInfo, this re-adds each stored task whose id
                // matches.
                for (DownloadInfo task : manager.getAllTasks()) {
                    if (id.equals(task.getId())) {
                        manager.addTask(task);
                    }
                }
                break;
            case 102:
                if (id == null) {
                    return Service.START_STICKY;
                }
                manager.pauseTask(id);
                break;
            case 103:
                if (downloadInfo == null) {
                    return Service.START_STICKY;
                }
                manager.updateTask(downloadInfo);
                break;
            case 104:
                if (manager.getAllTasks().size() > 0) {
                    manager.resumeAll();
                }
                break;
            case 105:
                // Type 105 clears every task and needs neither an id nor data.
                manager.clearAll();
                break;
            case 106:
                if (id == null) {
                    return Service.START_STICKY;
                }
                manager.removeTask(id);
                break;
        }
        return Service.START_STICKY;
    }
}
