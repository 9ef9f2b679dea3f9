/*
 * Recommend item that carries a section's lock-screen entries together with its module, reporting
 * view type 22 and a span count of 2.
 */
package unnamed;

import com.dalrira.android.thememall.bean.entry.LockScreenEntry;

import java.util.ArrayList;

public class LockScreenListItem extends BaseRecommendItem{


    /**
     * Null until setLockScreens runs; the setter keeps the caller's list itself, not a copy.
     */
    private ArrayList<LockScreenEntry> lockScreens;
    // The section's module: 6 lock screens, 13 live wallpapers.
    private int module;

    public ArrayList<LockScreenEntry> getLockScreens() {
        return lockScreens;
    }

    public void setLockScreens(
            ArrayList<LockScreenEntry> lockScreens) {
        this.lockScreens = lockScreens;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    @Override
    public int getItemType() {
        return 22;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
