package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Wraps one ViewDataProvider and forwards each call to it. Only loadViewItems is synchronized, so
 * those calls run one at a time on a given repository, while the other loads can run alongside
 * them.
 */
public class ViewDataRepository {
    private final ViewDataProvider provider = new ViewDataProvider();

    public synchronized ArrayList<HomeViewItems> loadViewItems(Context context, int groupType, int width, int height) {
        return provider.loadViewItems(context, groupType, width, height);
    }

    public ArrayList<HomeViewItems> loadViewItemsByKind(Context context, int kind, int width, int height) {
        return provider.loadViewItemsByKind(context, kind, width, height);
    }

    public ArrayList loadPagedViewItems(Context context, int groupType, int width, int height, int pageSize, int pageIndex) {
        return provider.loadPagedViewItems(context, groupType, width, height, pageSize, pageIndex);
    }

    /**
     * The three ints are passed in order into the provider's type, width and height parameters.
     */
    public ArrayList loadTypedItems(int pageType, int firstGroupType, int secondGroupType) {
        return provider.loadTypedItems(pageType, firstGroupType, secondGroupType);
    }
}
