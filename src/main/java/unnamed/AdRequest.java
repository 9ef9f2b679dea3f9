package unnamed;

import android.content.Context;

/**
 * Asked before an ad starts an app download; the answer goes to the config.
 */
public interface AdRequest {

    void onDownloadConfirm(Context context, AdConfig3 config);
}
