/*
 * Fetches ad configs and feed booth configs from the ad server with Retrofit and RxJava, then
 * stores them in SharedPreferences and in FineAdConfigManager. loadAds builds one client and sends
 * the getmoreads request. When feed booth ids are given, it also sends getfeedads, zips the two
 * lists and saves the combined list on the main thread. Each ad list first passes through
 * prepareAdInfos, which pushes booth-level show settings down to every nested FineAdInfo.
 * saveAdInfos replaces the whole stored config set but carries over today's show count and the
 * last show time for each id. collectUserAction posts one user action on its own path and only
 * logs the outcome.
 */
package com.alsatec.fineadsdk.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsatec.fineadsdk.FineAdConfigManager;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.entities.FeedAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineAdInfoEx;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.ServerResponse;
import com.alsatec.fineadsdk.entities.UserActionRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * fine ad info loader
 */

@SuppressWarnings({"UnusedParameters", "Convert2Diamond"})
public class AdInfoLoader {

    // Does nothing, and reports nothing to the caller, when fineAdIds is null or empty or the
    // network is down. Results arrive on the main thread; failures of either request only reach
    // the log.
    public static void loadAds(final Context context,
                               String mBaseUrlString,
                               final String userAgent,
                               String headInfo,
                               String[] fineAdIds,
                               String[] feedAdPlaceIds) {
        if (fineAdIds == null || fineAdIds.length == 0) {
            return;
        }

        if (FineAdUtils.isNetworkAvailable(context)) {
            Retrofit retrofit = buildRetrofit(mBaseUrlString, userAgent);
            FineAdApi adApi = retrofit.create(FineAdApi.class);

            final Observable<List<FineAdInfoAdvanced>> adInfoSC =
                    requestAdInfos(context, headInfo, fineAdIds, adApi);
            final Observable<List<FineAdInfoAdvanced>> feedAdInfoSC =
                    requestFeedAds(context, headInfo, feedAdPlaceIds, adApi);
            // Without feed booth ids only the ad list is fetched. It is saved once inside
            // requestAdInfos on the io thread and again here on the main thread.
            if (feedAdInfoSC == null) {
                adInfoSC
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<FineAdInfoAdvanced>>() {
                            @Override
                            public void onCompleted() {
                                FineAdUtils.logDebug("requestServerAdInfo onCompleted");
                            }

                            @Override
                            public void onError(Throwable e1) {
                                FineAdUtils.logDebug("requestServerAdInfo onError:" + e1.getLocalizedMessage());
                            }

                            @Override
                            public void onNext(List<FineAdInfoAdvanced> adInfos) {
                                FineAdUtils.logDebug("requestServerAdInfo :" + adInfos.size());
                                saveAdInfos(context, adInfos);
                            }
                        });
            } else {
                // zip pairs the single emission of each request, so this save waits for both
                // responses. An error in either request goes to onError and nothing is saved here.
                Observable.zip(adInfoSC, feedAdInfoSC, new Func2<List<FineAdInfoAdvanced>, List<FineAdInfoAdvanced>, List<FineAdInfoAdvanced>>() {
                    @Override
                    public List<FineAdInfoAdvanced> call(List<FineAdInfoAdvanced> adInfos1, List<FineAdInfoAdvanced> adInfos2) {
                        // Appends the feed items to the ad list in place, so the second save
                        // stores both kinds under their fineAdvancedAdId keys. For example, 2 ads
                        // plus 3 feed items store 5 entries.
                        adInfos1.addAll(adInfos2);
                        return adInfos1;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<FineAdInfoAdvanced>>() {
                    @Override
                    public void onCompleted() {
                        FineAdUtils.logDebug("requestServerAdInfo onCompleted");
                    }

                    @Override
                    public void onError(Throwable e1) {
                        FineAdUtils.logDebug("requestServerAdInfo onError:" + e1.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(List<FineAdInfoAdvanced> adInfos) {
                        FineAdUtils.logDebug("requestServerAdInfo :" + adInfos.size());
                        saveAdInfos(context, adInfos);
                    }
                });
            }
        }

    }


    // Replaces every stored config with the given list, each written as JSON under its
    // fineAdvancedAdId, and mirrors each entry into FineAdConfigManager. An empty list instead
    // clears the store and the manager's caches. Returns the same list it was given.
    private static List<FineAdInfoAdvanced> saveAdInfos(Context context, List<FineAdInfoAdvanced> adInfos) {
        SharedPreferences spMProfile;

        FineAdUtils.logDebug("saveAdInfos,  size: " + adInfos.size());

        if (adInfos != null && adInfos.size() != 0) {
            spMProfile = context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE);
            // Taken before the clear, so the old configs can still be read below.
            Map<String, ?> oldConfigs = spMProfile.getAll();
            SharedPreferences.Editor edit = spMProfile.edit();
            // The clear is applied at once. The puts below go through the same editor and are
            // written by the commit at the end.
            edit.clear();
            edit.apply();

            // Manager caches are dropped first so that each entry is re-added through updateAdInfo
            // below.
            FineAdConfigManager.clearCaches();

            Gson gson = new Gson();
            for (FineAdInfoAdvanced adInfo : adInfos) {

                // An id with no old entry gets null from the map, and Gson returns null for a null
                // string, so new ids keep the counters they arrived with.
                FineAdInfoAdvanced cfgAdInfo = gson.fromJson((String) oldConfigs.get(adInfo.fineAdvancedAdId), FineAdInfoAdvanced.class);
                if (cfgAdInfo != null) {
                    // Counts whole UTC days since the epoch, e.g. 172800000 ms gives day 2.
                    long dayCount = System.currentTimeMillis() / (1000 * 3600 * 24);
                    FineAdUtils.logDebug(" lastTime " + dayCount + " saved lastTime " + cfgAdInfo.lastTime);
                    // lastTime is read as seconds. A lastTime of 172800 falls on day 2, so on day
                    // 2 the old curFrequency is kept, and on any other day it resets to 0.
                    adInfo.curFrequency = (cfgAdInfo.lastTime * 1000L) / (1000 * 3600 * 24) == dayCount ? cfgAdInfo.curFrequency : 0;
                    // Its show time goes too: the list is saved twice, and the second save reads it.
                    adInfo.lastTime = cfgAdInfo.lastTime;
                }

                edit.putString(adInfo.fineAdvancedAdId, gson.toJson(adInfo));
                FineAdUtils.logDebug("saveServerAdInfos fineAdInfo : " + adInfo);
                FineAdConfigManager.getInstance(context).updateAdInfo(adInfo);
            }

            if (adInfos.size() > 0) {
                // Only the first entry's effective time is passed on for rotation.
                FineAdConfigManager.getInstance(context).onRotate(adInfos.get(0).getEffectiveTime());
            }
            // commit writes synchronously, so the stored configs are in place before checkAdCache
            // runs.
            edit.commit();
            FineAdConfigManager.getInstance(context).checkAdCache(context);
        } else {
            spMProfile = context.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE);
            spMProfile.edit().clear().apply();
            FineAdConfigManager.clearCaches();
        }
        return adInfos;
    }

    // Requests all ids as one comma-joined path segment. subscribeOn moves the call and both maps
    // onto the io thread, so prepareAdInfos and the first save run there.
    private static Observable<List<FineAdInfoAdvanced>> requestAdInfos(final Context context,
                                                                       String headInfo,
                                                                       String[] fineAdIds,
                                                                       FineAdApi adApi) {
        return adApi
                .getMoreAds(headInfo, joinIds(fineAdIds))
                .map(new Func1<ServerResponse<List<FineAdInfoAdvanced>>, List<FineAdInfoAdvanced>>() {
                    @Override
                    public List<FineAdInfoAdvanced> call(ServerResponse<List<FineAdInfoAdvanced>> listServerResponse) {
                        return prepareAdInfos(listServerResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Func1<List<FineAdInfoAdvanced>, List<FineAdInfoAdvanced>>() {

                    @Override
                    public List<FineAdInfoAdvanced> call(List<FineAdInfoAdvanced> list) {
                        // This save runs as soon as the ad response arrives, before the zipped
                        // save in loadAds.
                        saveAdInfos(context, list);
                        return list;
                    }

                });
    }


    // Returns null when no feed ids are given, and loadAds takes that as the signal to skip the
    // zip. An empty array still sends a request, with an empty id segment.
    private static Observable<List<FineAdInfoAdvanced>> requestFeedAds(final Context context, String headInfo,
                                                                       String[] fineFeedAdIds, FineAdApi adApi) {
        if (fineFeedAdIds == null) {
            return null;
        }
        return adApi
                .getFeedAds(headInfo, joinIds(fineFeedAdIds))
                .map(new Func1<ServerResponse<List<FeedAdInfo>>, List<FeedAdInfo>>() {
                    @Override
                    public List<FeedAdInfo> call(ServerResponse<List<FeedAdInfo>> listServerResponse) {
                        FineAdUtils.logDebug("requestFeedAdInfo response:" + listServerResponse.toString());
                        // Only status 1 is handled. Any other status gives an empty list, skips
                        // saveFeedAdInfos and leaves the stored booth map unchanged.
                        if (listServerResponse.getStatus() == 1) {
                            List<FeedAdInfo> res = new ArrayList<FeedAdInfo>();
                            for (FeedAdInfo feed : listServerResponse.getData()) {
                                // Each booth's items are wrapped in a status-1 response so that
                                // prepareAdInfos fills them the same way as the main ad list.
                                ServerResponse<List<FineAdInfoAdvanced>> newRes = new ServerResponse<List<FineAdInfoAdvanced>>();
                                newRes.setStatus(1);
                                newRes.setData(feed.getFeedAdItems());

                                List<FineAdInfoAdvanced> list = prepareAdInfos(newRes);

                                feed.setFeedAdItems(list);

                                res.add(feed);
                            }
                            // Stores the booth-to-ids map on the io thread before the items are
                            // flattened.
                            saveFeedAdInfos(context, res);
                            return res;
                        }
                        return new ArrayList<FeedAdInfo>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<FeedAdInfo>, Observable<List<FineAdInfoAdvanced>>>() {
                    // Flattens the prepared items of every booth into one list in booth order,
                    // e.g. booths with 2 and 3 items give 5.
                    @Override
                    public Observable<List<FineAdInfoAdvanced>> call(List<FeedAdInfo> feedAdInfos) {
                        List<FineAdInfoAdvanced> res = new ArrayList<FineAdInfoAdvanced>();
                        for (FeedAdInfo feedAdInfo : feedAdInfos) {
                            res.addAll(feedAdInfo.getFeedAdItems());
                        }
                        return Observable.just(res);

                    }
                })
                ;
    }

    // Clears the stored booth map and the manager's feed ids first, so null or empty input leaves
    // neither holding anything. Each non-null booth is then stored as its id mapped to a JSON
    // array of its item ids, e.g. "12" to ["3","7"], and the same list is handed to putFeedIds. A
    // null booth id becomes the key "null" through String.valueOf.
    public static List<FeedAdInfo> saveFeedAdInfos(Context context, List<FeedAdInfo> feedAdInfos) {
        FineAdUtils.logDebug("saveFeedAdInfos : " + feedAdInfos);
        SharedPreferences spFeedProfile = context.getSharedPreferences("fine_feed_ad_configs", Context.MODE_PRIVATE);
        spFeedProfile.edit().clear().apply();
        FineAdConfigManager.getInstance(context).clearFeedIds();

        if (feedAdInfos == null || feedAdInfos.isEmpty()) {
            return feedAdInfos;
        }

        spFeedProfile = context.getSharedPreferences("fine_feed_ad_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spFeedProfile.edit();

        for (FeedAdInfo feedAdInfo : feedAdInfos) {
            if (feedAdInfo != null) {
                List<String> feedBoothIds = new ArrayList<String>();
                for (FineAdInfoAdvanced info : feedAdInfo.getFeedAdItems()) {
                    FineAdUtils.logDebug("saveFeedAdInfos:" + info.fineAdvancedAdId + "," + info.place);
                    feedBoothIds.add(info.fineAdvancedAdId);
                }
                FineAdUtils.logDebug("saveFeedAdInfos Map:" + feedAdInfo.getFeedBoothId() + " ," + feedBoothIds);
                editor.putString(String.valueOf(feedAdInfo.getFeedBoothId()), new Gson().toJson(feedBoothIds));
                FineAdConfigManager.getInstance(context).putFeedIds(String.valueOf(feedAdInfo.getFeedBoothId()), feedBoothIds);
            }
        }
        // apply writes in the background; the manager already holds the ids from putFeedIds.
        editor.apply();

        return feedAdInfos;
    }

    // Joins ids with commas and no trailing comma, e.g. {"3","7","9"} gives "3,7,9"; an empty
    // array gives the empty string.
    private static String joinIds(String[] ids) {
        String strIds = "";
        int length = ids.length;
        for (int i = 0; i < length; i++) {

            if (i != length - 1) {
                strIds += ids[i] + ",";

            } else {
                strIds += ids[i];
            }

        }
        return strIds;
    }


    // Builds a fresh client and posts one action. The outcome is only logged, on the io thread,
    // since no observeOn is set.
    public static void collectUserAction(Context context,
                                         String mBaseUrlString,
                                         String userAgent,
                                         String actionValue,
                                         String headInfo,
                                         final FineCOSInfo fineCOSInfo,
                                         int userActionType, int originAdType) {
        Retrofit retrofit = buildRetrofit(mBaseUrlString, userAgent);
        FineAdApi adApi = retrofit.create(FineAdApi.class);
        UserActionRequest userActionRequest = new UserActionRequest();
        userActionRequest.sdkType = originAdType;
        // fineCOSInfo.fineAdId must be a decimal integer string; otherwise Integer.valueOf throws
        // here, before any request is sent.
        userActionRequest.fineAdId = Integer.valueOf(fineCOSInfo.fineAdId);
        userActionRequest.packageName = context.getPackageName();
        userActionRequest.actionType = userActionType;
        userActionRequest.actionValue = actionValue;

        adApi.collectUserAction(headInfo, userActionRequest).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ServerResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                FineAdUtils.logDebug("collectUserAction error:" + e.getMessage());
            }

            @Override
            public void onNext(ServerResponse objectServerResponse) {
                FineAdUtils.logDebug("collectUserAction success ");
            }
        });
    }

    // Builds a new OkHttp client and Retrofit instance on every call. Retrofit rejects a base URL
    // whose path does not end with a slash.
    private static Retrofit buildRetrofit(String mBaseUrlString, final String userAgent) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        // Every request made through this client gets the User-Agent header from addUserAgent.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request ori = chain.request();
                return chain.proceed((addUserAgent(ori, userAgent)));
            }
        });
        OkHttpClient client = httpClient.build();
        Gson gson = new GsonBuilder().create();
        return new Retrofit.Builder()
                .baseUrl(mBaseUrlString)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
    }

    // For a status-1 response, returns the response's own list after copying each entry's
    // showType, frequency and timeSpace onto every FineAdInfo nested in its adInfoExItems. Entries
    // or ex items whose lists are null are skipped. Any other status yields a new empty list.
    private static List<FineAdInfoAdvanced> prepareAdInfos(ServerResponse<List<FineAdInfoAdvanced>> listServerResponse) {

        List<FineAdInfoAdvanced> adInfos;
        FineAdInfoAdvanced adInfo;

        if (listServerResponse.getStatus() == 1) {
            adInfos = listServerResponse.getData();
            for (int idx = 0; idx < adInfos.size(); idx++) {
                adInfo = adInfos.get(idx);
                if (adInfo.adInfoExItems == null) {
                    continue;
                }
                for (FineAdInfoEx fineAdInfoEx : adInfo.adInfoExItems) {
                    if (fineAdInfoEx.adItems == null) {
                        continue;
                    }
                    for (FineAdInfo fineAdInfo : fineAdInfoEx.adItems) {
                        fineAdInfo.showType = adInfo.showType;
                        // Records the source as advanced id, ex id and ad id joined by four
                        // underscores, e.g. 10, 2 and 5 give "10____2____5".
                        fineAdInfo.fineAdIdCard = adInfo.fineAdvancedAdId + "____" + fineAdInfoEx.fineExAdId + "____" + fineAdInfo.fineAdId;
                        fineAdInfo.frequency = adInfo.frequency; //set frequency to fineadinfo
                        fineAdInfo.timeSpace = adInfo.timeSpace; //set timespace to fineadinfo
                    }
                }
            }
        } else {
            adInfos = new ArrayList<>();
        }

        return adInfos;
    }

    // addHeader appends rather than replaces, so an existing User-Agent header stays and a second
    // one is added.
    private static Request addUserAgent(Request orig, String userAgent) {
        if (orig == null) {
            return orig;
        }
        return orig.newBuilder()
                .addHeader("User-Agent", userAgent)
                .build();
    }

}
