package unnamed;

import android.content.Context;

import com.qc.sdk.yy.AdItem;

/**
 * Presenter of a splash position; it starts with the flags and presenter data it is given.
 */
public class AdViewImpl extends AdPresenter {

    public AdViewImpl(Context context, int flags, AdItem adItem) {
        this.flags = flags;
        this.presenterData = adItem == null ? null : adItem.presenterData;
    }
}
