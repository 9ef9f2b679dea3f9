/*
 * Builds one of three search tasks, lets a listener that is not a load-more listener register the
 * entry, and starts the task on the JSON executor.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

public class SearchTaskFactory {

    public static final int TYPE_SUGGEST = 0;
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_MORE = 2;
    private static final int PAGE_SIZE = 12;

    private SearchTaskFactory() {
    }

    public static AsyncTask startTask(RingItem entry, int page, RingListView listener, int type) {
        // When this switch is on, no task starts: the listener gets showEmpty and the caller
        // receives null.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            if (null != listener) {
                listener.showEmpty();
            }
            return null;
        }
        AsyncTask<RingItem, Void, String> task;
        switch (type) {
            case TYPE_MORE:
                // TYPE_MORE needs a SearchMoreListener; any other listener makes this cast throw
                // ClassCastException.
                task = new SearchMoreTask(PAGE_SIZE,page, (SearchMoreListener) listener);
                break;
            case TYPE_PAGE:
                task = new SearchPageTask(PAGE_SIZE,page, listener);
                break;
            case TYPE_SUGGEST:
                task = new SearchSuggestTask(listener);
                break;
            default:
                throw new IllegalArgumentException("Unexpected task type -> " + type);
        }
        // Load-more listeners skip updateItem. Other listeners get it synchronously before
        // execution, with paging true when the name or the path is empty.
        if (!(listener instanceof SearchMoreListener))
            if (null != listener) {
                listener.updateItem(entry, TextUtils.isEmpty(entry.name) || TextUtils.isEmpty(entry.path));
            }
        task.executeOnExecutor(ExecutorUtil.jsonExecutor, entry);
        return task;
    }

}
