/*
 * Holds one scheduled theme-trial job: job ID, resource path, start time, trial period, pending
 * job IDs and the theme entry. Instances are made only through Builder, whose build() constructs
 * the object and then validates it. The expiry time is derived as startMillis + periodMillis.
 */
package com.dalrira.android.thememall.external.charge.persist;

import android.text.TextUtils;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.TimeUtils;

/**
 * 可持久化的任务信息类
 */
public class PersistableJobInfo {
    private final int jobId;
    private final String resPath;
    private final long startMillis;
    private final long periodMillis;

    /**
     * Stored by reference from the builder, not copied.
     */
    private List<Integer> pendingJobIdList;
    private ThemeEntry mThemeEntry;

    private PersistableJobInfo(Builder builder) {
        jobId = builder.jobId;
        resPath = builder.resPath;
        startMillis = builder.startMillis;
        periodMillis = builder.periodMillis;
        pendingJobIdList = builder.pendingJobIdList;
        mThemeEntry = builder.themeEntry;
    }

    public int getJobId() {
        return jobId;
    }

    /**
     * 该主题到期的精确时间
     */
    public long getExpireMillis() {
        // For example, startMillis 1,000,000 and periodMillis 3,600,000 give an expiry of
        // 4,600,000 ms.
        return startMillis + periodMillis;
    }

    public ThemeEntry getThemeEntry() {
		return mThemeEntry;
	}
    
    @Override
    public String toString() {
        // The theme entry is not included in this string.
        return "PersistableJobInfo{"
                + "jobId=" + jobId
                + ", resPath='" + resPath + '\''
                + ", startMillis=" + startMillis
                + ", periodMillis=" + periodMillis
                + ", pendingJobIdList=" + pendingJobIdList + '}';
    }

    public static class Builder {
        private int jobId;
        private String resPath;
        /**
         * Defaults to the NTP time taken when the builder is created, not when build() is called.
         */
        private long startMillis = TimeUtils.getInstance().getNtpTime();
        private long periodMillis;
        private List<Integer> pendingJobIdList;
        private ThemeEntry themeEntry;

        public Builder setJobId(int jobId) {
            this.jobId = jobId;
            return this;
        }

        public Builder setResPath(String resPath) {
            this.resPath = resPath;
            return this;
        }

        public Builder setStartMillis(long startMillis) {
            this.startMillis = startMillis;
            return this;
        }

        public Builder setPeriodMillis(long periodMillis) {
            this.periodMillis = periodMillis;
            return this;
        }

        public Builder setPendingJobIdList(List<Integer> pendingJobIdList) {
            this.pendingJobIdList = pendingJobIdList;
            return this;
        }
        
        public Builder setThemeEntry(ThemeEntry entry) {
            this.themeEntry = entry;
            return this;
        }
        
        /**
         * The object is built first and its fields are checked afterwards. jobId must be 1 to
         * Integer.MAX_VALUE - 1, resPath must be non-empty, startMillis must be positive, and
         * periodMillis may not exceed 72 hours (259,200,000 ms). Any failure throws
         * IllegalArgumentException, and the built object is discarded.
         */
        public PersistableJobInfo build() {
            PersistableJobInfo info = new PersistableJobInfo(this);

            if (info.jobId <= 0 || info.jobId >= Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid jobId -> " + jobId);
            }
            if (TextUtils.isEmpty(info.resPath)) {
                throw new IllegalArgumentException("resPath must NOT be empty");
            }
            if (info.startMillis <= 0) {
                throw new IllegalArgumentException("Invalid startMillis -> " + startMillis);
            }
            if (info.periodMillis > TimeUnit.HOURS.toMillis(72)) {
                throw new IllegalArgumentException("Too large period -> " + periodMillis);
            }

            return info;
        }
    }
}
