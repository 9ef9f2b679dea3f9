/*
 * Serializable record of one download task, carried in Intents to DownloadService, with status
 * codes 0 to 7 and a Builder that assigns the id. Equality and hash code depend only on id, so two
 * objects for the same task match in sets and lookups whatever their progress or status. The
 * withNotify and autoInstall flags also have int forms (1 or 0). supportRanges is stored as an int
 * where 0 means ranges are supported. The static getProgress and getStatus look up state in
 * DownloadUtil by id instead of reading an instance.
 */
package com.qc.sdk.sr.dl.domain;

import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.sr.dl.exception.DownloadException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

import unnamed.DownloadUtil;
import unnamed.CryptoUtil;

/***
 * download info
 */
public class DownloadInfo implements Serializable {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 6;
    public static final int STATUS_REMOVED = 7;
    public static final String INFO_BREAKER = ">>";
    public static final String DOWNLOAD_CALLBACK_ACTION = "com.qc.sdk.qm.dl.CALLBACK";
    public static final String DOWNLOAD_STATUS_ACTION = "com.qc.sdk.qm.dl.st.CALLBACK";


    /**
     * Starts as an empty string, so hashCode works on an instance whose id was never set.
     */
    private String id = "";
    private String uri = "";
    private String path = "";
    private long progress;
    private long size;
    /**
     * Meant to hold one of the STATUS_ constants; isPause compares it only with STATUS_PAUSED.
     */
    private int status;
    private String extraInfo = "";
    private String pkgname = "";
    private long createAt;
    private String title = "";
    private String icon = "";
    private boolean withNotify = true;
    private boolean autoInstall = true;
    private String suffix = "";
    /**
     * Stays null until setDownloadThreadInfos is called; the Builder never sets it.
     */
    private List<DownloadThreadInfo> downloadThreadInfos;
    /**
     * 0 means ranges are supported and any other value means they are not; isSupportRanges and
     * setSupportRanges(boolean) follow this mapping.
     */
    private int supportRanges;
    private DownloadException exception;
    private int level = 0;

    public static int getProgress(Context context, String id) {
        return DownloadUtil.getProgress(context, id);
    }

    public static int getStatus(Context context, String id) {
        return DownloadUtil.getStatus(context, id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The classes must match exactly, so a subclass instance never equals a DownloadInfo.
        if (obj == null || DownloadInfo.class != obj.getClass()) return false;
        DownloadInfo that = (DownloadInfo) obj;
        // TextUtils.equals also treats two null ids as equal.
        return TextUtils.equals(id, that.id);
    }

    /**
     * Int form of the flag, always 1 or 0.
     */
    public int getAutoInstall() {
        return autoInstall ? 1 : 0;
    }

    public long getCreateAt() {
        return createAt;
    }

    public List<DownloadThreadInfo> getDownloadThreadInfos() {
        return downloadThreadInfos;
    }

    public DownloadException getException() {
        return exception;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getPath() {
        return path;
    }

    public String getPkgname() {
        return pkgname;
    }

    public long getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getSupportRanges() {
        return supportRanges;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public int getWithNotify() {
        return withNotify ? 1 : 0;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing only id.
        return id.hashCode();
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isPause() {
        return status == STATUS_PAUSED;
    }

    public boolean isSupportRanges() {
        // True only for 0: setSupportRanges(true) stores 0 and setSupportRanges(false) stores 1.
        return supportRanges == 0;
    }

    public boolean isWithNotify() {
        return withNotify;
    }

    /**
     * Any non-zero value counts as true; for example, 2 gives true and getAutoInstall then returns
     * 1.
     */
    public void setAutoInstall(int autoInstall) {
        this.autoInstall = autoInstall != 0;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setDownloadThreadInfos(List<DownloadThreadInfo> downloadThreadInfos) {
        this.downloadThreadInfos = downloadThreadInfos;
    }

    public void setException(DownloadException exception) {
        this.exception = exception;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setSupportRanges(int supportRanges) {
        this.supportRanges = supportRanges;
    }

    public void setSupportRanges(boolean supportRanges) {
        this.supportRanges = supportRanges ? 0 : 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Any non-zero value counts as true, so getWithNotify returns only 1 or 0.
     */
    public void setWithNotify(int withNotify) {
        this.withNotify = withNotify != 0;
    }

    public void setWithNotify(boolean withNotify) {
        this.withNotify = withNotify;
    }

    /**
     * The Builder writes uri, pkgname, title, icon, suffix and both flags straight into a single
     * DownloadInfo, and holds idPrefix and extraInfo until build. Every build call returns that
     * same instance.
     */
    public static final class Builder {
        /**
         * The JSON arrays given to cookies, params, extras and threadRanges stay on the builder;
         * build reads only uri, pkgname, idPrefix and extraInfo.
         */
        private JSONArray cookies;
        private JSONArray params;
        private JSONArray extras;
        private JSONArray threadRanges;
        private String idPrefix = "";
        private String extraInfo = "";

        private DownloadInfo info = new DownloadInfo();

        public Builder uri(String url) {
            info.setUri(url);
            return this;
        }

        public Builder threadRanges(JSONArray threadRanges) {
            this.threadRanges = threadRanges;
            return this;
        }

        public Builder autoInstall(boolean autoInstall) {
            info.setAutoInstall(autoInstall);
            return this;
        }

        public DownloadInfo build() {
            // An empty or null uri fails with DownloadException code 0 before createAt, id or
            // suffix are set.
            if (TextUtils.isEmpty(info.getUri())) {
                throw new DownloadException(0, "uri cannot be null.");
            }
            info.setCreateAt(System.currentTimeMillis());
            // Without a prefix the id is the md5 of the uri, so building the same uri twice gives
            // equal infos. With a prefix the id is the md5 of prefix + pkgname + salt, and the uri
            // plays no part; for example, prefix "p" and pkgname "a.b" hash "pa.b" followed by the
            // salt.
            info.setId(CryptoUtil.md5(TextUtils.isEmpty(idPrefix) ? info.getUri() : idPrefix + info.getPkgname() + DownloadUtil.getSalt()));
            // A package name forces the suffix to "apk" and replaces any value set through
            // suffix().
            if (!TextUtils.isEmpty(info.getPkgname())) {
                info.setSuffix("apk");
            }
            // extraInfo is copied only here, so calling extraInfo after build changes the info
            // only if build is called again.
            info.setExtraInfo(extraInfo);
            return info;
        }

        public Builder idPrefix(String prefix) {
            this.idPrefix = prefix;
            return this;
        }

        public Builder cookies(JSONArray cookies) {
            this.cookies = cookies;
            return this;
        }

        public Builder withNotify(boolean withNotify) {
            info.setWithNotify(withNotify);
            return this;
        }

        public Builder pkgname(String pkgname) {
            info.setPkgname(pkgname);
            return this;
        }

        public Builder params(JSONArray params) {
            this.params = params;
            return this;
        }

        public Builder title(String title) {
            info.setTitle(title);
            return this;
        }

        public Builder extras(JSONArray extras) {
            this.extras = extras;
            return this;
        }

        public Builder icon(String icon) {
            info.setIcon(icon);
            return this;
        }

        public Builder suffix(String suffix) {
            info.setSuffix(suffix);
            return this;
        }

        public Builder extraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }
    }
}
