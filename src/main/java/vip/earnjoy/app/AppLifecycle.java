/*
 * Keeps one shared object that, on first creation, builds a Retrofit client, refreshes the cached
 * advertising ID, loads the environment check list and tries the one-time install report. All
 * persistent state lives in SharedPrefs group "app_ins_config": the advertising ID and its time,
 * the check list JSON and its time, the referrer, and the "update" flag that marks the install
 * report as done. The install report needs a referrer, an advertising ID, an open ID and a
 * network. The environment upload reuses the check list to report root status, installed packages
 * and VirtualDetector results. Activity visits go to Firebase Analytics, at most once per two
 * hours per process unless forced.
 */
package vip.earnjoy.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import base.common.log.Logger;

import vip.earnjoy.App;
import vip.earnjoy.app.entity.AppEnvCheckItems;
import vip.earnjoy.app.entity.AppEnvVo;
import vip.earnjoy.app.entity.AppVersionInfo;
import vip.earnjoy.app.entity.GaidVary;
import vip.earnjoy.app.entity.InstallInfo;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.data.network.entity.ServerResponse;
import vip.earnjoy.device.DeviceInfo;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.util.AppUtils;
import vip.earnjoy.util.CommonUtils;

public class AppLifecycle {
    /**
     * Prefixed to every message written through log.
     */
    public static String TAG = "AppInstall";

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static AppLifecycle instance;

    /**
     * The last check list received or parsed from cache. getEnvCheckList overwrites it with its
     * own return value, which is null while a download is running.
     */
    private AppEnvCheckItems envCheckItems;
    private AppVersionListener versionListener;
    /**
     * The context from the first getInstance call. Later calls that take no context use it.
     */
    private Context appContext;

    private EnvApi apiService;

    /**
     * Seconds since the epoch of the last enter_app event; 0 means none has been sent in this
     * process.
     */
    private long lastSendTime = 0l;
    /**
     * True while a reportInstall request is in flight, so sendInstallIfNeeded does not start a
     * second one.
     */
    private boolean installSending;
    /**
     * True while a check list download is in flight, so getEnvCheckList serves the cache instead
     * of starting another download.
     */
    private boolean envLoading;

    /**
     * The order matters: apiService must exist before getEnvCheckList and sendInstallIfNeeded use
     * it. getGaid may only start an asynchronous fetch, so the install attempt here can still see
     * an empty ID and skip.
     */
    private AppLifecycle(Context context) {
        appContext = context;
        installSending = false;
        envLoading = false;

        versionListener = null;

        initApiClient();
        getGaid(context);
        getEnvCheckList(context);
        sendInstallIfNeeded();
    }

    private void initApiClient() {

        // The 60-second values are replaced by the chained calls below, so connect, read and write
        // timeouts all end up at 30 seconds.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        httpBuilder.connectTimeout(60, TimeUnit.SECONDS);
        httpBuilder.readTimeout(60, TimeUnit.SECONDS);
        // set the timeout
        httpBuilder.readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);

        OkHttpClient okClient = httpBuilder.build();

        Gson gson = new GsonBuilder()
                .create();

        // The base URL can be overridden through a JVM system property. Retrofit requires it to
        // end with "/".
        Retrofit.Builder  builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("earnjoy.rewards.url", "https://apis.rewards.example/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        builder.client(okClient);
        Retrofit retrofit = builder.build();
        apiService = retrofit.create(EnvApi.class);
    }

    /**
     * The device header info as JSON, passed as the first argument of every EnvApi call.
     */
    private String buildRequestToken(Context context) {
        return toJson(DeviceInfo.buildHeadInfo(context));
    }

    /**
     * Logs every call at error level. The lock makes creation happen once; the context of any
     * later call is ignored.
     */
    public static AppLifecycle getInstance(Context context) {
        log(Log.ERROR, "getIns");
        synchronized (AppLifecycle.class) {
            if (instance == null) {
                instance = new AppLifecycle(context);
            }
            return instance;
        }
    }

    /**
     * Returns only the cached value, which is empty on a fresh install, never the ID being
     * fetched. A fetch starts when the cache is empty or older than 72 hours (72 * 3600 * 1000 =
     * 259,200,000 ms).
     */
    private String getGaid(Context context) {
        String gaidVal = SharedPrefs.getString(context, "app_ins_config", "gaid", "");
        long gaidUp = SharedPrefs.getLong(context, "app_ins_config", "gaid_update_time", 0l);
        if (!TextUtils.isEmpty(gaidVal) && TextUtils.isEmpty(App.getInstance().getGaid())) {
            App.getInstance().setGaid(gaidVal);
        }

        if (TextUtils.isEmpty(gaidVal) || System.currentTimeMillis() - gaidUp > 72 * 3600 * 1000l) {
            requestAdvertisingId(context);
        }

        log(Log.INFO, "getUserGAID, " + gaidVal);

        return gaidVal;
    }

    /**
     * Only forces creation of the singleton, which runs the startup steps in the constructor.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Returns false for a null context, for no active network, or when the permission check throws
     * SecurityException.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return (ni != null) ? ni.isConnectedOrConnecting() : false;
            } catch (SecurityException securityE) {
                log(Log.ERROR, "SecurityException.  requires ACCESS_NETWORK_STATE permission.");
            }
        }
        return false;
    }

    /**
     * Null until a check list has been loaded or parsed.
     */
    public AppVersionInfo getVersionInfo() {
        return this.envCheckItems != null ? this.envCheckItems.getAppVersionInfo() : null;
    }

    /**
     * Runs on the io scheduler, and without observeOn the callback runs there too.
     * AdvertisingIdClient blocks and must not be called on the main thread. A failure is only
     * logged and leaves the cache as it was.
     */
    public void requestAdvertisingId(final Context context) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    String result = adInfo.getId();

                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String id) {
                log(Log.ERROR, "getAdvertisingIdInfo, result:" + id);
                if (!TextUtils.isEmpty(id)) {
                    // save it
                    SharedPrefs.putString(context, "app_ins_config", "gaid", id);
                    SharedPrefs.putLong(context, "app_ins_config", "gaid_update_time", System.currentTimeMillis());

                    // A change is reported only when App already held a different, non-empty ID:
                    // "a" then "b" reports; "" then "b" does not.
                    String oldId = App.getInstance().getGaid();
                    if (!TextUtils.isEmpty(oldId) && !TextUtils.equals(oldId, id)) {
                        reportGaidChange(oldId, id);
                    }
                    App.getInstance().setGaid(id);
                }
            }
        },
                new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                log(Log.ERROR, "error:" + throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns defaultV when no user is signed in or the open ID is empty.
     */
    private static String getOpenId(String defaultV) {
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getOpenId())) {
                return userInfo.getOpenId();
            }
        }
        return defaultV;
    }

    /**
     * Callers treat a result above 0 as installed.
     */
    public static int getAppFlag(Context context, String packageName) {
        return AppUtils.getVersionCode(context, packageName);
    }

    /**
     * May start a check list download as a side effect. It falls back to the built-in package list
     * when there is no list yet or it has no root entries.
     */
    private List<String> getRootAppList() {
        AppEnvCheckItems checkItems = getEnvCheckList(appContext);
        if (checkItems != null && checkItems.getRootApps() != null) {
            return checkItems.getRootApps();
        } else {
            List<String> rootApps = new ArrayList<>();
            rootApps.add("root");
            rootApps.add("superuser");
            rootApps.add("com.noshufou.android.su");
            rootApps.add("eu.chainfire.supersu");
            rootApps.add("com.zachspong.temprootremovejb");
            rootApps.add("com.ramdroid.appquarantine");
            rootApps.add("app.greyshirts.sslcapture");

            return rootApps;
        }
    }

    public void setVersionListener(AppVersionListener versionListener) {
        this.versionListener = versionListener;
    }

    /**
     * Picks the first non-empty value in the order SIM country, then network country, then locale
     * country, lower-cased. Returns "" when all three are empty.
     */
    public String getUserCountry(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String simCountry = tm.getSimCountryIso();
        final String deCountry = java.util.Locale.getDefault().getCountry();
        final String netCountry = tm.getNetworkCountryIso();
        Bundle param = new Bundle();
        param.putString("user_country", simCountry + "__" + deCountry + "__" + netCountry);
        Logger.debug("getUserCounty " + simCountry + " " + deCountry + " " + netCountry);
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry.toLowerCase();
        } else if (!TextUtils.isEmpty(netCountry)) {
            return netCountry.toLowerCase();
        } else if (!TextUtils.isEmpty(deCountry)) {
            return  deCountry.toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * Starts a download when none is running and the cache is empty or older than 3 hours
     * (10,800,000 ms), and returns null in that case. Otherwise it returns the in-memory list or
     * parses the cached JSON. A parse failure empties the cache, so the next call downloads.
     */
    private AppEnvCheckItems getEnvCheckList(final Context context) {
        AppEnvCheckItems checkItems = null;
        long checkUp = SharedPrefs.getLong(context, "app_ins_config", "apps_update_time", 0l);
        String checkItemsVal = SharedPrefs.getString(context, "app_ins_config", "apps", "");

        Logger.info("getEnvCheckList, apps:" + checkItemsVal + ", " + checkUp + ", loadEnv:" + envLoading);
        if (!envLoading && (TextUtils.isEmpty(checkItemsVal) || System.currentTimeMillis() - checkUp > 3 * 3600 * 1000l)) {
            // download it
            this.envCheckItems = null;
            envLoading = true;
            apiService.getCheckItems(buildRequestToken(context), context.getPackageName())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AppEnvCheckItems>() {
                        @Override
                        public void onNext(AppEnvCheckItems serverResponse) {
                            Logger.error("getEnvCheckList, serverResponse:" + serverResponse);
                            if (serverResponse != null && context != null) {
                                // Caching before checkAppEnv lets its nested getEnvCheckList parse
                                // the fresh JSON. envLoading is still true at that point, which
                                // stops a second download.
                                cacheEnvCheckItems(context, serverResponse);
                                checkAppEnv(context);
                                envCheckItems = serverResponse;
                                if (versionListener != null) {
                                    versionListener.onVersionInfo(serverResponse.getAppVersionInfo());
                                }
                            }
                            envLoading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error("getEnvCheckList, onError:" + e.getLocalizedMessage());
                            envLoading = false;
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        } else {
            if (envCheckItems != null) {
                checkItems = envCheckItems;
            } else {
                Gson gson = new Gson();
                try {
                    checkItems = gson.fromJson(checkItemsVal, AppEnvCheckItems.class);
                } catch (IllegalStateException es) {
                    es.printStackTrace();
                    cacheEnvCheckItems(context, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    cacheEnvCheckItems(context, null);
                }

            }
        }

        // During a download this sets the field to null until onNext stores the response.
        this.envCheckItems = checkItems;
        return checkItems;
    }

    /**
     * The open ID is "unknown" when no user is signed in. The server result is only logged.
     */
    public void reportGaidChange(String oldId, String newId) {

        String openId = getOpenId("unknown");
        GaidVary obj = new GaidVary(oldId, newId, openId);

        apiService.reportGaidVary(buildRequestToken(appContext), obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerResponse>() {
                    @Override
                    public void onNext(ServerResponse serverResponse) {
                        Logger.error("sendGaidChange onNext, serverResponse:" + serverResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("sendGaidChange, onError:" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * The activity is used as the context only if this call creates the singleton.
     */
    public static void reportActivity(Activity activity) {
        if (activity != null) {
            getInstance(activity).reportEnterApp(activity.getClass().getCanonicalName(), false);
        }
    }

    public void reportEnterApp(String className, boolean isCheck) {
        if (!isCheck && lastSendTime != 0 && System.currentTimeMillis() / 1000 - lastSendTime <= 2 * 3600) {
            return;
        }

        lastSendTime = System.currentTimeMillis() / 1000;
        String deviceId = DeviceInfo.getDeviceId(appContext);
        String openId = getOpenId("unknown");
        String reqIP = "0.0.0.0";
        if (envCheckItems != null && !TextUtils.isEmpty(envCheckItems.getRequestIPAddr())) {
            reqIP = envCheckItems.getRequestIPAddr();
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", deviceId + "___" + openId + "___" + reqIP);
        bundle.putString("activity", className);
        bundle.putString("version_code", String.valueOf(127));
        bundle.putString("time", String.valueOf(System.currentTimeMillis()));
        FirebaseAnalytics.getInstance(appContext).logEvent("enter_app", bundle);
    }

    /**
     * An empty referrer is ignored. A stored one triggers an immediate retry of the install
     * report.
     */
    public void saveReferrer(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            Context context = appContext;
            SharedPrefs.putString(context, "app_ins_config", "value", referrer);
            sendInstallIfNeeded();
        }
    }

    /**
     * Skips the report when a send is in flight, when "update" is already true or when offline.
     * "sended." is logged for any of these reasons, not only after a send.
     */
    public void sendInstallIfNeeded() {
        boolean isUpdate = SharedPrefs.getBoolean(appContext, "app_ins_config", "update", false);
        Context context = appContext;
        if (!installSending && !isUpdate && isNetworkAvailable(context)) {

            String referrer = SharedPrefs.getString(context, "app_ins_config", "value", "");
            String gaid = getGaid(context);
            String openId = getOpenId("");
            if (!TextUtils.isEmpty(referrer) && !TextUtils.isEmpty(gaid) && !TextUtils.isEmpty(openId) && isNetworkAvailable(context)) {
                sendInstallToServer(context, referrer, gaid, openId);
            } else {
                Logger.info("bad: " + gaid + ", " + openId);
            }
        } else {
            Logger.info("sended.");
        }
    }

    /**
     * Rechecks "update" because this method is public. If the referrer contains neither marker,
     * the report is marked done without any request.
     */
    @SuppressLint("CheckResult")
    public void sendInstallToServer(final Context context, final String referrer, final String gaid, final String openId) {
        boolean isUpdate = SharedPrefs.getBoolean(context, "app_ins_config", "update", false);
        log(Log.ERROR, "sendInstallToServer, referrer, update:" + isUpdate);
        if (!isUpdate) {
            if (!referrer.contains("EarnJoy") && !referrer.contains("EarnPal")) {
                log(Log.ERROR, "sendInstallToServer, referrer less");
                SharedPrefs.putBoolean(context, "app_ins_config", "update", true);
            } else {
                // Set before the asynchronous call and cleared in both callbacks.
                installSending = true;
                RootDetector rootDetector = new RootDetector(context, getRootAppList());
                String rootStr = rootDetector.toJson();
                log(Log.INFO, "sendInstallToServer, rootInfo:" + rootStr);
                
                // The flag is true only when the detector JSON is non-empty and does not contain
                // "0x0000".
                boolean rootFlag = !TextUtils.isEmpty(rootStr) && !rootStr.contains("0x0000");
                InstallInfo installInfo = new InstallInfo(context.getPackageName(), 127, referrer,
                        DeviceInfo.getDeviceId(context), new Date().getTime(), rootFlag, gaid, openId);

                // Any response marks the report done, even a non-SUCCESS one mapped to false.
                apiService.reportInstall(buildRequestToken(context), installInfo)
                        .map(new Func1<ServerResponse, Boolean>() {
                            @Override
                            public Boolean call(ServerResponse serverResponse) {
                                log(Log.DEBUG, "sendInstallToServer serverResponse:" + serverResponse);
                                return serverResponse != null && serverResponse.getStatus().equals("SUCCESS");
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                log(Log.ERROR, "sendInstallToServer onNext result:" + String.valueOf(aBoolean));
                                SharedPrefs.putBoolean(context, "app_ins_config", "update", true);
                                installSending = false;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                log(Log.ERROR, "sendInstallToServer onError:" + throwable.getLocalizedMessage());
                                if (throwable instanceof HttpException) {
                                    HttpException httpException = (HttpException) throwable;
                                    int code = httpException.response().code();

                                    log(Log.ERROR, "HttpException code:" + code);
                                    // Only 400 and 406 mark the report done. Other errors leave
                                    // "update" false, so a later sendInstallIfNeeded retries.
                                    if (code == 406 || code == 400) {
                                        SharedPrefs.putBoolean(context, "app_ins_config", "update", true);
                                    }
                                }
                                installSending = false;
                            }
                        });
            }
        } else {
            log(Log.INFO, "already send!");
        }
    }

    /**
     * Returns without uploading when there is no check list (for example, during a download), no
     * cached advertising ID or no open ID. A package counts as suspicious, popular or
     * watched-and-installed when getAppFlag returns more than 0.
     */
    public void checkAppEnv(final Context context) {
        AppEnvCheckItems checkItems = getEnvCheckList(context);
        if (checkItems == null) {
            Logger.info("checkAppEnv null apps!");
            return;
        }

        Logger.info("checkAppEnv, appCheckList:" + checkItems);
        final String gaId = getGaid(context);
        if (TextUtils.isEmpty(gaId)) {
            Logger.info("checkAppEnv null gaid!");
            return;
        }

        final String openId = getOpenId("");
        if (TextUtils.isEmpty(openId)) {
            Logger.warn("checkAppEnv, google id null!");
            return;
        }
        Logger.info("checkAppEnv, openId:" + openId);

        boolean hasSuspiciousApps = false;

        List<String> suspiciousApps = checkItems.getSuspiciousApps();
        if (suspiciousApps != null && !suspiciousApps.isEmpty()) {
            for (String packageName : suspiciousApps) {
                if (getAppFlag(context, packageName) > 0) {
                    hasSuspiciousApps = true;
                    break;
                }
            }
        }

        RootDetector detector = new RootDetector(context, checkItems.getRootApps());
        boolean isRoot = detector.isCompromised();

        // Every listed package gets an entry, installed or not, so the server receives the full
        // list with flags.
        List<AppEnvVo.AppInfo> popularApps = new ArrayList<>();
        List<String> popularPkgs = checkItems.getPopularApps();
        if (popularPkgs != null && !popularPkgs.isEmpty()) {
            for (String pkg : popularPkgs) {
                AppEnvVo.AppInfo info = new AppEnvVo.AppInfo(pkg);
                if (getAppFlag(context, pkg) > 0) {
                    info.setInstalled(true);
                }
                popularApps.add(info);
            }
        }

        List<AppEnvVo.AppInfo> watchApps = new ArrayList<>();
        List<String> watchPkgs = checkItems.getWatchedApps();
        if (watchPkgs != null && !watchPkgs.isEmpty()) {
            for (String pkg : watchPkgs) {
                AppEnvVo.AppInfo info = new AppEnvVo.AppInfo(pkg);
                if (getAppFlag(context, pkg) > 0) {
                    info.setInstalled(true);
                }
                watchApps.add(info);
            }
        }

        int netType = DeviceInfo.getNetworkType(context);
        String country = getUserCountry(context);
        String sysVersion = CommonUtils.getOsVersion();
        String manufacturer = CommonUtils.getDeviceModel();
        int vType = VirtualDetector.getVirtualType(context);
        String vName = null;
        // The name is read only when at least one VirtualDetector check fired. It must come after
        // getVirtualType, which is what records it.
        if (vType > 0) {
            vName = VirtualDetector.getVirtualName();
        }
        Logger.error("checkAppEnv, parallelDetectType: " + vType + ", parallelName:" + vName);
        Logger.error("checkAppEnv, rt: " + isRoot + ", :" + hasSuspiciousApps + ", country:"
                + country + ", networkType:" + netType
                + ", phoneModel:" + manufacturer + ", phoneVersion:" + sysVersion);

        AppEnvVo checkAppEnv = new AppEnvVo(hasSuspiciousApps, isRoot, openId, gaId,
                country, netType, popularApps, watchApps, sysVersion, manufacturer,
                vType, vName);
        apiService.uploadAppEnv(buildRequestToken(context), checkAppEnv)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerResponse>() {
                    @Override
                    public void onNext(ServerResponse serverResponse) {
                        Logger.error("sendAppEnv onNext, serverResponse:" + serverResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("sendAppEnv, onError:" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * A null response stores "", which the empty check in getEnvCheckList turns into a download on
     * the next call. The timestamp is updated in both cases.
     */
    private void cacheEnvCheckItems(Context context, AppEnvCheckItems serverResponse) {
        Gson gson = new Gson();
        String checkApps = serverResponse != null ? gson.toJson(serverResponse) : "";
        SharedPrefs.putString(context, "app_ins_config", "apps", checkApps);
        SharedPrefs.putLong(context, "app_ins_config", "apps_update_time",
                System.currentTimeMillis());
    }

    private String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * Called on the main thread after each successful download. Only one listener is held; setting
     * another replaces it.
     */
    public interface AppVersionListener {
        void onVersionInfo(AppVersionInfo versionInfo);
    }

    /**
     * Log.INFO goes to info and Log.ERROR to error. Anything else, for example Log.DEBUG, goes to
     * debug.
     */
    public static void log(int logLevel, String msg) {
        switch (logLevel) {
            case Log.INFO: {
                Logger.info(TAG + " " + msg);
                break;
            }
            case Log.ERROR: {
                Logger.error(TAG + " " + msg);
                break;
            }
            default: {
                Logger.debug(TAG + " " + msg);
                break;
            }
        }
    }
}
