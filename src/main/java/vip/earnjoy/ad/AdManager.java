/*
 * Wraps the FineAd SDK: it requests ad configuration once per process, loads ads by id, and
 * reports ad impressions and clicks to the backend. initDataConfig has to run before ads are used.
 * It sends the device info JSON and a fixed list of thirty ad ids to the config endpoint and
 * installs a Glide-backed image provider. Instance methods share one AdManager bound to the
 * application context and its FineAdConfigManager. Reports are built per entity only for ad type
 * 8, tagged with the signed-in user's open id when there is one, and posted through ApiManager
 * with RxJava.
 */
package vip.earnjoy.ad;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import base.common.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.alsatec.fineadsdk.FineAdConfigManager;
import com.alsatec.fineadsdk.FineAdLoader;
import com.alsatec.fineadsdk.MintegralViewHelper;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.callback.AdProvider;
import com.alsatec.fineadsdk.entities.FineADInfoListVo;
import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import vip.earnjoy.api.ApiManager;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.data.network.entity.ServerResponse;
import vip.earnjoy.device.DeviceInfo;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.util.CommonUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdManager {
    private static AdManager instance;

    /**
     * Static, so the config request is made at most once per process; it is set only after a
     * request is issued, so a call made while offline leaves it false and a later call can try
     * again.
     */
    private static boolean dataConfigInitialized = false;

    private Context context;

    private FineAdConfigManager adSdk;

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an activity.
     */
    private AdManager(Context cxt) {
        context = cxt.getApplicationContext();
        adSdk = FineAdConfigManager.getInstance(context);
    }

    /**
     * Lazily creates the single instance; the context passed on later calls is ignored.
     */
    public synchronized static AdManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new AdManager(cxt);
        }

        return instance;
    }

    public static void initDataConfig(final Context cxt) {
        Logger.d("FA initDataConfig:" + dataConfigInitialized);
        if (!dataConfigInitialized && CommonUtils.isNetworkAvailable(cxt)) {
            // The endpoint can be overridden through the earnjoy.ads.url system property;
            // otherwise the built-in default is used.
            FineAdConfigManager.getInstance(cxt).requestAdConfigs(cxt,
                    System.getProperty("earnjoy.ads.url", "https://ad-apis.service.example/Ads/"), CommonUtils.getUserAgent(),
                    AdManager.getDeviceInfoJson(cxt),
                    new String[]{"6001", "6002", "6003", "6004", "6005", "6006", "6007", "6008", "6009",
                            "6010", "6011", "6012", "6013", "6014", "6015", "6016", "6017", "6018", "6019", "6020",
                            "6021", "6022", "6023", "6024", "6025", "6026", "6027", "6028", "6029", "6030"}, null);

            // Image loader for ad creatives; GIF urls are loaded as animations
            FineAdConfigManager.setProvider(new AdProvider() {
                @Override
                public void loadImage(ImageView imageView, String url) {
                    // GIFs are loaded as animations with every disk cache strategy enabled;
                    // anything else is decoded as a static bitmap with default caching.
                    if (isGifUrl(url, false)) {
                        Glide.with(cxt).asGif().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).load(url).into(imageView);
                    } else {
                        Glide.with(cxt).asBitmap().load(url).into(imageView);
                    }
                }

                // The remaining provider hooks return null, supplying no report url, user agent,
                // head info or action value.
                @Override
                public String getReportUrl() {
                    return null;
                }

                @Override
                public String getUserAgent(Context context) {
                    return null;
                }

                @Override
                public String getHeadInfo(Context context) {
                    return null;
                }

                @Override
                public String getActionValue(Context context) {
                    return null;
                }
            });

            dataConfigInitialized = true;
        }
    }

    public boolean hasCachedAd(String id) {
        // False for a null or empty id without asking the SDK; otherwise true only when the SDK
        // holds ad info for that id.
        return !TextUtils.isEmpty(id) && adSdk.getAdInfo(id) != null;
    }


    public boolean loadNetAd(String adId, AdLoadListener listener) {
        Logger.d("loadNetAD adId:" + adId + ", adShowTimes:");

        // A fresh loader is built for each call; the listener gets the load outcome and the
        // returned boolean is whatever the loader's loadNetAd reports.
        FineAdLoader loader = new FineAdLoader(context, adId, 0, listener);
        return loader.loadNetAd();
    }

    public boolean loadNetAds(String adId, int adShowTimes, AdLoadListener listener) {
        Logger.d("loadNetADs adId:" + adId + ", adShowTimes:");

        // Same as loadNetAd but passes adShowTimes to the loader and calls loadNetworkAds instead.
        FineAdLoader loader = new FineAdLoader(context, adId, 0, listener, adShowTimes);
        return loader.loadNetworkAds();
    }

    public static String getDeviceInfoJson(Context context) {
        return toJson(DeviceInfo.buildHeadInfo(context));
    }

    public static String toJson(Object object) {
        // A new Gson is created on every call and serialises the object's fields, here the device
        // head info.
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static boolean isGifUrl(String url, boolean defGif) {
        int idx = url.lastIndexOf(".");
        if (idx < 1) {
            return defGif;
        } else {
            String ext = url.substring(idx);
            if (ext.toLowerCase().equals(".gif")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public FineAdEntity findSameAdEntity(FineAdEntity info, List<FineAdEntity> cacheList) {

        // Linear scan returning the first cached entity of the same ad type that the helper judges
        // to be the same campaign; only type 8 can match, so other types or an empty list give
        // null.
        for (FineAdEntity sadInfo: cacheList) {

            int typeId = sadInfo.adType;
            if (typeId == info.adType) {
                switch (typeId) {
                    case 8:
                        if (MintegralViewHelper.isSameCampaign(sadInfo, info)) {
                            Logger.w("findSameFineAdEntity, " + sadInfo);
                            return sadInfo;
                        }
                        break;
                }
            }
        }
        return null;
    }

    public void sendAdEvent(FineAdEntity info, boolean clicked){
        Logger.i("sendAdEvent, click:" + clicked);

        // When no user is signed in or the open id is empty, the event is still built, with a null
        // open id.
        String openId = null;
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
            Logger.e("sendAdEvent not open id");
        } else {
            openId = userInfo.getOpenId();
        }

        FineADInfoVo postADinfo = null;
        // Only type 8 produces a report; type 1 and any other type leave postADinfo null, which
        // postAdInfo turns into a logged no-op.
        switch (info.adType) {
            case 1:
                break;
            case 8:
                postADinfo = MintegralViewHelper.buildAdInfoVo(openId, clicked, info);
                break;
        }

        postAdInfo(postADinfo);
    }

    public void postAdInfo(FineADInfoVo postADinfo) {
        Logger.i("sendAdEvent, " + postADinfo);

        if (postADinfo == null) {
            Logger.i("sendAdEvent getADInfoVo null! ");
            return;
        }

        Logger.i("sendAdEvent, info:" + postADinfo);

        // Subscribed on a new thread with results delivered on the main thread; success and
        // failure are only logged and nothing is retried.
        ApiManager.getInstance().reportAdInfo(postADinfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerResponse>() {
                    @Override
                    public void onNext(ServerResponse serverResponse) {
                        Logger.i("postADInfo onNext, serverResponse:" + serverResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("postADInfo, onError:" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    public void postAdInfoList(List<FineAdEntity> cacheList) {
        FineADInfoListVo infoList = null;

        // Builds one report per cached entity, each marked as not clicked, and sends them together
        // in a single batch request.
        List<FineADInfoVo> postList = new ArrayList<>();
        String openId = null;
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
            Logger.e("sendAdEventList not open id");
        } else {
            openId = userInfo.getOpenId();
        }
        for (FineAdEntity info: cacheList) {
            FineADInfoVo advo = null;
            switch (info.adType) {
                case 1:
                    break;
                case 8:
                    advo = MintegralViewHelper.buildAdInfoVo(openId, false, info);
                    break;
            }

            // Entries without a report, meaning any type other than 8, are skipped rather than
            // failing the batch.
            if (advo == null) {
                Logger.i("sendAdEventList getADInfoVo null! " + info);
            } else {
                postList.add(advo);
            }
        }

        // No request is made when nothing was collected, which includes an empty cacheList.
        if (postList.size() == 0) {
            return;
        }
        infoList = new FineADInfoListVo(postList);

        Logger.i("sendAdEventList, size:" + postList.size());

        // Threading and logging follow the same pattern as postAdInfo.
        ApiManager.getInstance().reportAdInfoList(infoList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerResponse>() {
                    @Override
                    public void onNext(ServerResponse serverResponse) {
                        Logger.i("postADInfoList onNext, serverResponse:" + serverResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("postADInfoList, onError:" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


}
