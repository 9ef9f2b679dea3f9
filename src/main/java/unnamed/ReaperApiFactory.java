package unnamed;

import android.content.Context;

import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;

/**
 * Starts the ad SDK for the app and hands out its API.
 */
public class ReaperApiFactory {

    /**
     * Initialises the SDK on first use; later calls return the same API. A null context gives the
     * API only if the SDK was started before.
     */
    public static ReaperApi createApi(Context context) {
        return ReaperInit.init(context);
    }
}
