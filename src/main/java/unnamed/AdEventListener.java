/*
 * Callbacks for a shown ad: show, click, expose, skip, complete and close, plus errors for show
 * and click.
 */
package unnamed;

public interface AdEventListener {
        void onAdShow();
        void onAdShowError(AdError3 adError);
        void onAdClick();
        void onAdClickError(AdError3 adError);
        void onAdClose();
        void onAdExpose();

        void onAdSkip();

        void onAdComplete();
}
