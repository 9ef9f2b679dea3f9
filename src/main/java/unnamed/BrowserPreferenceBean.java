package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrira.android.thememall.external.builtin.BuiltInBrowserActivity;
import com.dalrira.android.thememall.user.PreferenceBean;

public class BrowserPreferenceBean extends PreferenceBean {
    private static final String TAG = "BrowserPreferenceBean";
    private String title2;
    private String url;

    public BrowserPreferenceBean (String titleId, String descriptionId, String url) {
        super(titleId, descriptionId);
        this.title2 = descriptionId;
        setType(2);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void openInBrowser(Context context) {
        try {
            Log.e(TAG,"showBrowser url="+url+";mTitle=" + title2);
            Intent intent = new Intent(context, BuiltInBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title2);
            context.startActivity(intent);
            Log.e(TAG,"showBrowser url="+ url +";mTitle=" + title2);
        } catch (Exception e) {
            Log.e(TAG,"Failed to view info : ", e);
        }
    }
}
