/*
 * Builds one vertical recommendation section from a RecommendViewDataItem: an optional label
 * header with a "more" link, a RecommendListView, and an optional divider. initView must run
 * first, because it creates these child views. refreshView only rebinds data and toggles
 * visibility on views that already exist. Both paths reach getAdapter, which creates one adapter
 * per module group on first use and puts it back on the list whenever the list last showed a
 * module from another group. The "more" link opens MoreActivity with the value from setModuleType
 * plus fields read from whichever data item is current at click time.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.dalrira.android.thememall.base.ArrayListAdapter;
import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.RecommendViewDataItem;
import com.dalrira.android.thememall.common.view.RecommendListView;
import com.dalrira.android.thememall.font.OnlineFontAdapter;
import com.dalrira.android.thememall.theme.adapter.OnlineIconThemeAdapter;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineLockScreenAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineWallpaperAdapter;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import unnamed.ItemView;
import unnamed.QikuLogger;
import unnamed.UiUtil;

public class RecommendView extends LinearLayout implements ItemView {

    public static final String TAG = "RecommendView";

    private Context mContext;

    private RecommendViewDataItem mDataItem;

    private OnlineThemeAdapter mOnlineThemeAdapter;
    private OnlineWallpaperAdapter mOnlineWallpaperAdapter;
    private OnlineLockScreenAdapter mOnlineLockScreenAdapter;

    private OnlineFontAdapter mOnlineFontAdapter;
    private OnlineIconThemeAdapter mOnlineIconThemeAdapter;

    /**
     * Created in initView; refreshView and getAdapter both rely on it existing.
     */
    private RecommendListView listView;
    /**
     * Inflated only when the item passed to initView has a label, so a label that first appears in
     * a later refreshView is not shown.
     */
    private FrameLayout lableLayout;
    /**
     * Exists only when the item passed to initView had divide set; refreshView can hide or show it
     * but never create it.
     */
    private View divideView;

    /**
     * Sent as the "module" extra to MoreActivity, separately from the item's own module, which
     * goes out as "res_module".
     */
    private int mModuleType;

    private LruCache<String, Bitmap> mLruCache = null;

    private boolean mNeedLruCache = true;

    public RecommendView(Context context) {
        super(context);

        init(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // Vertical so the header, the list and the divider stack top to bottom in the order they
        // are added.
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    @Override
    public void initView(IdBean iditem) {

        // A bean of any other type throws ClassCastException here; only a null item takes the
        // hidden path below.
        mDataItem = (RecommendViewDataItem)iditem;

        if (mDataItem == null) {
            QikuLogger.debug(TAG, "gone, initView mDataItem is null");
            setVisibility(View.GONE);
            return ;
        }

        if (!TextUtils.isEmpty(mDataItem.label)) {
            // Inflated without a parent, so the layout params built below decide its width and
            // margins.
            lableLayout = (FrameLayout)LayoutInflater.from(mContext).inflate(R.layout.recommend_view_top_item, null);
            TextView lableView = (TextView)lableLayout.findViewById(R.id.recommend_label);
            lableView.setText(mDataItem.label);

            if (mDataItem.more) {
                TextView moreView = (TextView)lableLayout.findViewById(R.id.recommend_more);
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new MoreClickListener());
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int topPadding = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            // The same 12dp margin is used above and below the header.
            lp.setMargins(0, topPadding, 0, topPadding);
            addView(lableLayout, lp);
        }

        try {
            listView = new RecommendListView(mContext);
            listView.setCacheColorHint(getResources().getColor(R.color.color_transparent));
            listView.setDivider(null);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
            listView.setFadingEdgeLength(0);

            int module = mDataItem.module;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The list gets a 15dp top gap only when there is no header; with a header, the
            // header's bottom margin already provides the spacing.
            int listTopPadding = TextUtils.isEmpty(mDataItem.label) ? getResources().getDimensionPixelSize(R.dimen.dimen_15dp): 0;

            // The bottom padding depends on the module: 25 gets dimen_8dp, 5 and 17 get
            // dimen_m4dp, and any other module gets none.
            if(module == 25){
                int bottom = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
                listView.setPaddingRelative(0, listTopPadding, 0, bottom);
            } else if(module == 5
                    || module == 17){
                int bottom = getResources().getDimensionPixelSize(R.dimen.dimen_m4dp);
                listView.setPaddingRelative(0, listTopPadding, 0, bottom);
            } else {
                listView.setPaddingRelative(0, listTopPadding, 0, 0);
            }

            addView(listView, lp);

        } catch (Exception e) {
            // On failure the whole section is hidden, but the divider step below still runs.
            QikuLogger.error(TAG, "gone, initView e := " + e);
            e.printStackTrace();
            setVisibility(View.GONE);
        }

        if (mDataItem.divide) {
            divideView = UiUtil.createColoredView(mContext,
                    getResources().getColor(R.color.light_grey));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_7dp);
            addView(divideView, lp);
        }
    }

    @Override
    public void refreshView(IdBean item) {

        // Replaces the current item, so a later "more" click uses this item's label, pc_id and
        // module.
        mDataItem = (RecommendViewDataItem)item;

        if (mDataItem != null) {

            if (!TextUtils.isEmpty(mDataItem.label)) {
                if (lableLayout != null) {
                    TextView lableView = (TextView)lableLayout.findViewById(R.id.recommend_label);
                    lableView.setText(mDataItem.label);
                    lableLayout.setVisibility(View.VISIBLE);
                }
            } else if (lableLayout != null) {
                lableLayout.setVisibility(View.GONE);
            }

            // Rebinding goes through getAdapter so that a module change also swaps the list's
            // adapter. A module outside the handled groups returns null, and the list then keeps
            // its old data.
            ArrayListAdapter adapter = getAdapter(mDataItem.module);
            if (adapter != null) {
                // On an adapter's first creation getAdapter has already set this list, so the same
                // data is set again here.
                adapter.setList((ArrayList)mDataItem.data);
            }

            if (divideView != null) {
                if (mDataItem.divide) {
                    divideView.setVisibility(View.VISIBLE);
                } else {
                    divideView.setVisibility(View.GONE);
                }
            }

        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Maps module groups to adapters: 0 and 15 use themes, 5 fonts, 17 icon themes, 25 wallpapers,
     * 6 and 13 lock screens, and any other value returns null. For example, if the list shows
     * module 5 and a refresh arrives with module 0 while the theme adapter already exists,
     * getModule() is 5, which is neither 0 nor 15, so the list is reset to module 0 and given the
     * theme adapter again.
     */
    private ArrayListAdapter getAdapter(int module) {

        ArrayListAdapter adapter = null;

        switch (module) {
        case 0:
        case 15:

            if (mOnlineThemeAdapter == null) {
                mOnlineThemeAdapter = new OnlineThemeAdapter(mContext);
                mOnlineThemeAdapter.setList((ArrayList)mDataItem.data);
                listView.setAdapter(mOnlineThemeAdapter);
                listView.setModule(module);
            } else {
                // 0 and 15 share one adapter, so switching between them keeps the attached adapter
                // and the list's stored module.
                if (listView.getModule() != 0
                        && listView.getModule() != 15) {
                    listView.setModule(module);
                    listView.setAdapter(mOnlineThemeAdapter);
                }
            }
            adapter = mOnlineThemeAdapter;

          break;

        case 5:

          if (mOnlineFontAdapter == null) {
             mOnlineFontAdapter = new OnlineFontAdapter(mContext);
             mOnlineFontAdapter.setList((ArrayList)mDataItem.data);
             listView.setAdapter(mOnlineFontAdapter);
             listView.setModule(module);
          } else {
            if (listView.getModule() != 5) {
                listView.setModule(module);
                listView.setAdapter(mOnlineFontAdapter);
            }
          }
          adapter = mOnlineFontAdapter;

         break;

        case 17:

            if (mOnlineIconThemeAdapter == null) {
               mOnlineIconThemeAdapter = new OnlineIconThemeAdapter(mContext);
               mOnlineIconThemeAdapter.setList((ArrayList)mDataItem.data);
               listView.setAdapter(mOnlineIconThemeAdapter);
               listView.setModule(module);
            } else {
              if (listView.getModule() != 17) {
                  listView.setModule(module);
                  listView.setAdapter(mOnlineIconThemeAdapter);
              }
            }
            adapter = mOnlineIconThemeAdapter;

         break;

       case 25:
            if (mOnlineWallpaperAdapter == null) {
                mOnlineWallpaperAdapter = new OnlineWallpaperAdapter(mContext);
                mOnlineWallpaperAdapter.setList((ArrayList)mDataItem.data);
                // The fragment id is set only when this adapter is created.
                mOnlineWallpaperAdapter.setFragmentId(65536);
                listView.setAdapter(mOnlineWallpaperAdapter);
                listView.setModule(module);
            } else {
              if (listView.getModule() != 25) {
                listView.setModule(module);
                listView.setAdapter(mOnlineWallpaperAdapter);
              }
            }
            adapter = mOnlineWallpaperAdapter;

           break;

       case 6:
       case 13:
            if (mOnlineLockScreenAdapter == null) {
                mOnlineLockScreenAdapter = new OnlineLockScreenAdapter(mContext);
                mOnlineLockScreenAdapter.setList((ArrayList)mDataItem.data);
                listView.setAdapter(mOnlineLockScreenAdapter);
                listView.setModule(module);
            } else {
                // 6 and 13 share the lock screen adapter, so moving between them does not reattach
                // it.
                if (listView.getModule() != 6
                  && listView.getModule() != 13) {
                  listView.setModule(module);
                  listView.setAdapter(mOnlineLockScreenAdapter);
                }
            }
            adapter = mOnlineLockScreenAdapter;

            break;
        }
        return adapter;
    }

    public void setModuleType(int moduleType) {
      // Read only when the "more" link is clicked.
      this.mModuleType = moduleType;
    }

   public void setLruCache(LruCache<String, Bitmap> cache) {
      mLruCache = cache;
   }

   public void setNeedLruCache(boolean need) {
      mNeedLruCache = need;
   }

   /**
    * Attached to the "more" text only when the item has more set at initView time.
    */
   class MoreClickListener implements View.OnClickListener {

       private MoreClickListener() {
       }

       @Override
       public void onClick(View view) {

           Intent intent = new Intent();
           // The target is named by a string, so renaming MoreActivity is not caught at compile
           // time.
           intent.setClassName(mContext, "com.dalrira.android.thememall.main.MoreActivity");
           intent.putExtra("module", mModuleType);
           // mDataItem is read when the click happens, not when the listener is made, so it
           // reflects the latest refreshView.
           intent.putExtra("title", mDataItem.label);
           intent.putExtra("pc_id", mDataItem.pc_id);
           intent.putExtra("res_module", mDataItem.module);
           mContext.startActivity(intent);
       }
   }
}
