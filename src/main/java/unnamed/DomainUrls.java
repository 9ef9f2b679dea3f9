/*
 * Builds server URLs from one base address that is resolved once and cached. URL getters call
 * getBaseUrl, which calls ensureDomainReady; that loads the domain from a router service on an
 * executor thread, waits up to three seconds, and otherwise uses a built-in host. The cached value
 * already carries the scheme, so each getter only appends a path. The initialized flag gates
 * reloading: it is set when a load starts or a domain is pushed in through onDomainResolved, and
 * it is cleared whenever the fallback host is used, so a later request tries the router again.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DomainUrls {

    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";
    private static final String LOG_TAG = "DomainUrlUtil";

    private static final String DOMAIN_DEFAULT = "api.store.example";
    private static final String DOMAIN_INTL = "api.intl.store.example";
    private static final String DOMAIN_TEST = "api2.test.store.example";

    /**
     * Holds the full scheme plus host, or null before the first load and while a load is running.
     * It is read without locking, and written both under the class lock in applyDomainName and
     * directly in loadDomainName.
     */
    private static volatile String cachedDomain;

    /**
     * Set to true when a load starts or onDomainResolved sets the domain. getFallbackDomain sets it
     * back to false, so the next URL request resolves again.
     */
    private static volatile AtomicBoolean initialized = new AtomicBoolean(false);

    private DomainUrls() {

    }

    private static String getBaseUrl() {
        ensureDomainReady();

        // The cache is empty when the first load is still running on the executor, when the load
        // was postponed for first launch, or when a new load has just cleared it.
        if (!TextUtils.isEmpty(cachedDomain)) {
            return cachedDomain;
        } else {
            QikuLogger.error(LOG_TAG,
                    "Async init again next time, " +
                            "return default instead temporarily");
            return getUrlScheme() + getFallbackDomain();
        }

    }

    private static synchronized void applyDomainName(String domainName) {

        if (!TextUtils.isEmpty(domainName)
                && !domainName.startsWith(HTTPS_PREFIX)
                && !domainName.startsWith(HTTP_PREFIX)) {

            cachedDomain = getUrlScheme() + domainName;
        }
    }

    public static void ensureDomainReady() {

        // Returns early once a load has started, so repeated URL calls do not trigger repeated
        // router lookups.
        if (initialized.get()) {
            return;
        }

        // While the first-launch preference is still true no lookup runs, so getBaseUrl keeps
        // returning the fallback until markFirstLaunchDone has been called.
        if (FeatureSwitch.isFirstLaunchCheck()) {
            QikuLogger.error(LOG_TAG, "Need to prompt terms dialog firstly, "
                    + "postpone trigger to next occasion");
            return;
        }

        initializeDomain();
    }

    /*
     * Loads the domain directly, or on a worker thread when called from the main thread.
     */
    private static void initializeDomain() {

        QikuLogger.debug(LOG_TAG, "Original initialize Thread -> "
                + Thread.currentThread());

        Runnable domainLoadTask = new Runnable() {
            @Override
            public void run() {
                loadDomainName();
            }
        };

        // Off the main thread the load runs synchronously, so the caller's getBaseUrl sees the
        // resolved value. From the main thread the load is only submitted, and that first
        // getBaseUrl call can still see an empty cache and return the fallback.
        if (!MainThreadPoster.isMainThread()) {
            domainLoadTask.run();
        } else {
            ExecutorUtil.cachedExecutor.submit(domainLoadTask);
        }

    }

    private static void loadDomainName() {

        // Clearing the cache first lets the lookup task tell whether the waiting thread has
        // already applied the fallback: null means nothing has been applied yet. Setting
        // initialized before the lookup stops concurrent ensureDomainReady calls from starting a
        // second load.
        cachedDomain = null;
        initialized.set(true);

        resolveDomainFromRouter();

        QikuLogger.debug(LOG_TAG, "DomainName -> " + cachedDomain);

    }

    private static void resolveDomainFromRouter() {

        // In the test environment the router is skipped and the test host is applied directly,
        // without waiting.
        if (!VerifyConfig.isTestEnvironment) {

            final CountDownLatch latch = new CountDownLatch(1);

            ExecutorUtil.cachedExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        long start = SystemClock.elapsedRealtime();
                        // This call can take an unknown time, so it runs as its own executor task
                        // and the waiting thread can give up after three seconds.
                        String domainName = DomainRouter.getInstance().getAddress(
                                AppInitializer.getAppContext(), "zhuti");

                        long elapsedMs = SystemClock.elapsedRealtime() - start;

                        // Still null means the waiter has not timed out, so the router result is
                        // applied as the first value. An empty result is ignored by
                        // applyDomainName, and the waiter then applies the fallback.
                        if (DomainUrls.cachedDomain == null) { /* The original value. */

                            applyDomainName(domainName);
                            QikuLogger.debug(LOG_TAG, "Router returns immediately, "
                                    + "elapsed time(ms) = " + elapsedMs);
                        } else {

                            // Here the waiter already timed out and stored the fallback, so the
                            // router answer is late. For example, if the router takes five
                            // seconds, the fallback is cached and initialized cleared at three
                            // seconds, and at five seconds a non-empty name replaces the fallback.
                            QikuLogger.debug(LOG_TAG, "Router blocking beyond await, "
                                    + "elapsed time(ms) = " + elapsedMs);
                            if (!TextUtils.isEmpty(domainName)) { /* Domain name is ready for new one. */

                                applyDomainName(domainName);

                                QikuLogger.debug(LOG_TAG, "Fortunately DomainName can be refreshed -> "
                                        + cachedDomain);
                            } else {

                                QikuLogger.error(LOG_TAG, "DomainName is empty, just discard directly " +
                                        "and use the default -> "
                                        + cachedDomain);
                            }

                        }

                    } catch (Throwable t) {
                        t.printStackTrace();

                    } finally {
                        // Counting down in finally releases the waiter as soon as the lookup ends,
                        // whether it succeeded or threw.
                        latch.countDown();
                    }

                }
            });
            // This thread check comes right before the blocking wait. initializeDomain only
            // reaches this point off the main thread, because it moves main-thread calls to the
            // executor.
            MainThreadPoster.assertWorkerThread();
            try {
                // The result of await is ignored: a timeout and a finished lookup are told apart
                // only by whether cachedDomain got filled.
                latch.await(3L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {

                // Runs after a timeout, an interrupt, or a lookup that returned an empty name.
                // getFallbackDomain also clears initialized, so the next URL request starts a
                // fresh load.
                if (TextUtils.isEmpty(cachedDomain)) {
                    applyDomainName(getFallbackDomain());
                }

            }
        } else {

            applyDomainName(DOMAIN_TEST);
        }

    }

    /**
     * Clearing initialized first means every use of the fallback schedules a new router attempt on
     * the next ensureDomainReady. Returns a bare host without a scheme; the custom device flag
     * selects the international host.
     */
    private static String getFallbackDomain() {

        initialized.set(false);

        QikuLogger.debug(LOG_TAG, "Domain name from Router is EMPTY, " +
                "initialize with default value");

        if (!DeviceUtil.isCustomFlagEnabled()) {
            return DOMAIN_DEFAULT;
        }

        return DOMAIN_INTL;
    }

    private static String getUrlScheme() {

        // The scheme is read when a domain is applied, so the cached base keeps the scheme chosen
        // at that time even if preferHttps changes later. Fallback URLs and IntegralUrls follow
        // the current value.
        return HttpUtil.preferHttps ? HTTPS_PREFIX : HTTP_PREFIX;
    }

    /**
     * The given domain stays in use: initialized is set, so no URL getter reloads through the
     * router.
     */
    public static void onDomainResolved(String domainName) {

        // Because initialized is set first, a rejected name (empty or already prefixed) starts no
        // router load and the older cached value stays. If there is no older value, getBaseUrl
        // returns the fallback and clears initialized again.
        initialized.set(true);
        applyDomainName(domainName);
    }

    public static String getHomeUrl() {
        return getBaseUrl() + "/home?";
    }

    public static String getHomeMoreUrl() {
        return getBaseUrl() + "/home/more?";
    }

    public static String getLabelPageUrl() {
        return getBaseUrl() + "/label/page?";
    }

    public static String getAlbumListUrl() {
        return getBaseUrl() + "/album/list?";
    }

    public static String getFontUrl() {
        return getBaseUrl() + "/font?";
    }

    public static String getDesignerResUrl() {
        return getBaseUrl() + "/designer/res";
    }

    public static String getFavorListUrl() {
        return getBaseUrl() + "/favor/list?";
    }

    public static String getThemeUrl() {
        return getBaseUrl() + "/theme";
    }

    public static String getThemeDetailUrl() {
        return getBaseUrl() + "/theme/detail";
    }

    public static String getThemeUpdateUrl() {
        return getBaseUrl() + "/theme/update";
    }

    public static String getThemeRecommendUrl() {
        return getBaseUrl() + "/theme/recommend";
    }

    public static String getLiveWallpaperUrl() {
        return getBaseUrl() + "/livewp?";
    }

    public static String getLiveWallpaperDetailUrl() {
        return getBaseUrl() + "/livewp/detail?";
    }

    public static String getSceneUrl() {
        return getBaseUrl() + "/scene?";
    }

    public static String getSceneDetailUrl() {
        return getBaseUrl() + "/scene/detail?";
    }

    public static String getWallpaperUrl() {
        return getBaseUrl() + "/wallpaper?";
    }

    public static String getDynamicWallpaperPageUrl() {
        return getBaseUrl() + "/dynamic/wallpaper/page?";
    }

    public static String getAuthTokenUrl() {
        return getBaseUrl() + "/auth/token?";
    }

    public static String getStatisticsUrl() {

        // In the test environment, statistics go to a fixed plain-HTTP host; this skips getBaseUrl
        // and so starts no domain load.
        return VerifyConfig.isTestEnvironment ?
                (HTTP_PREFIX + "ref.test.store.example/mstatis?")
                : (getBaseUrl() + "/mstatis?");

    }

    public static String getAdStatisticsUrl() {
        return getBaseUrl() + "/adstatis.php?";
    }

    public static String getAlbumH5Url() {
        return getBaseUrl() + "/album/h5?";
    }

    public static String getLabelListUrl() {
        return getBaseUrl() + "/labellist.php?";
    }

    public static String getMasterColumnDetailUrl() {
        return getBaseUrl() + "/mastercolumns/detail?";
    }

    public static String getMasterColumnNextUrl() {
        return getBaseUrl() + "/mastercolumns/next?";
    }

    public static String getAlbumUrl() {
        return getBaseUrl() + "/album?";
    }

    public static String getBannerUrl() {
        return getBaseUrl() + "/banner.php?";
    }

    public static String getExOrderUrl() {
        return getBaseUrl() + "/exorder?";
    }

    public static String getChargeUrl() {
        // Here the test environment changes only the path; unlike the statistics and ring getters,
        // the host still comes from getBaseUrl.
        return getBaseUrl()
                + (VerifyConfig.isTestEnvironment ? "/mcharge_qiku.php?" :
                "/mcharge?");
    }

    public static String getScenePluginUrl() {
        return getBaseUrl() + "/scene/plugin?";
    }

    public static String getFontDetailUrl() {
        return getBaseUrl() + "/font/detail?";
    }

    public static String getRingXfUrl() {
        // Ends in tag= so the caller appends the tag value directly.
        return getBaseUrl() + "/ring/xf?tag=";
    }

    public static String getRingUrl() {
        // The test environment uses the same fixed plain-HTTP host as getStatisticsUrl, and
        // otherwise the base from getBaseUrl; /ring? is appended in both cases.
        return (VerifyConfig.isTestEnvironment ?
                (HTTP_PREFIX + "ref.test.store.example") : (getBaseUrl()))
                + "/ring?";
    }

    public static String getSearchUrl() {
        return getBaseUrl() + "/search?";
    }

    public static String getHotwordUrl() {
        return getBaseUrl() + "/hotword?";
    }

    public static String getBuyUrl() {
        return getBaseUrl() + "/buy?";
    }

    public static String getFavorMsgUrl() {
        return getBaseUrl() + "/favor/msg?";
    }

    public static String getFavorStateUrl() {
        return getBaseUrl() + "/favor/state?";
    }

    public static String getFavorUrl() {
        return getBaseUrl() + "/favor/favor?";
    }

    public static String getReportUrl() {
        return getBaseUrl() + "/client/report";
    }

    /**
     * Points URLs use their own fixed hosts, chosen by the test flag, and never the
     * router-resolved cache, so calling them starts no domain load.
     */
    public static class IntegralUrls {

        private static final String INTEGRAL_DOMAIN = "points.store.example";
        private static final String INTEGRAL_TEST_DOMAIN = "points.test.store.example";

        private static String getIntegralBaseUrl() {
            return getUrlScheme() + (!VerifyConfig.isTestEnvironment ?
                    INTEGRAL_DOMAIN : INTEGRAL_TEST_DOMAIN);
        }

        public static String getUserScoreUrl() {
            return getIntegralBaseUrl() + "/integral/userscore?";
        }

        public static String getScoreProcessUrl() {
            return getIntegralBaseUrl() + "/integral/scoreprocess?";
        }

        public static String getTmConsumeUrl() {
            return getIntegralBaseUrl() + "/api/tmconsume?";
        }
    }

}
