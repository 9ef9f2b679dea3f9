/*
 * An abstract activity for tabbed pages. It inflates a fixed layout with an action bar, back
 * button and title, then builds a scrolling tab indicator over a pager from the subclass's titles
 * and fragments. It listens for page changes and hands control back through onContentReady. The
 * AppCompat action-mode callbacks are stubbed out.
 */
package com.dalrira.android.thememall.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.main.FragmentChildBuild;
import com.dalrira.os.show.R;

import java.util.List;

import unnamed.ActivityLayoutUtil;
import unnamed.ActionBarHelper;

/**
 * Tab 卡 基类
 */
public abstract class BaseScrollActivity extends BaseActivity implements FragmentChildBuild.OnPageSelectedListener{

	public static final String TAG = "BaseScrollActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent because ActivityLayoutUtil places the root itself.
		final View root = LayoutInflater.from(this).inflate(R.layout.base_content_rank_layout, null);
        ActivityLayoutUtil.setContentView(this, root);
        ActivityLayoutUtil.showBackButtonForActivity(this);
		ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.hideDivider(this); 
		ActivityLayoutUtil.setTitle(getActionBarTitle(), this);
        // createPageFragments() supplies the page fragments that go with getTabTitles(). The tabs,
        // pager and listener are all in place before onContentReady() runs last.
        FragmentChildBuild childBuild = new FragmentChildBuild(getTabTitles(), createPageFragments());
        // Binds the pager and the tab strip by their ids inside the inflated root.
        childBuild.inflateIndicator(root,R.id.base_pager,getFragmentManager(),R.id.tab_page_indicator, FragmentChildBuild.TabType.SCROLLTAB);
		ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));
		// Set after inflateIndicator, so the selection made while building is not reported.
		childBuild.setOnPageSelectedListener(this);
		onContentReady();
	}

	/**
	 * 设置 Tab Title
	 */
	protected abstract List<String> getTabTitles();
	
	/**
	 * 初始化Fragment
	 */
	protected abstract List<Fragment> createPageFragments();
	
	/**
	 * 页面标题
	 */
	protected abstract String getActionBarTitle();
	
	/**
	 * Called last in onCreate, when tabs, pager and title all exist.
	 */
	protected abstract void onContentReady();
	
	@Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves starting the action mode to the default AppCompat handling.
        return null;
    }

}
