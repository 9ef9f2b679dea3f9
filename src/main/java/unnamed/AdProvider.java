package unnamed;

import android.view.View;

/**
 * One loaded template ad: its view, its listeners and its release.
 */
public interface AdProvider {

    View getView();

    void setEventListener(AdEventListener2 listener);

    void setDislikeListener(RequestAdapter listener);

    void setInfoCallback(InfoCallback callback);

    void release();
}
