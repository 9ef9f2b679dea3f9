package unnamed;

import android.view.View;

import com.qc.sdk.open.QcActionExpressListener;

/**
 * A loaded express (template) ad as the app handles it.
 */
public interface ExpressAdData {

    View getView();

    void setDislikeListener(AdRequest listener);

    void setInfoLoadListener(InfoListener listener);

    void setVideoListener(ExpressVideoListener listener);

    void setActionListener(QcActionExpressListener listener);

    void release();
}
