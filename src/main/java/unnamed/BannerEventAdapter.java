package unnamed;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * Banner ad listener whose callbacks do nothing; subclasses override the events they report.
 */
public class BannerEventAdapter implements UnifiedBannerADListener {

    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADLeftApplication() {
    }
}
