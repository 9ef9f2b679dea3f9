/*
 * Asks the theme server in the background whether installed themes have updates. It copies each
 * returned update's details onto the matching local theme record. On completion it broadcasts the
 * hasUpdateTheme intent when the server reported any update. The task must be executed with at
 * least one JSONArray.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.bean.theme.UpdateThemeEntry;
import com.dalrira.android.thememall.theme.api.UpdateThemeResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CheckUpdateTask extends AsyncTask<JSONArray, Void, Boolean> {

	private static final String TAG = "CheckUpdateTask";
	private List<UpdateThemeEntry> updateEntries;
	private List<ThemeInfo> themeInfos;

	@Override
	protected Boolean doInBackground(JSONArray... themeJson) {
		return checkUpdate(themeJson);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		notifyUpdateAvailable(result);
	}

	/**
	 * 请求Server查询是否有更新
	 */
	protected Boolean checkUpdate(JSONArray... themeJson) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the first argument is sent; executing with no arguments would fail here on index 0.
		params.put("updateTheme", themeJson[0].toString());
		UpdateThemeResp response = SingletonRegistry.getThemeFacade().checkThemeUpdate(0, params);
		themeInfos = SingletonRegistry.getThemeFacade().getLocalThemes();

		// Entries are kept only from a non-null, successful response; otherwise updateEntries
		// stays null and the task returns false.
		if (response != null && response.getResult()) {
			updateEntries = response.getDatas();
		}

		// Computed before matching, so the result reflects what the server returned even after
		// matching empties the list.
		boolean toUpdate = updateEntries != null && !updateEntries.isEmpty();

		QikuLogger.debug(TAG, "mUpdateList := " + updateEntries);

		if (toUpdate) {
			for (ThemeInfo themeInfo : themeInfos) {
				// Only theme_type 2 records are matched. Example: if the entries have cpid 5 and
				// 9, and type-2 themes with cpid 9 and then 5 follow, both themes are marked. That
				// empties the list, and the next type-2 theme ends the scan through the else
				// branch.
				if (themeInfo.theme_type == 2) {
					if (updateEntries != null && !updateEntries.isEmpty()) {
						for (UpdateThemeEntry updateEntry : updateEntries) {
							QikuLogger.debug(TAG, "entry.getUrl := " + updateEntry.getUpdateUrl());
							QikuLogger.debug(TAG, "entry.getCpid := " + updateEntry.getCpid());
							QikuLogger.debug(TAG, "entry.getApply_with_ad := " + updateEntry.getApply_with_ad());
							if (updateEntry.getCpid() == themeInfo.cpid) {
								// Breaking straight after the removal means each entry updates at
								// most one theme and the changed list is not iterated further.
								updateEntries.remove(updateEntry);
								themeInfo.is_update = 1;
								themeInfo.id = updateEntry.getId();
								themeInfo.channel = updateEntry.getChannel();
								themeInfo.is_charge = updateEntry.getCharge();
								themeInfo.setApply_with_ad(updateEntry.getApply_with_ad());
								themeInfo.update_url = updateEntry.getUpdateUrl();
								themeInfo.md5 = updateEntry.getMd5();
								// is_pay comes from the server only for charged themes; any other
								// is_charge value sets it to 1.
								if (themeInfo.is_charge == 1) {
									themeInfo.is_pay = updateEntry.getIsPay();
								} else {
									themeInfo.is_pay = 1;
								}
								break;
							}
						}
					} else {
						break;
					}
				}
			}
		}

		return toUpdate;
	}

	/**
	 * 发送广播通知用户有更新
	 */
	protected void notifyUpdateAvailable(Boolean result) {
		if (result) {
			Context context = AppInitializer.getAppContext();
			context.sendBroadcast(new Intent("com.dalrira.android.show.hasUpdateTheme"));
		}
		super.onPostExecute(result);
	}
}
