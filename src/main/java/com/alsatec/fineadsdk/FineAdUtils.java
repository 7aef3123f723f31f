package com.alsatec.fineadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.google.gson.Gson;

/**
 * ad utility
 */
public class FineAdUtils {

    private static final String LOG_TAG="FineFAds";
    /**
     * check if ad can show or not
     * @param ctx  context application context is better
     * @param fineAdInfo ad info
     * @return true can show ad, otherwise false
     */
    public static boolean canShowAd(Context ctx, FineAdInfo fineAdInfo) {
        // check network
        if (!isNetworkAvailable(ctx)) {
            return false;
        }

        // check frequency
        return (fineAdInfo.frequency == 0
                || fineAdInfo.curFrequency < fineAdInfo.frequency)
                && ( fineAdInfo.timeSpace == 0
                || (fineAdInfo.lastTime + (fineAdInfo.timeSpace * 60))
                <= System.currentTimeMillis() / 1000 );

    }

    /**
     * record ad shown
     * @param ctx context
     * @param adId ad id
     */
    public static void recordAdShown(Context ctx, String adId) {
        FineAdConfigManager fineAdConfigManager = FineAdConfigManager.getInstance(ctx);
        /*first, get fine cloud ad info*/
        FineAdInfoAdvanced fineAdInfoAdvanced = fineAdConfigManager.getAdInfo(adId);

        // null, no need to record ad.
        if( fineAdInfoAdvanced == null ) {
            return;
        }
        /* modify cur frequency and last time*/
        fineAdInfoAdvanced.curFrequency = fineAdInfoAdvanced.curFrequency + 1;
        // Stored in seconds to match the check in canShowAd.
        fineAdInfoAdvanced.lastTime = System.currentTimeMillis() / 1000;

        Gson gson = new Gson();
        String adInfoAdvanced = gson.toJson(fineAdInfoAdvanced);
        // Saved under the same preference file and key format that loadAdConfigs reads, so the
        // counters survive a restart.
        ctx.getSharedPreferences(
                "fine_ad_new_configs",
                Context.MODE_PRIVATE)
                .edit()
                .putString(fineAdInfoAdvanced.fineAdvancedAdId,
                        adInfoAdvanced)
                .apply();

        //update fine cloud ad records in memory
        fineAdConfigManager.updateAdInfo(fineAdInfoAdvanced);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static int dpToPx(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void logError(String error){
        Log.e(LOG_TAG, error);
    }

    public static void logInfo(String info){
        Log.i(LOG_TAG, info);
    }

    public static void logWarn(String warnInfo) {
        Log.w(LOG_TAG, warnInfo);
    }

    public static void logDebug(String info) {
        Log.d(LOG_TAG, info);
    }
}
