/*
 * Operations of a banner ad: load, destroy, an interval setting and four listener setters.
 */
package unnamed;

public interface BannerController {

    void load();

    void setDownloadListener(DownloadListener listener);

    void destroy();

    void setActionListener(AdEventListener2 actionListener);

    void setDownloadConfirmListener(AdEventListener2 listener);

    void setInterval(int interval);

    void setSubActionListener(AdEventListener2 listener);
}
