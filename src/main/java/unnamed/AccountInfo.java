/*
 * Holds a logged-in user's ids, access token and app settings in mutable fields. copy() duplicates
 * them field by field, but only when uid and accessToken are both non-empty.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 登录的账户信息
 */

public class AccountInfo
{
    private String platform;
    private String accessToken;
    private String uid;
    private String appId;
    private String appKey;
    private String notifyUrl;
    private String tUid;

    /**
     * platform starts as a fixed string, and every other field stays null until its setter runs.
     */
    public AccountInfo()
    {
        platform = "360";
    }

    /**
     * Only uid and accessToken are required, and TextUtils.isEmpty rejects null and "" alike.
     * tUid, appId, appKey and notifyUrl may be empty and still pass.
     */
    private boolean checkAccount()
    {
        if (TextUtils.isEmpty(uid))
            return false;
        if (TextUtils.isEmpty(accessToken))
            return false;
        return true;
    }

    public String getPlatform()
    {
        return platform;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getAppKey()
    {
        return appKey;
    }

    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }

    public String getNotifyUrl()
    {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl)
    {
        this.notifyUrl = notifyUrl;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getTUid()
    {
        return tUid;
    }

    public void setTUid(String tUid)
    {
        this.tUid = tUid;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    /**
     * Copies all seven fields, platform included, through the setters. A failed check throws
     * IllegalArgumentException instead of returning null, so callers must be ready to catch it.
     */
    public final AccountInfo copy()
    {
        if (checkAccount())
        {
            AccountInfo copy = new AccountInfo();
            copy.setTUid(getTUid());
            copy.setPlatform(getPlatform());
            copy.setAppId(getAppId());
            copy.setAppKey(getAppKey());
            copy.setAccessToken(getAccessToken());
            copy.setUid(getUid());
            copy.setNotifyUrl(getNotifyUrl());
            return copy;
        }
        throw new IllegalArgumentException("can't copy original object for user's account");
    }

}
