/*
 * Shows one row for each Folder value (music, recordings). Tapping a row opens
 * AddRingOperationActivity with that folder's type in the KEY_MUSIC_OR_RECORD extra. When that
 * activity returns RESULT_OK, this fragment finishes its own activity. onPreInit loads the folder
 * list before it builds the adapter, because the adapter reads the folders field for its count and
 * for each row.
 */
package com.dalrira.android.thememall.ring.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加铃声界面
 */
public class AddRingFragment extends BaseFragment {

    /**
     * Set by loadFolders in onPreInit. It must be in place before setupListView attaches the
     * adapter, or getCount would dereference null.
     */
    private List<Folder> folders;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here. A successful pick in the opened activity closes this
        // screen as well.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // The order matters: the folders have to exist before the adapter can report its size.
        loadFolders();
        setupListView();
    }


    private void setupListView() {
        listView = (ElasticListView) contentContainer.findViewById(R.id.recommend_modules_grid);
        FolderAdapter adapter = new FolderAdapter();
        listView.setAdapter(adapter);
    }

    private void loadFolders() {
        folders = Folder.toList();
    }


    /**
     * One listener is shared by every row. The row's own ViewHolder tag, set in getView, tells it
     * which folder type was tapped. Request code 2 leads back to onActivityResult above.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            Intent intent = new Intent();
            intent.setClass(context, AddRingOperationActivity.class);
            intent.putExtra(MusicRecordListFragment.KEY_MUSIC_OR_RECORD, viewHolder.type);
            startActivityForResult(intent, 2);
        }
    };

    class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Folder, so callers must not cast the result to
            // Folder.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as a tag, so only new rows are
            // inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.add_ring_fragment_item_extra, viewGroup, false);
                viewHolder.itemView = view;
                viewHolder.nameView = (TextView) view.findViewById(R.id.ring_extra_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            bindView(viewHolder, i);
            return view;
        }

        private void bindView(ViewHolder viewHolder, int index) {
            Folder folder = folders.get(index);
            // Caches the folder type on the holder, which the click listener later reads from the
            // tag.
            viewHolder.type = folder.getType();
            viewHolder.nameView.setText(folder.getStrId());
            viewHolder.itemView.setClickable(true);
            viewHolder.itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Tag object for each row. It holds the views and the folder type, so binding and clicks avoid
     * repeated lookups.
     */
    static class ViewHolder {
        int type;
        View itemView;
        TextView nameView;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.more_content_grid;
    }

    /**
     * The type numbers 0 and 1 are what travel in the KEY_MUSIC_OR_RECORD extra.
     * MusicRecordListFragment compares against them, and AddRingOperationActivity's title switch
     * uses them as literals.
     */
    public enum Folder {
        MUSIC(0, R.string.add_ring_music),
        RECORD(1, R.string.record);

        private int type;
        private int strId;

        Folder(int type, int strId) {
            this.type = type;
            this.strId = strId;
        }

        /**
         * Linear search over the values. An unknown type, such as 2, throws a RuntimeException and
         * never returns null.
         */
        public static Folder fromType(int type) {
            for (Folder folder : values()) {
                if (folder.type == type) {
                    return folder;
                }
            }
            throw new RuntimeException("Error type: " + type);
        }

        /**
         * Returns a new mutable list in declaration order, MUSIC then RECORD, which is also the
         * order of the rows on screen.
         */
        public static List<Folder> toList() {
            ArrayList<Folder> list = new ArrayList<>();
            Collections.addAll(list, values());
            return list;
        }

        public int getType() {
            return type;
        }

        public int getStrId() {
            return strId;
        }
    }
}
