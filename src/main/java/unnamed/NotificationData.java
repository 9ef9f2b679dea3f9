/*
 * A mutable holder of one push message's fields, filled through setters and read back through
 * getters; the ring, vibrate, clearable and force-on-screen flags are set as ints but read as
 * booleans that are true only for exactly 1.
 */
package unnamed;

import com.dalrira.pushnotification.model.NotificationOperation;

/**
 * One push notification as the push SDK delivers it: what to show, when, and the operation a tap
 * runs. Flags are kept as the 0/1 integers the message carries.
 */
public class NotificationData {
    private String msgId;
    private int appVersion;
    private int sdkVersion;
    private long appId;
    private long taskId;
    private int style;
    private String title;
    private String text;
    private String logoUrl;
    private String imgUrl;
    private int ring;
    private int vibrate;
    /**
     * Starts at 1, so a notification counts as clearable until a message sets another value; the
     * other three flags start at 0 and read false.
     */
    private int clearable = 1;
    private int forceOnScreen;
    private int triggerCondition;
    private long showBeginTime;
    private long showEndTime;
    /**
     * Unlike the four flags, the red dot value is handed back as the raw int, with no boolean
     * reading.
     */
    private int redDot;
    /**
     * Created with the object and never replaced: there is no setter, so callers fill the tap
     * operation by changing the instance that getOperation returns.
     */
    private final NotificationOperation operation = new NotificationOperation();

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Any stored value other than 1, such as 2 or -1, reads as false here and in the other flag
     * getters.
     */
    public boolean isRing() {
        return ring == 1;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public boolean isVibrate() {
        return vibrate == 1;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isClearable() {
        return clearable == 1;
    }

    public void setClearable(int clearable) {
        this.clearable = clearable;
    }

    public boolean isForceOnScreen() {
        return forceOnScreen == 1;
    }

    public void setForceOnScreen(int forceOnScreen) {
        this.forceOnScreen = forceOnScreen;
    }

    public int getTriggerCondition() {
        return triggerCondition;
    }

    public void setTriggerCondition(int triggerCondition) {
        this.triggerCondition = triggerCondition;
    }

    public long getShowBeginTime() {
        return showBeginTime;
    }

    public void setShowBeginTime(long showBeginTime) {
        this.showBeginTime = showBeginTime;
    }

    public long getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(long showEndTime) {
        this.showEndTime = showEndTime;
    }

    public int getRedDot() {
        return redDot;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    public NotificationOperation getOperation() {
        return operation;
    }
}
