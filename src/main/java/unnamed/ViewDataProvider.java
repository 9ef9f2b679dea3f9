package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Forwards each call unchanged to one HomeRemoteApi created in the constructor, and returns
 * whatever list that API gives back.
 */
public class ViewDataProvider {
    private HomeRemoteApi source;

    public ViewDataProvider() {
        source = new HomeRemoteApi();
    }

    public ArrayList<HomeViewItems> loadViewItems(Context context, int groupType, int width, int height) {
        return source.getHomeViewItem(context, groupType, width, height);
    }

    public ArrayList<HomeViewItems> loadViewItemsByKind(Context context, int kind, int width, int height) {
        return source.getCategoryItem(context, kind, width, height);
    }

    /**
     * The two paged and typed loaders return raw ArrayLists, so their element type is not checked
     * at compile time.
     */
    public ArrayList loadPagedViewItems(Context context, int groupType, int width, int height, int pageSize, int pageIndex) {
        return source.getMoreItems(context, groupType, width, height, pageSize, pageIndex);
    }

    public ArrayList loadTypedItems(int type, int width, int height) {
        return source.getTopicItems(type, width, height);
    }
}
