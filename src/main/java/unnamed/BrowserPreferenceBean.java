/*
 * A preference row of type 2 that opens a stored URL in the built-in browser activity, passing
 * "url" and "title" extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrira.android.thememall.external.builtin.BuiltInBrowserActivity;
import com.dalrira.android.thememall.user.PreferenceBean;

public class BrowserPreferenceBean extends PreferenceBean {
    private static final String TAG = "BrowserPreferenceBean";
    private String pageTitle;
    private String url;

    /**
     * The description, not the title, becomes the page title shown by the browser.
     */
    public BrowserPreferenceBean (String title, String description, String url) {
        super(title, description);
        this.pageTitle = description;
        setType(2);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Failures such as a missing activity are logged and not rethrown, so a tap on the row cannot
     * crash the caller.
     */
    public void openInBrowser(Context context) {
        try {
            Log.e(TAG,"showBrowser url="+url+";mTitle=" + pageTitle);
            Intent intent = new Intent(context, BuiltInBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", pageTitle);
            context.startActivity(intent);
            Log.e(TAG,"showBrowser url="+ url +";mTitle=" + pageTitle);
        } catch (Exception e) {
            Log.e(TAG,"Failed to view info : ", e);
        }
    }
}
