/*
 * Base adapter for locally stored themes, adding update hints, batch deletion and item clicks on
 * top of BaseLocalAdapter. Subclasses pair entries with hint views in mUpdateHintContainer and
 * refresh them in notifyUpdateHintViews, which notifyDataSetChanged(true) calls instead of a full
 * rebind. realUpdateHintViews picks each hint icon from the entry's update and download state.
 * canBatch excludes current, applied or non-downloadable themes and unfinished downloads.
 * batchOperateAll deletes each theme and its matching scene, then broadcasts the result. One
 * shared listener reads the row position from the view tag.
 */
package com.dalrira.android.thememall.theme.adapter;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalrira.android.thememall.base.BaseLocalAdapter;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.theme.ui.LocalThemeDetailActivity;
import com.dalrira.os.show.R;

import java.util.HashMap;
import java.util.List;

import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.DownloadInfo2;
import unnamed.DownloadRecords;
import unnamed.EditModeCallback;
import unnamed.ImageViewUtil;
import unnamed.QikuLogger;
import unnamed.SceneInfo;
import unnamed.SingletonRegistry;
import unnamed.ThemeUtil;
import unnamed.ToastUtil;

public abstract class BaseThemeAdapter extends BaseLocalAdapter<ThemeInfo> implements EditModeCallback
{
    private static final String TAG = "BaseThemeAdapter";

    /**
     * Sent as detail_theme_type when a row opens the local detail screen.
     */
    protected int mModuleType;
    /**
     * One listener instance serves every row, so each row must carry its position as an Integer
     * tag.
     */
    protected OnItemClickListener mItemClickListener = new OnItemClickListener();

    protected boolean hasSendUpdateBroadcast = false;

    /**
     * Keys are ThemeInfo objects, so lookups follow ThemeInfo's equals and hashCode.
     */
    protected HashMap<ThemeInfo, ImageView> mUpdateHintContainer = new HashMap<>();

    public BaseThemeAdapter(Fragment fragment)
    {
        super(fragment);
    }

    /**
     * True refreshes only the hint icons through the subclass; false rebinds everything. The two
     * never run together.
     */
    public void notifyDataSetChanged(boolean updateHint)
    {
        if (updateHint)
        {
            notifyUpdateHintViews();
        }
        else
        {
            super.notifyDataSetChanged();
        }
    }

    public void clearUpdateHintContainer()
    {
        QikuLogger.debug(TAG,
                          "clearUpdateView is called, this := " + this + ", and size := " + mUpdateHintContainer.size());
        mUpdateHintContainer.clear();
    }

    protected abstract void notifyUpdateHintViews();

    protected void realUpdateHintViews(ThemeInfo entry, ImageView updateHint)
    {
        // Any is_update other than 1 hides the hint with View.GONE and no drawable.
        if (entry.is_update == 1)
        {
            if (entry.update_state == DownloadInfo2.STATUS_PENDING)
            {
                ImageViewUtil.setImageWithVisibility(updateHint, mContext.getResources().getDrawable(R.drawable.res_update_pending), View.VISIBLE);
            }
            else if (entry.update_state == DownloadInfo2.STATUS_RUNNING)
            {
                ImageViewUtil.setImageWithVisibility(updateHint, mContext.getResources().getDrawable(R.drawable.res_update_running), View.VISIBLE);
            }
            else if (entry.update_state == DownloadInfo2.STATUS_PAUSED_BY_APP)
            {
                ImageViewUtil.setImageWithVisibility(updateHint, mContext.getResources().getDrawable(R.drawable.res_update_pause_by_app), View.VISIBLE);
            }
            else if (DownloadInfo2.isStatusClientOrServerError(entry.update_state))
            {
                ImageViewUtil.setImageWithVisibility(updateHint, mContext.getResources().getDrawable(R.drawable.res_update_error), View.VISIBLE);
            }
            else
            {
                // When no download state matches, is_pay 1 shows res_update and any other value
                // shows res_update_pay.
                if (entry.is_pay == 1)
                {
                    ImageViewUtil.setImageWithVisibility(updateHint, mContext.getResources().getDrawable(R.drawable.res_update), View.VISIBLE);
                }
                else
                {
                    ImageViewUtil.setImageWithVisibility(updateHint, mContext.getResources().getDrawable(R.drawable.res_update_pay), View.VISIBLE);
                }
            }
        }
        else
        {
            ImageViewUtil.setImageWithVisibility(updateHint, null, View.GONE);
        }
    }

    @Override
    public void batchOperateAll()
    {
        // A null or empty batch returns before any broadcast is sent.
        if ((mBatchItems == null) || mBatchItems.isEmpty())
        {
            return;
        }

        int deleteUpdateResource = 0;
        SceneInfo sceneInfo;
        boolean isLockScreenAvailable = false;

        for (ThemeInfo eachEntry : mBatchItems)
        {
            // Keeps the first non-zero is_update in the batch. Example: items with 0, 1, 0 send 1,
            // and an all-zero batch sends 0.
            if (deleteUpdateResource == 0)
            {
                deleteUpdateResource = eachEntry.is_update;
            }

            // Scene presence is queried before the theme is deleted. Afterwards only the first
            // scene with the same cpid is deleted.
            boolean isLockscreenZip = SingletonRegistry.getLockScreenPresenter().isLockscreenZip(eachEntry.themefile_path);
            SingletonRegistry.getThemeFacade().deleteTheme(eachEntry, false);

            // Removes from the adapter's list, not from mBatchItems, which is the list being
            // iterated.
            getList().remove(eachEntry);
            if (isLockscreenZip)
            {
                isLockScreenAvailable = true;
                List<SceneInfo> sceneList = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();
                for (int i = 0; i < sceneList.size(); i++)
                {
                    sceneInfo = sceneList.get(i);
                    if (sceneInfo.cpid == eachEntry.cpid)
                    {
                        SingletonRegistry.getLockScreenPresenter().deleteLockScreen(sceneInfo, false);
                        break;
                    }
                }
            }
        }

        // Sent once after the whole loop, whatever mix of items was deleted.
        Intent intent = new Intent("com.dalrira.android.show.deleteThemeSuccess");
        intent.putExtra("delete_update_resource", deleteUpdateResource);
        AppInitializer.getAppContext().sendBroadcast(intent);
        // Sent only if at least one deleted theme was a lock-screen zip.
        if (isLockScreenAvailable)
        {
            intent = new Intent("com.dalrira.android.show.LOCKSCREEN_DELETE_SUCCESS");
            AppInitializer.getAppContext().sendBroadcast(intent);
        }

        // Runs last, after the list has shrunk.
        hasCanBatch();
    }

    @Override
    public boolean canItemLongClick()
    {
        return false;
    }

    @Override
    protected boolean canBatch(ThemeInfo item)
    {
        // A null item or one with no file path is never batchable.
        if (item != null && item.themefile_path != null)
        {
            // A theme whose cpid is an applied scene stays out unless its theme_type is 0.
            if (SingletonRegistry.getLockScreenPresenter().isSceneApplied(item.cpid, "", "")
                                                           && item.theme_type != 0)
            {
                return false;
            }

            if (item.theme_type == 1 || ThemeUtil.isCurrentTheme(item.themefile_path))
            {
                return false;
            }

            if (!DownloadRecords.canDownloadType(item.theme_type))
            {
                return false;
            }

            // A theme with no download record passes; one with a record passes only once the
            // status is success.
            DownloadInfo2 downloadInfo = AppState.getInstance().getDownloadManager().getStore().getInfoById(item.cpid);
            // 200 is the successful download status
            if (downloadInfo != null && downloadInfo.getDownloadStatus() != DownloadInfo2.STATUS_SUCCESS)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    public class OnItemClickListener implements View.OnClickListener
    {

        protected OnItemClickListener()
        {
            super();
        }

        @Override
        public void onClick(View view)
        {
            // The tag must be an Integer, and the position indexes straight into mList.
            int pos = (Integer) view.getTag();
            ThemeInfo entry = mList.get(pos);

            // In edit mode this method only shows a toast for system, current or applied themes;
            // other themes get no action here.
            if (isEditMode)
            {
                if (ThemeUtil.isSystemTheme(entry))
                {
                    ToastUtil.showToast(mContext, R.string.system_resource_unable_delete);
                }
                else if (ThemeUtil.isCurrentTheme(entry.themefile_path)
                              || SingletonRegistry.getLockScreenPresenter().isSceneApplied(entry.cpid, "", ""))
                {
                    ToastUtil.showToast(mContext, R.string.unallowed_delete);
                }
            }
            else {
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), LocalThemeDetailActivity.class);
                intent.putExtra("local_index", pos);
                // The whole mList goes with the index, and the result returns to the fragment
                // under request code 100.
                intent.putExtra("local_entry_list_index", mList);
                QikuLogger.info(TAG, "mModuleType = " + mModuleType);
                intent.putExtra("detail_theme_type", mModuleType);
                mFragment.startActivityForResult(intent, 100);
            }
        }
    }

}
