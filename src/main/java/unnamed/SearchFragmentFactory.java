/*
 * Builds the search fragment for a module id, picking an entry type per module, and records the id
 * under the "module" argument.
 */
package unnamed;

import android.os.Bundle;

import com.dalrira.android.thememall.search.data.bean.SearchFontEntry;
import com.dalrira.android.thememall.search.data.bean.SearchSingleWallpaperEntry;
import com.dalrira.android.thememall.search.data.bean.SearchThemeEntry;
import com.dalrira.android.thememall.search.view.QikuShowSearchFragment;
import com.dalrira.android.thememall.search.view.RecyclerShowSearchFragment;
import com.dalrira.android.thememall.search.view.RingtoneSearchFragment;

/**
 * @Descrip: 搜索Fragment工厂
 */
public class SearchFragmentFactory {

    private SearchFragmentFactory(){}

    public static QikuShowSearchFragment createSearchFragment(int module) {
        QikuShowSearchFragment fragment;
        // Modules 25, 6, 13 and 40 all get the wallpaper entry list and 4 the ringtone fragment;
        // any other id throws IllegalArgumentException.
        switch (module) {
            case 0:
                fragment = RecyclerShowSearchFragment.newInstance(SearchThemeEntry.class);
                break;
            case 25:
            case 6:
                fragment = RecyclerShowSearchFragment.newInstance(SearchSingleWallpaperEntry.class);
                break;
            case 4:
                fragment = new RingtoneSearchFragment();
                break;
            case 13:
            case 40:
                fragment = RecyclerShowSearchFragment.newInstance(SearchSingleWallpaperEntry.class);
                break;
            case 5:
                fragment = RecyclerShowSearchFragment.newInstance(SearchFontEntry.class);
                break;
            default:
                throw new IllegalArgumentException("Unknown module type -> " + module);
        }

        // Reuses any arguments newInstance has set so they survive, then adds the module id; e.g.
        // module 5 yields a font-entry fragment with module=5.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putInt("module", module);
        fragment.setArguments(bundle);
        return fragment;
    }
}
