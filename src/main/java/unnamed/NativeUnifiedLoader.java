/*
 * Loads native ads from the SDK and reports them through the AdStatusReporter base as a list of
 * NativeAdItem wrappers. reset builds a NativeUnifiedAD through reflection, choosing a constructor
 * by SDK version, starts loading with this object as the listener, and calls notifyStart.
 * onADLoaded then takes a bidding or non-bidding path depending on BidNotifier.isBidSupported, and
 * onNoAD forwards the SDK's error. Failures report code 5004, except a bid where every item loses
 * (2011) and SDK no-ad errors, which keep the SDK's code.
 */
package unnamed;

import android.content.Context;

import com.qc.sdk.yy.AdItem;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeUnifiedLoader extends AdStatusReporter implements NativeADUnifiedListener {

    /**
     * Not cleared between resets, so on the older-SDK path a NativeUnifiedAD left over from an
     * earlier reset is reused and not constructed again.
     */
    NativeUnifiedAD nativeAd;

    public NativeUnifiedLoader(Context context, AdItem config, AdEventListener2 adEventListener) {
        super(context, config, adEventListener);
    }

    /**
     * 处理没有竞价的流程
     */
    private void notifyLoaded2(List<NativeUnifiedADData> list){
        try {
            // A null list, an empty list and any exception while wrapping all end in the same 5004
            // failure.
            if (list != null && list.size() > 0) {
                AdLogger.debug("#1 native loaded=====>" + list.size());
                List<AdViewContract> data = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    NativeUnifiedADData item = list.get(i);
                    data.add(new NativeAdItem(item));
                }
                notifyLoaded(data);
            } else {
                AdLogger.debug("#1 native error---->" + 5004 + " msg->" + "广告返回为空！");
                notifyFailed(new AdError3(5004, "广告返回为空！"));
            }
        } catch (Throwable throwable) {
            AdLogger.debug("#1 native error---->" + 5004 + " msg->" + "广告返回为空！");
            notifyFailed(new AdError3(5004, "广告返回为空！"));
        }
    }

    /**
     * 处理竞价
     */
    private void notifyLoadedWithEcpm(List<NativeUnifiedADData> list){
        try {
            // A null list throws here and is caught as a 5004 failure.
            if (!list.isEmpty()){
                // The highest bid is found before losers are removed, so its ECPM is still
                // reported when every item loses.
                NativeUnifiedADData highestBid = findHighestEcpm(list);
                Iterator<NativeUnifiedADData> iterator = list.iterator();
                while (iterator.hasNext()){
                    NativeUnifiedADData next = iterator.next();
                    // Items for which reportLossIfHigher returns true are dropped; each survivor
                    // is wrapped and reported as a win at its own ECPM.
                    if (BidNotifier.reportLossIfHigher(next, adData, next.getECPM(), 0)) {
                        iterator.remove();
                    }
                }
                if (!list.isEmpty()){
                    AdLogger.debug("#1 native ap loaded=====>" + list.size());
                    List<AdViewContract> data = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        NativeUnifiedADData item = list.get(i);
                        data.add(new NativeAdItem(item));
                        BidNotifier.reportWin(item, adData, item.getECPM());
                    }
                    notifyLoaded(data);
                }else {
                    AdLogger.debug("#1 native ap error---->" + 2011 + " msg->" + "没有填充");
                    notifyFailedWithCode(new AdError3(2011, "没有填充"), highestBid.getECPM());
                }
            }else {
                AdLogger.debug("#1 native ap error---->" + 5004 + " msg->" + "广告返回为空！");
                notifyFailed(new AdError3(5004, "广告返回为空！"));
            }
        } catch (Throwable throwable) {
            AdLogger.debug("#1 native ap error---->" + 5004 + " msg->" + "广告返回为空！");
            notifyFailed(new AdError3(5004, "广告返回为空！"));
        }
    }

    // Returns the first item with the highest ECPM
    private NativeUnifiedADData findHighestEcpm(List<NativeUnifiedADData> list){
        NativeUnifiedADData highest = list.get(0);
        for (int i = 0; i < list.size(); i++) {
            // Worked example: ECPMs of 10, 30, 50 return 50, and 50, 30 return 50.
            if (highest.getECPM() < list.get(i).getECPM()){
                highest = list.get(i);
            }
        }
        return highest;
    }

    @Override
    public void reset() {
        super.reset();
        try {
            AdLogger.info("#1 native load config--> aid===>" + adData.appId + " place id===>" + adData.placeId);
            MultiProcessFlag.setMultiProcess(AdConfig.multiProcess);
            // Version strings compare character by character: "4.5" passes because '5' is greater
            // than '4' at the third character, while "4.44" fails because it is a shorter prefix
            // of "4.440".
            if (SDKStatus.getSDKVersion().compareTo("4.440") >= 0){
                //新版兼容
                try {
                    // This constructor takes no appId; an Exception or Error is swallowed and
                    // leaves nativeAd unchanged, so the four-argument path below still runs while
                    // nativeAd is null.
                    nativeAd = (NativeUnifiedAD) ReflectUtil.newInstance("com.qq.e.ads.nativ.NativeUnifiedAD", new Class[]{
                            Context.class,
                            String.class,
                            NativeADUnifiedListener.class}, new Object[]{
                            context,
                            adData.placeId,
                            this
                    });
                }catch (Exception | Error e){}
            }

            if (nativeAd == null){
                nativeAd = (NativeUnifiedAD) ReflectUtil.newInstance("com.qq.e.ads.nativ.NativeUnifiedAD", new Class[]{
                        Context.class,
                        String.class,
                        String.class,
                        NativeADUnifiedListener.class}, new Object[]{
                        context,
                        adData.appId,
                        adData.placeId,
                        this
                });

                // Only on this path: videoPlayPolicy 0 becomes 1 and any other value 2, and video
                // container rendering is set to 1, both through calls by method name.
                ReflectUtil.callMethod(nativeAd, Integer.valueOf(adData.videoPlayPolicy == 0 ? 1 : 2), "setVideoPlayPolicy");
                ReflectUtil.callMethod(nativeAd, Integer.valueOf(1), "setVideoADContainerRender");
            }

            // confirmPolicy 0 selects NOConfirm and any other value Default; loadCount is passed
            // as the number of ads to request.
            nativeAd.setDownAPPConfirmPolicy(adData.confirmPolicy == 0 ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
            nativeAd.loadData(adData.loadCount);
            // notifyStart runs only after loadData returns without throwing.
            notifyStart();
        } catch (Throwable throwable) {
            // Any failure above, including nativeAd still being null, skips notifyStart and is
            // reported to the listener as no ad.
            throwable.printStackTrace();
            notifyFailed(new AdError3(5004, "广告返回为空！"));
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Loaded results are dropped while loadState is 2.
        if (loadState == 2)
            return;
        // Chooses the bidding path when BidNotifier reports bidding for this config, otherwise the
        // plain path.
        if (BidNotifier.isBidSupported(adData)){
            notifyLoadedWithEcpm(list);
        }else {
            notifyLoaded2(list);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        AdLogger.debug("#1 native no ad=====>" + adError.getErrorCode() + " msg->" + adError.getErrorMsg());
        // The SDK's code and message are passed on unchanged.
        notifyFailed(new AdError3(adError.getErrorCode(), adError.getErrorMsg()));
    }
}
