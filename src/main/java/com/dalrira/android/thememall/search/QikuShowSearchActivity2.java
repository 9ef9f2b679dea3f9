/*
 * Hosts one search fragment inside a frame container that is built in code and has no XML layout.
 * onCreate reads the search type from the intent. It then reuses a QikuShowSearchFragment restored
 * into the container, or asks SearchFragmentFactory for a new one. Either way the fragment gets a
 * fresh presenter from SearchPresenterFactory, and the fragment is added only when it is new. The
 * container id is kept across recreation through onSaveInstanceState, so restored fragments land
 * in the same container. Back presses go first to FragmentBackUtil, and the presenter is told it
 * is hidden when the activity is destroyed.
 */
package com.dalrira.android.thememall.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrira.android.common.base.ParentActivity;
import com.dalrira.android.thememall.search.base.SearchContract;
import com.dalrira.android.thememall.search.view.QikuShowSearchFragment;

import unnamed.ActivityLayoutUtil;
import unnamed.FragmentBackUtil;
import unnamed.QikuLogger;
import unnamed.SearchFragmentFactory;
import unnamed.SearchPresenterFactory;

public class QikuShowSearchActivity2 extends ParentActivity {
    private static final String TAG = "QikuShowSearchActivity2";

    /**
     * Bundle key under which the generated container id survives recreation; onCreate and
     * onSaveInstanceState must use the same key.
     */
    private static final String KEY_CONTAINER_ID = "container_id";

    private SearchContract.BaseSearchView presenter;

    private int containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container is built in code, so it gets a generated id that is unique in this
        // hierarchy; the fragment transaction below needs that id to place the fragment. On
        // recreation the saved id is reused so restored fragments find their container.
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_ID)
                ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
        container.setId(containerId);
        ActivityLayoutUtil.setContentView(this, container);

        int searchType;
        try {
            // A missing "module" extra yields 0, which the factory receives as an ordinary search
            // type.
            searchType = getIntent().getIntExtra("module", 0);
        } catch (Exception e) {
            QikuLogger.debug(TAG, "intent_get_exception, e := " + e);
            // A failed read is marked with Integer.MIN_VALUE so the factory can tell it apart from
            // the default 0.
            searchType = Integer.MIN_VALUE;
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment restored = fm.findFragmentById(containerId);
        // Only a restored fragment of the expected type is reused; anything else, including null,
        // leads to a new fragment from the factory.
        QikuShowSearchFragment fragment = restored instanceof QikuShowSearchFragment
                ? (QikuShowSearchFragment) restored : SearchFragmentFactory.createSearchFragment(searchType);
        // A presenter is built on every onCreate, so a restored fragment is bound to a new
        // presenter rather than keeping the previous one.
        presenter = SearchPresenterFactory.createPresenter(fragment);

        // Reference comparison: a reused fragment is already in the manager, and adding it again
        // would attach it twice.
        if (fragment != restored) {
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(containerId, fragment, fragment.getClass().getName());
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so the id is in the bundle the next onCreate checks.
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    public void onBackPressed() {
        // handleBackPress returns true when a fragment consumed the press; only otherwise does the
        // activity do its default back action.
        if (!FragmentBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter set in onCreate gets its hidden callback as the last step of teardown.
        presenter.onHidden();
    }
}
