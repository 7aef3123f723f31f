/*
 * Application class that sets up process-wide services when the process starts. onCreate stores
 * the singleton, creates directories, requests ad config only in the main process, then
 * initialises the API layer, Firebase, logging, device info, social login, the Sonic engine,
 * lifecycle tracking and downloads. It finishes by routing each activity creation to AppLifecycle.
 * The manager getters delegate to each manager's own singleton with this application as context,
 * and the GAID and APK path are in-memory fields filled in by callers.
 */
package vip.earnjoy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import java.util.List;

import base.common.log.Logger;
import vip.earnjoy.ad.AdManager;
import vip.earnjoy.api.ApiManager;
import vip.earnjoy.app.AppLifecycle;
import vip.earnjoy.download.DownloadManager;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.ui.sonic.SonicRuntimeImpl;
import vip.earnjoy.util.DeviceInfo;
import vip.earnjoy.util.Paths;

public class App extends MultiDexApplication {

    private static App instance;
    private String gaid;
    private String apkPath;

    static {
        // Runs once when the class loads, before any activity inflates layouts, so AppCompat can
        // load vector drawables referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns null until onCreate has run; after that it is the single application object of this
     * process.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    private void registerActivityCallbacks() {
        // Only onActivityCreated does work, passing each new activity to AppLifecycle; the other
        // callbacks are empty.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppLifecycle.reportActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                
            }

            @Override
            public void onActivityResumed(Activity activity) {
                
            }

            @Override
            public void onActivityPaused(Activity activity) {
                
            }

            @Override
            public void onActivityStopped(Activity activity) {
                
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                
            }
        });
    }
    
    public AdManager getAdManager() {
        return AdManager.getInstance(this);
    }

    public ApiManager getDataManager() {
        return ApiManager.getInstance(this);
    }

    public DownloadManager getDownloadManager() {
        return DownloadManager.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first so that code run by the initialisers below can already reach the
        // application through getInstance.
        instance = this;
        Paths.ensureDirs();

        // Ad config is only initialized in the main process
        if(getPackageName().equals(getProcessName(this))){
            AdManager.initDataConfig(this);
        }
        ApiManager.init(this);
        initDefaults();

        FirebaseApp.initializeApp(this);
        Logger.init(false, "earnjoylog");
        DeviceInfo.init(this);
        SocialManager.getInstance().init(this);
        
        // Creates the engine only when no instance exists yet, so createInstance is never called
        // twice.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(this), new SonicConfig.Builder().build());
        }

        AppLifecycle.init(this);

        DownloadManager.init(this);

        // Registered last, so activity creations are reported only after AppLifecycle.init has
        // run.
        registerActivityCallbacks();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Releases the download manager before the framework teardown; Android calls onTerminate
        // only in emulated environments, not on real devices.
        DownloadManager.getInstance(this).release();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
    
    /**
     * Finds the current process name by matching its pid among the running app processes; returns
     * null for a null context, a null process list or no match.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }
    
    private void initDefaults() {

    }
}
