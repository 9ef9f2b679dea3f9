/*
 * Routes a back press to the first visible fragment that implements BackPressHandler and accepts
 * it, and otherwise pops the fragment manager's back stack. The activity and fragment overloads
 * pass the support or child manager to the FragmentManager version. The ViewPager version checks
 * only the current page's fragment and never pops.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FragmentBackUtil {
    public static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) return false;
        // Walks from the last fragment to the first, so the most recently added one gets the press
        // first; the first one that handles it ends the call.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (isBackHandling(f)) {
                return true;
            }
        }
        // Only reached when no fragment handled the press; each call pops one back-stack entry.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }

        return false;
    }

    public static boolean handleBackPress(Fragment fragment) {
        FragmentManager fm = fragment.getChildFragmentManager();
        return handleBackPress(fm);
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return handleBackPress(fm);
    }

    public static boolean handleBackPress(ViewPager vp) {
        if (vp == null) return false;
        PagerAdapter adapter = vp.getAdapter();
        if (adapter == null) return false;
        int index = vp.getCurrentItem();
        Fragment curfrag = null;
        if (adapter instanceof FragmentPagerAdapter) {
            Object obj = ((FragmentPagerAdapter) adapter).getItem(index);
            if (obj instanceof Fragment) curfrag = (Fragment) obj;
        }
        if (adapter instanceof FragmentStatePagerAdapter) {
            Object obj = ((FragmentStatePagerAdapter) adapter).getItem(index);
            if (obj instanceof Fragment) curfrag = (Fragment) obj;
        }
        return isBackHandling(curfrag);
    }

    /**
     * Short-circuit order means onBackPressed runs only for a non-null, visible, user-visible
     * BackPressHandler; a null fragment gives false.
     */
    public static boolean isBackHandling(Fragment fragment) {
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && fragment instanceof BackPressHandler
                && ((BackPressHandler) fragment).onBackPressed();
    }
}
