/*
 * Base search task. onPreExecute calls hideLoading on the main thread. The background step builds
 * a search URL for the entry's name or path and appends URL-encoded stats parameters.
 * onPostExecute passes the string to showToast, or to setSelectedPosition for ERROR_TOKEN.
 * SearchPageTask and SearchMoreTask override fetchResults and reuse this delivery path.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class SearchSuggestTask extends AsyncTask<RingItem, Void, String> {

    protected final String TAG = getClass().getSimpleName();
    /**
     * The random suffix gives each task its own token, so an ordinary result string will not match
     * it.
     */
    protected final String ERROR_TOKEN = "serverErrorResult_" + UUID.randomUUID();

    protected RingItem currentEntry;

    protected RingListView listener;

    @Override
    protected String doInBackground(RingItem... params) {
        return fetchResults(params);
    }

    public SearchSuggestTask(RingListView listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != listener) {
            listener.hideLoading();
        }
    }

    protected String fetchResults(RingItem... params) {
        currentEntry = params[0];

        int type = currentEntry.type;
        // The name is preferred; the path is used only when the name is empty.
        String key = TextUtils.isEmpty(currentEntry.name) ? currentEntry.path : currentEntry.name;

        String json = SingletonRegistry.getRingMenuProvider().buildSearchUrl(key);
        if (TextUtils.isEmpty(json)) {
            if (null != listener) {
                postErrorMessage(type);
            }
            // The null then goes through deliverResult to showToast.
            return null;
        }

        // The result is the URL, then '|', then 'statis=' followed by the encoded JSON.
        return json + "|" + buildStatsParam();
    }

    /**
     * Called on the background thread; showErrorMessage is posted to the main thread, as the
     * listener's other calls run there.
     */
    protected void postErrorMessage(final int type) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                listener.showErrorMessage(type);
            }
        });
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    protected void deliverResult(String s) {
        super.onPostExecute(s);
        if (null != listener) {
            if (ERROR_TOKEN.equals(s)) {
                listener.setSelectedPosition(currentEntry.type);
            } else {
                listener.showToast(s);
            }
        }
    }

    private String buildStatsParam() {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("statis", HttpUtil.getPublicParams().toJson()));
        return URLEncodedUtils.format(nameValuePairs, "UTF-8");
    }
}
