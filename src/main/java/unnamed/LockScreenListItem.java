package unnamed;

import com.dalrira.android.thememall.bean.entry.LockScreenEntry;

import java.util.ArrayList;

/**
 * Holds a lock-screen list by reference, null until set; view type 22, span 2.
 */
public class LockScreenListItem extends BaseRecommendItem{


    private ArrayList<LockScreenEntry> lockScreens;

    public ArrayList<LockScreenEntry> getLockScreens() {
        return lockScreens;
    }

    public void setLockScreens(
            ArrayList<LockScreenEntry> lockScreens) {
        this.lockScreens = lockScreens;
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
