package unnamed;

import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * Shows a server ad in its container and tells which of its clicks and exposures carry their own
 * landing url or click id.
 */
public abstract class AdPresenter {

    public String presenterData;

    protected ViewGroup container;

    protected int flags;

    protected boolean started;

    public void show(ViewGroup container) {
        this.container = container;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void start() {
        started = true;
    }

    public void release() {
        started = false;
        container = null;
    }

    public String extractUrl(AdViewContract ad) {
        return ad instanceof AdResponse && ((AdResponse) ad).data != null ? ((AdResponse) ad).data.landingUrl : null;
    }

    public boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    public String extractClickId(AdViewContract ad) {
        return ad instanceof AdResponse && ((AdResponse) ad).data != null ? ((AdResponse) ad).data.getExtraInfo() : null;
    }

    public boolean isValidClickId(String clickId) {
        return !TextUtils.isEmpty(clickId);
    }
}
