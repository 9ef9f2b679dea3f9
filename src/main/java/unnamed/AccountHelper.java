/*
 * Keeps one process-wide cached copy of the signed-in account in step with the account service.
 * Login, logout and profile-edit broadcasts, and network reconnects, trigger a synchronous read of
 * the default account, and updateUserInfo merges the result into userInfo. initTkt2 then loads a
 * cached ticket and authenticates it. Only when that leaves loginSucceeded true with a ticket and
 * a qid does it start the asynchronous payment-token fetch into tokenInfo; otherwise it starts an
 * interactive login that re-enters initTkt2 on failure, up to a retry limit. The shared fields are
 * changed from listener callbacks and background executors, and many entry points return at once
 * when the Sprd switch is on.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrira.os.show.R;
import com.dalrira.uac.android.api.ErrInfo;
import com.dalrira.uac.android.api.OnResultListener;
import com.dalrira.uac.android.api.ResultFuture;
import com.dalrira.uac.android.api.internal.QikuAccount2;
import com.dalrira.uac.android.api.internal.QikuUserInfo2;
import com.dalrira.uac.android.api.support.UserInfo;
import com.dalrira.uac.android.common.util.KVUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton reached only through getInstance; the constructor reads
 * AppInitializer.getAppContext(), so the app context must be set before the first call.
 */
public class AccountHelper {

    /**
     * retryPayToken calls fetchQihooToken again only while the counter is below this, so one
     * request can fail at most three more times before giving up; a success resets the counter to
     * 0.
     */
    private static final int MAX_PAY_TKT_RETRY = 3;
    /**
     * Allows only one getQihooToken request in flight. It is set before the call and cleared in
     * every callback and in the catch, so a failed request cannot leave fetching blocked.
     */
    private final AtomicBoolean retrievingPayToken;

    /**
     * Limits how often a login that returns no ticket re-enters initTkt2; refreshTktIfMissing is
     * the only caller that resets the counter.
     */
    private static final int MAX_INIT_TKT_RETRY = 3;
    private static final String TAG = "AccountHelper";

    private final CloudReceiver cloudReceiver = new CloudReceiver();
    private final NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();

    private final Context appContext;
    private UserInfo2 userInfo;
    private QihooUserInfo tokenInfo;
    /**
     * True while initTkt2's interactive login is pending, so a second initTkt2 call does not start
     * another login; every outcome of that login sets it back to false.
     */
    private boolean requestingTkt = false;
    private int payTktRetryCounter = 0;
    private int initTktRetryCounter = 0;
    /**
     * Written by the login and authenticate outcomes and read only through isLoginReady.
     */
    private boolean loginSucceeded = false;

    private AccountHelper() {
        this.retrievingPayToken = new AtomicBoolean(false);
        this.appContext = AppInitializer.getAppContext();
        // Starts from an empty record, so isLoggedIn is false until updateUserInfo supplies both a
        // uid and a username.
        this.userInfo = new UserInfo2(null);
        this.tokenInfo = new QihooUserInfo();
    }
    /**
     * The holder class is initialised on first use, and JVM class initialisation creates exactly
     * one instance even under concurrent calls.
     */
    public static AccountHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isAvailable() {
        return !DeviceUtil.isCmccBrand() && !DeviceUtil.isCustomFlagEnabled();
    }

    public void registerReceivers(Context context) {

        // The whole account integration is off under this switch; unregisterReceivers checks the
        // same switch so the two calls stay paired.
        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AccountIntents.ACTION_LOGIN);
        intentFilter.addAction(AccountIntents.ACTION_LOGOUT);
        intentFilter.addAction(AccountIntents.ACTION_MODIFY_HEADICON);
        intentFilter.addAction(AccountIntents.ACTION_MODIFY_BASICINFO);
        context.registerReceiver(cloudReceiver, intentFilter);

        // Newer platforms get a default-network callback instead of the CONNECTIVITY_ACTION
        // broadcast; DefaultNetworkCallback forwards into networkStateReceiver, so both paths run
        // the same reconnect code.
        if (DeviceUtil.isAboveMarshmallow()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback networkCallback = new DefaultNetworkCallback();
            String methodStr = "registerDefaultNetworkCallback";
            // registered by reflection so older SDKs still load this class
            ReflectUtil2.invokeMethod(connectivityManager, methodStr, new Class[]{ConnectivityManager.NetworkCallback.class}, new Object[]{networkCallback});
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkStateReceiver, filter);
        }
    }

    public void unregisterReceivers(Context context) {
        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }

        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // failures here are only printed.
        try {
            context.unregisterReceiver(cloudReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mirrors the branch in registerReceivers: the broadcast receiver is registered only on
        // older platforms.
        if (!DeviceUtil.isAboveMarshmallow()) {
            try {
                context.unregisterReceiver(networkStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live shared object that fetchQihooToken fills asynchronously, so its fields can
     * be unset until the first successful fetch.
     */
    public QihooUserInfo getTokenInfo() {
        return tokenInfo;
    }

    /**
     * Sends uid, appId and ticket to the account service's Qihoo-token call. On success it copies
     * four token fields into tokenInfo and resets the pay retry counter; on an error callback or a
     * thrown exception it hands over to retryPayToken.
     */
    private void fetchQihooToken(final String uid, final String appId, final String tkt) {

        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }

        QikuLogger.debug(TAG, "loginGetQHData");
        // A call made while a request is in flight is dropped, not queued.
        if (this.retrievingPayToken.get()) {
            QikuLogger.debug(TAG, "loginGetQHData, retrievingPayToken = true");
            return;
        }
        QikuLogger.debug(TAG, "loginGetQHData 获取账户 appId=" + appId + ", uid = " + uid);
        retrievingPayToken.set(true);
        Bundle params = new Bundle();
        KVUtils.put(params, "uid", uid);
        KVUtils.put(params, "appId", appId);
        KVUtils.put(params, "tkt", tkt);
        try {

            ((QikuUserInfo2)(QikuAccount2.get(appContext, "1010012")).getUserInfo()).getQihooToken(params, new UserInfo.OnUserInfoListener() {
                @Override
                public void onResult(Bundle bundle) {
                    // All four token fields are overwritten from the response each time, so
                    // tokenInfo always reflects the latest successful fetch.
                    tokenInfo.setTUid(KVUtils.get(bundle, "tuid"));
                    tokenInfo.setOpenId(KVUtils.get(bundle, "openId"));
                    tokenInfo.setAccessToken(KVUtils.get(bundle, "accessToken"));
                    tokenInfo.setTAccessToken(KVUtils.get(bundle, "taccesstoken"));

                    retrievingPayToken.set(false);

                    payTktRetryCounter = 0;
                    QikuLogger.info(TAG, "tUid = " + tokenInfo.getTUid());
                   QikuLogger.info(TAG, "tAccessToken empty = " + TextUtils.isEmpty(tokenInfo.getTAccessToken()));

                }

                @Override
                public void onError(ErrInfo errInfo) {

                    // The flag is cleared before retryPayToken because the retry re-enters
                    // fetchQihooToken, whose in-flight guard would otherwise reject it.
                    retrievingPayToken.set(false);

                    retryPayToken();
                    QikuLogger.debug(TAG, "getQihooToken error" + errInfo.getMessage());
                }
            });
        } catch (Exception e) {
            // A synchronous failure is handled like an error callback: clear the guard, then
            // retry.
            retrievingPayToken.set(false);
            retryPayToken();
            QikuLogger.debug(TAG, "loginGetQHData e := " + e);
        }
    }

    /**
     * Retries with the ticket currently held in userInfo, not the arguments of the failed call.
     * With no ticket it neither retries nor counts. Example: the counter goes 0, 1, 2, 3 over
     * three failed retries, and the next failure stops at the 3 < 3 check.
     */
    private void retryPayToken() {
        QikuLogger.debug(TAG, "retryPayToken, mPayTktRetryCounter = " + payTktRetryCounter);
        if(payTktRetryCounter < MAX_PAY_TKT_RETRY) {
            if(!TextUtils.isEmpty(getUserInfo2().getTkt())) {
                payTktRetryCounter++;
                fetchQihooToken(getUserInfo2().getUid(), "1010012", getUserInfo2()
                                .getTkt());
            }
        }
    }

    private void setInitTktRetryCounter(int count) {
        initTktRetryCounter = count;
    }

    public UserInfo2 getUserInfo2() {
        return this.userInfo;
    }

    /**
     * Reads the default account from the service. The async path merges the result into userInfo
     * inside the callback before forwarding to the optional listener. The sync path merges
     * future.getResult() before returning, and callers read the same result from the returned
     * future.
     */
    public ResultFuture<Bundle> getDefaultAccount2(boolean isAsyncCall, final OnResultListener listener) {
        QikuLogger.debug(TAG, "enter getDefaultAccount");
        if (isAsyncCall) {
            return QikuAccount2.get(appContext, "1010012").getDefaultAccount(appContext, new Bundle(), new Handler(), new OnResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    QikuLogger.debug(TAG, "getDefaultAccount onResult ");
                    updateUserInfo(bundle);
                    if (listener != null) {
                        listener.onResult(bundle);
                    }
                }

                @Override
                public void onError(ErrInfo errInfo) {
                    if (listener != null) {
                        listener.onError(errInfo);
                    }
                    QikuLogger.debug(TAG, "errInfo = " + errInfo.getError() + ":" + errInfo.getMessage());
                }

                @Override
                public void onCancel() {
                    QikuLogger.debug(TAG, "getDefaultAccount onCancel ");
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else {
            ResultFuture<Bundle> future = QikuAccount2.get(appContext, "1010012").getDefaultAccount(appContext, null, null, null);
            // updateUserInfo ignores null, so a sync read that yields nothing leaves the cached
            // user untouched.
            updateUserInfo(future.getResult());
            return future;
        }
    }



    /**
     * Loads the service's cached ticket. It only fills an empty ticket in userInfo, never
     * replacing one that is already there, unlike updateUserInfo which overwrites any changed
     * value.
     */
    private ResultFuture<Bundle> getTKTCached2(boolean isAsyncCall, final OnResultListener listener){
        QikuLogger.debug(TAG, "enter getTKTCached");
        if (isAsyncCall) {
            return QikuAccount2.get(appContext, "1010012").getTKTCached(appContext, null, null, new OnResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    QikuLogger.debug(TAG, "getTKTCached  onResult");
                    if(bundle != null) {
                        String tkt = bundle.getString("tkt");
                        if(tkt != null && TextUtils.isEmpty(userInfo.getTkt())){
                            userInfo.setTkt(tkt);
                        }
                    }
                    if (listener != null) {
                        listener.onResult(bundle);
                    }
                }

                @Override
                public void onError(ErrInfo errInfo) {
                    if (listener != null) {
                        listener.onError(errInfo);
                    }
                    QikuLogger.debug(TAG, "errInfo = " + errInfo.getError() + ":" + errInfo.getMessage());
                }

                @Override
                public void onCancel() {
                    QikuLogger.debug(TAG, "getTKTCached  onCancel");
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else {
            ResultFuture<Bundle> future = QikuAccount2.get(appContext, "1010012").getTKTCached(appContext, null, null, null);

            if(future != null && future.getResult() != null) {
                String tkt = future.getResult().getString("tkt");
                if(tkt != null && TextUtils.isEmpty(userInfo.getTkt())){
                    userInfo.setTkt(tkt);
                }
            }
            return future;
        }

    }

    /**
     * Starts an interactive login. Success merges the account, marks login as succeeded,
     * broadcasts the internal login action and then notifies the listener. An error marks login as
     * failed. Cancel leaves loginSucceeded as it was.
     */
    public void login2(final OnResultListener listener) {

        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }
        QikuLogger.debug(TAG, "enter Login");

        QikuAccount2.get(appContext, "1010012").login(appContext, null, null, new OnResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                QikuLogger.debug(TAG, "enter Login success");
                updateUserInfo(bundle);

                setLoginSucceeded(true);

                // Sent before the listener runs, so receivers of the internal login action already
                // see the updated userInfo.
                AccountHelper.this.appContext.sendBroadcast(new Intent(AccountIntents.ACTION_LOGIN_INTERNAL));
                if (listener != null) {
                    listener.onResult(bundle);
                }
            }

            @Override
            public void onError(ErrInfo errInfo) {

                setLoginSucceeded(false);

                if (listener != null) {
                    listener.onError(errInfo);
                }
                QikuLogger.debug(TAG, "errInfo = " + errInfo.getError() + ":" + errInfo.getMessage());
            }

            @Override
            public void onCancel() {
                QikuLogger.debug(TAG, "enter Login onCancel");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Shows the account's profile UI and merges any returned account data; unlike login2 it
     * neither changes loginSucceeded nor broadcasts.
     */
    public void showUserInfo2(final OnResultListener listener) {

        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }

        QikuLogger.debug(TAG, "enter showUserInfo");
        QikuAccount2.get(appContext, "1010012").showUserInfo(appContext, null, null, new OnResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                updateUserInfo(bundle);
                if (listener != null) {
                    listener.onResult(bundle);
                }
            }

            @Override
            public void onError(ErrInfo errInfo) {
                QikuLogger.debug(TAG, "errInfo = " + errInfo.getError() + ":" + errInfo.getMessage());
                if (listener != null) {
                    listener.onError(errInfo);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Checks the stored uid and ticket with the account service. Success only sets loginSucceeded.
     * Failure replaces userInfo with a fresh record that keeps only the log qid, and clears the
     * user score. The params are read from userInfo when the method is called, so the ticket must
     * be loaded first, as initTkt2 does.
     */
    private ResultFuture<Bundle> authenticate2(boolean isAsyncCall) {
        QikuLogger.debug(TAG, "enter authenticate");
        Bundle params = new Bundle();
        params.putString("authenticateType", "tkt");
        params.putString("uid", userInfo.getUid());
        params.putString("tkt", userInfo.getTkt());
        params.putString("appId", "1010012");
        if (isAsyncCall) {
            return QikuAccount2.get(appContext, "1010012").authenticate(appContext, params, null, new OnResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    QikuLogger.debug(TAG, "authenticate success");
                    setLoginSucceeded(true);
                }

                @Override
                public void onError(ErrInfo errInfo) {
                    // userInfo is replaced rather than cleared field by field, so code still
                    // holding the old object from getUserInfo2 keeps seeing its old values.
                    userInfo = new UserInfo2(userInfo.getLogQid());
                    ScoreManager.getInstance().clearUserScore();

                    setLoginSucceeded(false);
                    QikuLogger.debug(TAG, "errInfo = " + errInfo.getError() + ":" + errInfo.getMessage());
                }

                @Override
                public void onCancel() {
                    QikuLogger.debug(TAG, "authenticate onCancel");
                }
            });
        } else {
            ResultFuture<Bundle> bundleFuture = QikuAccount2.get(appContext, "1010012").authenticate(appContext, params, null, null);

            // On the sync path a null future and a null result both count as failure and get the
            // same reset.
            if(bundleFuture != null) {
                if(bundleFuture.getResult() != null) {
                    QikuLogger.debug(TAG, "authenticate success");
                    setLoginSucceeded(true);
                } else {
                    QikuLogger.debug(TAG, "authenticate failed");
                    userInfo = new UserInfo2(userInfo.getLogQid());
                    ScoreManager.getInstance().clearUserScore();

                    setLoginSucceeded(false);
                }
            } else {
                QikuLogger.debug(TAG, "authenticate failed future==null");
                userInfo = new UserInfo2(userInfo.getLogQid());
                ScoreManager.getInstance().clearUserScore();

                setLoginSucceeded(false);
            }
            return bundleFuture;
        }

    }

    /**
     * Merges an account bundle into userInfo. Each key found in the bundle goes to one fixed
     * setter, for example "Q" to the refresh token and "T" to the expire time. A missing key keeps
     * the old value, and a setter runs only when the value differs.
     */
    private void updateUserInfo(Bundle result) {
        if (result == null) {
            return;
        }
        QikuLogger.debug(TAG, "mCloudUserInfo ********** :  result = " + result.keySet());

        String uid = result.getString("uid");
        String tkt = result.getString("tkt");
        String username = result.getString("username");
        String nickname = result.getString("nickname");
        String headImage = result.getString("headimage");
        String localizedHeadImage = result.getString("localAvatarUrl");
        String sex = result.getString("loginsource");
        String address = result.getString("inputaccount");
        String q = result.getString("Q");
        String t = result.getString("T");
        String qid = result.getString("qid");
        String loginType = result.getString("openId");

        // Example: a bundle holding only uid "42" changes the uid and leaves the ticket and every
        // other field as they were.
        if(uid != null && !TextUtils.equals(userInfo.getUid(), uid)) {
            userInfo.setUid(uid);
        }

        if(tkt != null && !TextUtils.equals(userInfo.getTkt(), tkt)) {
            userInfo.setTkt(tkt);
        }

        if(username != null && !TextUtils.equals(userInfo.getUsername(), username)) {
            userInfo.setUsername(username);
        }

        if(nickname != null && !TextUtils.equals(userInfo.getNickname(), nickname)) {
            userInfo.setNickname(nickname);
        }

        if(headImage != null && !TextUtils.equals(userInfo.getHeadImage(), headImage)) {
            userInfo.setHeadImage(headImage);
        }


        if(localizedHeadImage != null && !TextUtils.equals(userInfo.getBirthday(), localizedHeadImage)) {
            userInfo.setBirthday(localizedHeadImage);
        }

        if(sex != null && !TextUtils.equals(userInfo.getSex(), sex)) {
            userInfo.setSex(sex);
        }

        if(address != null && !TextUtils.equals(userInfo.getAddress(), address)) {
            userInfo.setAddress(address);
        }

        if(q != null && !TextUtils.equals(userInfo.getRefreshToken(), q)) {
            userInfo.setRefreshToken(q);
        }

        if(t != null && !TextUtils.equals(userInfo.getExpireTime(), t)) {
            userInfo.setExpireTime(t);
        }

        if(qid!= null && !TextUtils.equals(userInfo.getLogQid(), qid)) {
            userInfo.setLogQid(qid);
        }

        if(loginType != null && !TextUtils.equals(userInfo.getLoginType(), loginType)) {
            userInfo.setLoginType(loginType);
        }

        QikuLogger.debug(TAG, "mCloudUserInfo ########: " + userInfo.toString());
    }

    /**
     * Handles the external logout. Unlike an authentication failure, it drops the log qid as well,
     * then clears the score, marks login as not succeeded and broadcasts the internal logout
     * action.
     */
    private void resetUserInfo() {
        QikuLogger.debug(TAG, "resetUserInfo ");
        userInfo = new UserInfo2(null);
        ScoreManager.getInstance().clearUserScore();
        setLoginSucceeded(false);
        appContext.sendBroadcast(new Intent(AccountIntents.ACTION_LOGOUT_INTERNAL));
    }

    /**
     * Checks only the cached profile fields; it ignores both the ticket and loginSucceeded.
     */
    public boolean isLoggedIn() {
        QikuLogger.info(TAG, "mCloudUserInfo.username := " + userInfo.getUsername());
        QikuLogger.debug(TAG, "mCloudUserInfo.uid := " + userInfo.getUid());
        // if user hasn't logged in, username and uid are empty

        return !TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getUid());
    }

    /**
     * Stricter than isLoggedIn: it also needs a succeeded login or authentication. It checks the
     * ticket and qid for null only, unlike isLoggedIn's emptiness checks.
     */
    private boolean isLoginReady() {
        return loginSucceeded
                && getUserInfo2().getTkt() != null
                && getUserInfo2().getLogQid() != null;
    }

    private void setLoginSucceeded(boolean succeeded) {
        loginSucceeded = succeeded;
    }

    /**
     * Synchronized so that two threads never run the cached-ticket and authenticate steps at once.
     * If the first element of toastAccountRequest is true, a toast asks the user to log in again
     * once the login retries are used up and there is still no ticket.
     */
    public synchronized void initTkt2(final boolean... toastAccountRequest) {

        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }

        boolean loginReady = isLoginReady();
        if (!loginReady) {
            // The order matters: authenticate2 reads userInfo's ticket, so the cached ticket has
            // to be loaded first.
            getTKTCached2(false, null);
            authenticate2(false);
        }
        // Checked again because the sync authenticate2 above may have changed loginSucceeded or
        // replaced userInfo.
        loginReady = isLoginReady();
        if(loginReady) {
            ScoreManager.getInstance().initUserScoreRules();

            QikuLogger.error(TAG, "onResult authentication()");

            ScoreManager.getInstance().initUserScoreRules();

            fetchQihooToken(getUserInfo2().getUid(), "1010012", getUserInfo2().getTkt());
        }

        // Starts an interactive login only when the lockscreen guide is not shown, the account is
        // still not ready, and no login from here is already pending.
        if (!(FeatureSwitch.shouldShowLockscreenGuide() || isLoginReady() || requestingTkt)) {
            requestingTkt = true;
            QikuLogger.error(TAG, " initTkt() login before");
            try {
                login2(new OnResultListener() {
                    @Override
                    public void onResult(Bundle result) {
                        QikuLogger.error(TAG, "initTkt() onResult");
                        QikuLogger.error(TAG, "initTkt = " + (result != null ? result.keySet() : null));
                        final String tkt = result != null ? result.getString("tkt") : null;
                        if (result != null && tkt != null) {
                            QikuLogger.error(TAG, "onResult come int ");

                            ScoreManager.getInstance().initUserScoreRules();

                            QikuLogger.error(TAG, "onResult authentication()");

                            ScoreManager.getInstance().initUserScoreRules();

                            fetchQihooToken(getUserInfo2().getUid(), "1010012", getUserInfo2().getTkt());

                            requestingTkt = false;
                        } else {

                            requestingTkt = false;
                            // Post-increment: counter values 0, 1 and 2 retry and leave it at 3.
                            // The fourth ticketless result fails 3 < 3 and falls through to the
                            // toast check, and every later one does too until the counter is
                            // reset.
                            if(initTktRetryCounter++ < MAX_INIT_TKT_RETRY) {

                                QikuLogger.error(TAG, " initTkt()---initTkt();");

                                // requestingTkt was cleared just above, so the re-entered call
                                // passes the pending-login guard and can start a new login.
                                initTkt2(toastAccountRequest);

                            } else if (toastAccountRequest != null && toastAccountRequest.length > 0 && toastAccountRequest[0]
                                    && TextUtils.isEmpty(getUserInfo2().getTkt())) {

                                QikuLogger.error(TAG, "toast login again");
                                // The toast is posted through MainThreadPoster instead of being
                                // shown directly from the login callback.
                                MainThreadPoster.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(appContext, R.string.login_again);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(ErrInfo errInfo) {
                        requestingTkt = false;
                        QikuLogger.error(TAG, "login error:" + errInfo.getMessage() + ", detail:" + errInfo.getDetail());
                    }

                    @Override
                    public void onCancel() {
                        requestingTkt = false;
                        QikuLogger.error(TAG, "login cancel");
                    }
                });
            } catch (Exception e) {
                requestingTkt = false;
                QikuLogger.error(TAG, "initTkt e := " + e);
            }
        } else {
            // This branch only logs why no login was started.
            QikuLogger.error(TAG, "initTkt() NetworkUtil.isNetworkConnected() is " + NetworkUtil.isNetworkConnected(AppInitializer.getAppContext()));
            QikuLogger.error(TAG, "initTkt() mCloudUserInfo.tkt != null is " + (getUserInfo2().getTkt() != null ? true : false));
            QikuLogger.error(TAG, "initTkt() isRequestingTkt = " + requestingTkt);
            QikuLogger.error(TAG, "initTkt() return");
        }
    }

    /**
     * Reads the default account synchronously. Only if one exists does it broadcast the internal
     * login action and run initTkt2. Any exception is logged, not thrown. With no arguments no
     * toast request is passed.
     */
    public void initCloudAccount(boolean... toastAccountRequest) {

        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }

        QikuLogger.debug(TAG, "init Cloud Account");
        try {
            Bundle result = getDefaultAccount2(false, null).getResult();
            if (result == null) {
                QikuLogger.error(TAG, "user didn't login");
            } else {
                QikuLogger.error(TAG, "initCloudAccount result != null");

                appContext.sendBroadcast(new Intent(AccountIntents.ACTION_LOGIN_INTERNAL));

                initTkt2(toastAccountRequest);
            }
        } catch (Exception e) {
            QikuLogger.error(TAG, "mCoolcloud2 e := " + e);
        }
    }

    /**
     * Does nothing while a ticket is present. Otherwise it resets the login retry budget and asks
     * for the toast, so the user is told if retries end without a ticket.
     */
    public void refreshTktIfMissing() {

        if (EtcConfigController.getInstance().isSprdSwitch()) {
            return;
        }

        if(getUserInfo2().getTkt() == null) {
            setInitTktRetryCounter(0);
            initCloudAccount(new boolean[] {true});
        }
    }

    static class InstanceHolder {
        private static final AccountHelper INSTANCE = new AccountHelper();

        private InstanceHolder() {}
    }

    /**
     * onAvailable builds a CONNECTIVITY_ACTION intent and calls networkStateReceiver directly, so
     * newer platforms reuse the broadcast path.
     */
    class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
        private DefaultNetworkCallback() {
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            final Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            networkStateReceiver.onReceive(AppInitializer.getAppContext(), intent);
        }
    }

    /**
     * Routes the external account broadcasts. The lockscreen guide or the Sprd switch mutes all of
     * them.
     */
    class CloudReceiver extends BroadcastReceiver {
        private CloudReceiver() {}

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (FeatureSwitch.shouldShowLockscreenGuide() || EtcConfigController.getInstance().isSprdSwitch()) {
                return;
            }

            String action = intent.getAction();
            QikuLogger.debug(TAG, "mCloudReceiver action = " + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (AccountIntents.ACTION_LOGIN.equals(action)) {
                // initCloudAccount makes synchronous account calls, so it runs on an executor
                // instead of the receiver's onReceive thread. The empty array means no toast
                // request.
                ExecutorUtil.jsonExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        QikuLogger.error(TAG, "mCloudReceiver");
                        initCloudAccount(new boolean[] {});
                    }
                });
            } else if (AccountIntents.ACTION_LOGOUT.equals(action)) {
                // Logout needs no service call, so it is handled inline.
                resetUserInfo();
            } else if (AccountIntents.ACTION_MODIFY_HEADICON.equals(action)) {
                QikuLogger.debug(TAG, "CLOUD_QIKU_CHANGE_AVATAR ,intent = " + intent + ", extras = " + intent.getExtras());
                // After an avatar change, re-reading the default account lets updateUserInfo
                // refresh the cached head image. The internal action is rebroadcast only when that
                // read returns data.
                ExecutorUtil.defaultExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bundle result = null;
                        try {
                            result = getDefaultAccount2(false, null).getResult();
                        } catch (Exception e) {
                            QikuLogger.error(TAG, "com.dalrira.account.modify_headIcon e := " + e);
                            e.printStackTrace();
                        }

                        if (result != null) {
                            context.sendBroadcast(new Intent(AccountIntents.ACTION_MODIFY_HEADICON_INTERNAL));
                        }
                    }
                });
            } else if (AccountIntents.ACTION_MODIFY_BASICINFO.equals(action)) {
                QikuLogger.debug(TAG, "CLOUD_QIKU_MODIFY_BASEINFO ,intent = " + intent + ", extras = " + intent.getExtras());
                // Same flow as the avatar change, for basic profile edits.
                ExecutorUtil.defaultExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bundle result = null;
                        try {
                            result = getDefaultAccount2(false, null).getResult();
                        } catch (Exception e) {
                            QikuLogger.error(TAG, "com.dalrira.account.modify_basicInfo e := " + e);
                            e.printStackTrace();
                        }

                        if (result != null) {
                            context.sendBroadcast(new Intent(AccountIntents.ACTION_MODIFY_BASICINFO_INTERNAL));
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs reconnect work on jsonExecutor: resubmit orders, then refresh the account if the app is
     * up.
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        private NetworkStateReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!(FeatureSwitch.shouldShowLockscreenGuide() || EtcConfigController.getInstance().isSprdSwitch())) {
                String action = intent.getAction();
                QikuLogger.debug(TAG, "mNetworkStateReceiver action = " + action);
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (!FeatureSwitch.shouldShowLockscreenGuide()) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params){
                                QikuLogger.debug(TAG, "network reconnected!!! isAlive = " + AppState.getInstance().isInited());
                                // Runs for every connectivity event that gets this far, before any
                                // account checks.
                                ChargeManager.resubmitOrders();
                                // The account refresh runs only when an activity is on the stack
                                // and the app reports itself initialised.
                                if (AppActivityManager.getInstance().getActivityStackSize() > 0
                                        && AppState.getInstance().isInited()) {
                                    QikuLogger.debug(TAG, "visit CoolCloud");
                                    Bundle result = null;
                                    try {
                                        result = AccountHelper.getInstance().getDefaultAccount2(false, null).getResult();
                                    } catch (Exception e) {
                                        QikuLogger.errorWithException(TAG, e);
                                    }
                                    if (result != null) {
                                        QikuLogger.error(TAG, "mNetworkStateReceiver initTkt()");
                                        // Called without arguments, so running out of login
                                        // retries here never shows a toast.
                                        AccountHelper.getInstance().initTkt2();

                                        context.sendBroadcast(new Intent(AccountIntents.ACTION_LOGIN_INTERNAL));

                                        // Loads score rules only for a logged-in user with a
                                        // ticket and only if no user score is loaded yet.
                                        if(AccountHelper.getInstance().isLoggedIn()
                                                && !TextUtils.isEmpty(AccountHelper.getInstance().getUserInfo2().getTkt())
                                                && ScoreManager.getInstance().getUserScore() == null) {
                                            ScoreManager.getInstance().initUserScoreRules();
                                        }

                                    }
                                }

                                return null;
                            }
                        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
                    }
                }
            }
        }
    }
}
