// Stand-in for the push SDK's notification operation: what a tap on a push notification opens, carried in the notification's intents.
package com.dalrira.pushnotification.model;

import java.io.Serializable;

public class NotificationOperation implements Serializable {
    private String msgId;
    private long taskId;
    /** -1 stop, 1 open the package's app, 2 open an activity by action, 3 send a broadcast by action, 4 open the url; others open this app. */
    private int openType;
    private String packageName;
    private String action;
    private String url;
    private int adOnOpen;
    private String contentId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAdOnOpen() {
        return adOnOpen;
    }

    public void setAdOnOpen(int adOnOpen) {
        this.adOnOpen = adOnOpen;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
