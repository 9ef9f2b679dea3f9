/*
 * Picks a presenter class from the fragment's 'module' argument, checks that the fragment
 * implements the matching view contract, and sets the module as the presenter's search type.
 */
package unnamed;

import android.os.Bundle;

import com.android.internal.util.Preconditions;
import com.dalrira.android.thememall.search.base.SearchContract;
import com.dalrira.android.thememall.search.view.QikuShowSearchFragment;

import java.util.Objects;

public class SearchPresenterFactory {

    private SearchPresenterFactory() {
    }

    public static SearchContract.BaseSearchView createPresenter(QikuShowSearchFragment view) {
        Bundle arguments = view.getArguments();
        // A fragment without arguments fails here; a missing 'module' key reads as -1 and falls to
        // the default branch.
        Objects.requireNonNull(arguments);
        int module = arguments.getInt("module", -1);
        SearchManager manager = SearchManager.getInstance();
        SearchPresenter presenter;
        switch (module) {
            case 0:
            case 13:
            case 25:
            case 40:
            case 6:
                // checkState throws before the cast when the fragment lacks the interface.
                Preconditions.checkState(view instanceof SearchContract.ColorSearchView);
                presenter = new BasicSearchPresenter(manager, (SearchContract.ColorSearchView) view);
                break;

            case 4:
                Preconditions.checkState(view instanceof SearchContract.ColorResultView);
                presenter = new DelayedSearchPresenter(manager, (SearchContract.ColorResultView) view);
                break;

            case 5:
                Preconditions.checkState(view instanceof SearchContract.WallpaperSearchView);
                presenter = new ListSearchPresenter(manager, (SearchContract.WallpaperSearchView) view);
                break;

            default:
                throw new IllegalArgumentException("Unknown module type -> " + module);
        }

        // Set after construction, so searchType is still 0 while the constructors run.
        presenter.setSearchType(module);

        return presenter;
    }


}
