/*
 * Base for list adapters that keeps the list data, the hosting context, a locale type and banner
 * origin info; subclasses still supply getCount and getView. Either constructor sets mContext
 * first and then calls initValues, which reads the language type from that context once, so a
 * subclass overriding initValues can rely on mContext being set.
 */
package com.dalrira.android.thememall.base;

import android.app.Fragment;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import unnamed.LocaleUtil;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    public Context mContext;
    public android.app.Fragment mFragment;

    public ArrayList<T> mList;

    public boolean autoClosable = false;
    public boolean isFromBanner;
    public long bannerId;

    protected int mLocalType;

    public ArrayListAdapter(android.app.Fragment fragment) {
        this.mFragment = fragment;
        // With the Fragment constructor, the context is the fragment's activity, so the fragment
        // should already be attached when the adapter is built.
        this.mContext = fragment.getActivity();
        initValues();
    }

    public ArrayListAdapter(Context context) {
        this.mContext = context;
        initValues();
    }

    protected void initValues() {
        this.mLocalType = LocaleUtil.getLanguageType(mContext);
    }
    
    @Override
    public Object getItem(int position) {

        // Returns the position itself, boxed, not the list element; callers wanting data should
        // index getList().
        return position;
    }

    /**
     * Creates an empty list on first use, so callers can add items without a null check. After
     * setList(null), the next call creates a fresh one.
     */
    public synchronized ArrayList<T> getList() {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        return mList;
    }

    public void setList(ArrayList<T> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public boolean isFromBanner() {
        return isFromBanner;
    }

    public void setFromBanner(boolean isFromBanner) {
        this.isFromBanner = isFromBanner;
    }

    public long getBannerId() {
        return bannerId;
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }



    public void setBannerInfo(boolean isFromBanner,long bannerId){
        this.isFromBanner = isFromBanner;
        this.bannerId = bannerId;
        // A bannerId below 1 overrides the flag, e.g. setBannerInfo(true, 0) leaves isFromBanner
        // false; the separate setters do not apply this rule.
        if(bannerId<1)this.isFromBanner = false;
    }

    public void setAutoClosable(boolean autoClosable) {
        this.autoClosable = autoClosable;
    }
	
    @Override
    public long getItemId(int position) {
        return position;
    }

}
