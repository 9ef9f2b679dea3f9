/*
 * Caches child lookups for an item view by keeping a ViewHolder in the view's tag. from() returns
 * the stored holder, or creates and stores one. findView() looks up each id once and keeps the
 * result in a SparseArray. The typed finders and setText2 all go through findView.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    private SparseArray<View> views;

    private View itemView;


    private ViewHolder(View itemView) {
        this.itemView = itemView;
        views = new SparseArray<View>();
        // from() overwrites this tag with the holder right after construction, so the tag ends up
        // holding the ViewHolder, not the array.
        itemView.setTag(views);
    }

    public static ViewHolder from(View view) {
        // A tag of any other type throws ClassCastException here, so the item view's tag must be
        // left to this class.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, so it is searched again on the next call. The unchecked cast
        // fails at the caller if the found view has another type.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
    
    public View getItemView() {
        return itemView;
    }

    public TextView findTextView(int viewId) {
        TextView view = findView(viewId);
        return view;
    }

    public Button findButton(int viewId) {
        Button btn = findView(viewId);
        return btn;
    }

    public ImageView findImageView(int viewId) {
        ImageView view = findView(viewId);
        return view;
    }

    

    public void setText2(int viewId, CharSequence text) {
        // Throws NullPointerException when the item view has no view with that id.
        findTextView(viewId).setText(text);
    }
}
