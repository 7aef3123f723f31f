/*
 * Declares the three server calls that Retrofit turns into RxJava Observables. Each call sends the
 * caller's head info in the head_info header. The two GETs take a comma-joined id string as the
 * last path segment and return a list wrapped in ServerResponse. The POST sends a
 * UserActionRequest as its JSON body.
 */
package com.alsatec.fineadsdk.network;

import com.alsatec.fineadsdk.entities.FeedAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.ServerResponse;
import com.alsatec.fineadsdk.entities.UserActionRequest;

import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FineAdApi {

    @GET("getmoreads/{fineAdId}")
    @Headers("Accept: application/json")
    Observable<ServerResponse<List<FineAdInfoAdvanced>>> getMoreAds(@Header("head_info") String headInfo, @Path("fineAdId") String fineAdId);

    @GET("getfeedads/{fineAdId}")
    Observable<ServerResponse<List<FeedAdInfo>>> getFeedAds(@Header("head_info") String headInfo, @Path("fineAdId") String fineAdId);

    @POST("cos/user/action")
    Observable<ServerResponse> collectUserAction(@Header("head_info") String headInfo, @Body UserActionRequest collectUserActionRequest);

}
