/*
 * One menu entry: icon resource, label, launch Intent and a module type code, plus a local count
 * and a remind flag. UserHelper builds these into SparseArrays, and applyNumbers fills the count
 * afterwards from cached values.
 */
package unnamed;

import android.content.Intent;

/**
 * 每一个控件iteminfo
 */
public class ItemInfo {

    private int icon;
    private String showName;
    private Intent intent;
    private int moduleType;
    private int localNumber;
    private boolean remind;

    /**
     * The empty name and -1 type are overwritten by the setters below, so only localNumber 0 and
     * remind false survive construction; a null name or intent passed in is stored as null.
     */
    public ItemInfo(int icon, String showName, Intent intent, int moduleType) {
        this.showName = "";
        this.moduleType = -1;
        this.localNumber = 0;
        this.remind = false;
        this.setIcon(icon);
        this.setShowName(showName);
        this.setIntent(intent);
        this.setModuleType(moduleType);
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getShowName() {
        return this.showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getModuleType() {
        return this.moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getLocalNumber() {
        return this.localNumber;
    }

    /**
     * Written by UserHelper.applyNumbers from the cached counts; no range is checked here.
     */
    public void setLocalNumber(int localNumber) {
        this.localNumber = localNumber;
    }

    public boolean isRemind() {
        return this.remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    @Override
    public String toString() {
        return "ItemInfo {icon=" + this.icon + ", mShowName=\'" + this.showName + '\'' + ", mIntentAction=" + this.intent + ", moduleType=" + this.moduleType + ", mLocalNumber=" + this.localNumber + ", isRemind=" + this.remind + '}';
    }
}
