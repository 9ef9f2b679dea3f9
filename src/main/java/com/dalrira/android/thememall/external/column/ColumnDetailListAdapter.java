/*
 * Adapts a list of ColumnItem rows into views, where each row shows a title, a memo and a nested
 * ListView of wallpapers. getView reuses rows through a ViewHolder stored as the view tag and then
 * calls bindData. bindData parses the item's pics JSON array into WallpaperEntry objects, gives
 * them to a new OnlineWallpaperAdapter on the nested list, and fits the nested list's height.
 */
package com.dalrira.android.thememall.external.column;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineWallpaperAdapter;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ActivityLayoutUtil;
import unnamed.ColumnItem;
import unnamed.QikuLogger;

public class ColumnDetailListAdapter extends BaseOnlineAdapter<ColumnItem> {
	private static final String TAG = "ColumnDetailListAdapter";

	public ColumnDetailListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null backing list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// the tag is reused, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.column_detail_item_layout, null);
			holder = new ViewHolder();
			holder.listView = (ListView) convertView.findViewById(R.id.item_list);
			holder.recommendView = (TextView) convertView.findViewById(R.id.item_recommend);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindData(holder, position);
		return convertView;
	}

	private void bindData(ViewHolder holder, int position) {
		ColumnItem entry = mList.get(position);
		holder.titleView.setText(entry.getTitle());
		holder.recommendView.setText(entry.getMemo());

		// A new adapter is built on every bind, so a recycled row never keeps the previous
		// column's wallpapers. The row position is passed to it as the column position.
		OnlineWallpaperAdapter adapter = new OnlineWallpaperAdapter(mContext);
		adapter.setColumnPosition(position);
		adapter.setFragmentId(6);
		// Receives null when the pics JSON fails to parse.
		adapter.setList(parseWallpaperData(entry.getPics()));
		holder.listView.setAdapter(adapter);
		// Called after setAdapter so the height is fitted with the new items in place.
		ActivityLayoutUtil.fitListViewHeightUnbounded(holder.listView);
	}

	/**
	 * "[]" gives an empty list. Any JSONException discards the entries parsed so far and returns
	 * null instead of a partial list.
	 */
	private ArrayList<WallpaperEntry> parseWallpaperData(String data) {
		ArrayList<WallpaperEntry> localDatas = null;
		try {
			localDatas = new ArrayList<WallpaperEntry>();
			JSONArray objects = new JSONArray(data);
			int length = objects.length();
			for (int i = 0; i < length; i++) {
				WallpaperEntry wallpaperEntry = WallpaperEntry.build(objects.getJSONObject(i));
				localDatas.add(wallpaperEntry);
			}
		} catch (JSONException e) {
			QikuLogger.error(TAG, "parseWallpaperData e := " + e);
			e.printStackTrace();
			return null;
		}
		return localDatas;
	}

	/**
	 * Caches a row's three child views so they are not looked up on every bind.
	 */
	static class ViewHolder {
		ListView listView;
		TextView titleView;
		TextView recommendView;
	}
}
