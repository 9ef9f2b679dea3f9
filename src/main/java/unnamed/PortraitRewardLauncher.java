/*
 * Opens QPortraitRewardActivity from a host activity and, when ActivityObserver reports that
 * activity created, binds it to the AdResponse presenter and event listener. registerLifecycle
 * must run before launchRewardActivity, or onActivityCreated misses the new activity. When the
 * reward activity is destroyed, the presenter is destroyed and the launcher unregisters itself.
 * forwardPayload and forwardEvent pass listeners on to the presenter only while it still exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qc.sdk.a.mc.QPortraitRewardActivity;
import com.qc.sdk.yy.AdItem;

public class PortraitRewardLauncher implements ActivityLifecycle {

    QPortraitRewardActivity rewardActivity;

    Activity activity;

    AdItem adConfig;

    AdEventListener2 listener;

    /**
     * The presenter may be null; the forwarding methods and releasePresenter check it before use.
     */
    public PortraitRewardLauncher(Activity activity, AdItem adItem, AdResponse presenter, AdEventListener2 adEventListener){
        this.activity = activity;
        this.adConfig = adItem;
        this.listener = adEventListener;
        this.presenter = presenter;
    }

    AdResponse presenter;

    public void registerLifecycle(){
        ActivityObserver.getInstance().register(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof QPortraitRewardActivity){
            rewardActivity = (QPortraitRewardActivity) activity;
        }

        // Only the reward activity is bound: observing lasts until it is destroyed, and an
        // activity it opens is not bound again.
        if (activity instanceof QPortraitRewardActivity) rewardActivity.bind(presenter, listener);
    }

    public void forwardPayload(DownloadListener confirmListener){
        if (presenter != null){
            presenter.setDownloadListener(confirmListener);
        }
    }

    public void forwardEvent(AdEventListener2 listener){
        if (presenter != null){
            presenter.setSubEventListener(listener);
        }
    }

    public void launchRewardActivity(){
        // Without a host activity nothing is launched and no error is raised.
        if (activity == null){
            return;
        }
        Intent intent = new Intent(activity, QPortraitRewardActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    public void releasePresenter(){
        // Destroys the presenter once and clears it, so later calls and forwards do nothing.
        if (presenter != null){
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Observing stops when the reward activity is destroyed.
        if (activity instanceof QPortraitRewardActivity){
            releasePresenter();
            ActivityObserver.getInstance().unregister(this);
        }
    }

}
