/*
 * Schedules the persisted periodic job that runs TrialJobService, and reads JobScheduler's pending
 * jobs. scheduleJob calls hasPendingJob first so that an existing job keeps its schedule. It then
 * builds the job with buildJobInfo, whose period depends on TrialDebug.debugEnabled.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dalrira.android.thememall.external.charge.TrialJobService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrialJobHelper {

    /**
     * Fixed id used by both scheduling and the pending check. Any other job of this app scheduled
     * with the same id would replace it.
     */
    private static final int JOB_ID = 9527;
    private static final String TAG = "TrialJobHelper";

    /**
     * Scans every pending job of this app. The int job id is widened to long before the
     * comparison.
     */
    public static boolean hasPendingJob(Context context, long jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (job.getId() == jobId) {return true;}
            }
        }
        return false;
    }

    public static List<Integer> getPendingJobIds (Context context) {
        final List<Integer> list = new ArrayList<>();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                list.add(
                    job.getId()
                );
            }
        }
        return list;
    }

    public static void scheduleJob (Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            // Scheduling the same id again would replace the pending job and restart its period,
            // so an existing job is left alone.
            if (hasPendingJob(context, JOB_ID)) {
                QikuLogger.debug(TAG, "9527 within PendingJobs already, keep monitoring");
            } else {
                int success = scheduler.schedule(buildJobInfo(context));
                if (success == JobScheduler.RESULT_SUCCESS) { // 1
                    QikuLogger.debug(TAG, "JobScheduler schedule result RESULT_SUCCESS");
                }
            }
        }
    }


    private static JobInfo buildJobInfo (Context context) {
        final JobInfo.Builder builder = new JobInfo.Builder(
                JOB_ID,
                new ComponentName(context, TrialJobService.class)
        );

        // todo 移除魔术值
        // 重启后不丢失Job任务
        builder.setPersisted(true);

        final long periodicInterval;

        // One hour normally, 15 minutes in debug mode. Fifteen minutes is the shortest period the
        // platform allows on newer releases.
        if (!TrialDebug.debugEnabled) {
            periodicInterval = TimeUnit.HOURS.toMillis(1);
        } else {
            periodicInterval = TimeUnit.MINUTES.toMillis(15);
        }

        // The overload that takes a flex time exists from API 24; older releases set only the
        // period.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setPeriodic(periodicInterval, 0);
        } else {
            builder.setPeriodic(periodicInterval);
        }

        builder.setBackoffCriteria(0, JobInfo.BACKOFF_POLICY_LINEAR);

        return builder.build();
    }



    
}
