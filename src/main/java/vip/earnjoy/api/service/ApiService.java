/*
 * Retrofit interface that declares each backend endpoint. Every method takes the device header
 * JSON as the "head_info" HTTP header and returns an RxJava 1 Observable, which performs the
 * request only when subscribed. @Body arguments are written as JSON by the Gson converter,
 * @FormUrlEncoded methods send form fields, and GET methods send query parameters. Paths that
 * begin with "/" resolve against the host root; "push/fcm-info/update" has no leading slash, so it
 * resolves against the base URL's path.
 */
package vip.earnjoy.api.service;

import com.alsatec.fineadsdk.entities.FineADInfoListVo;
import com.alsatec.fineadsdk.entities.FineADInfoVo;

import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vip.earnjoy.data.network.entity.AppActiveVo;
import vip.earnjoy.data.network.entity.BaseUserVo;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;
import vip.earnjoy.data.network.entity.LuckyTask;
import vip.earnjoy.data.network.entity.LuckyTaskVo;
import vip.earnjoy.data.network.entity.SafetyNetInfo;
import vip.earnjoy.data.network.entity.SafetyNetVo;
import vip.earnjoy.data.network.entity.SafetyServerNonce;
import vip.earnjoy.data.network.entity.ServerResponse;

/**
 * Only ApiServiceProxy calls these methods; ApiManager reaches them through that proxy with a
 * header built for each call.
 */
public interface ApiService {

	// ------------------------------ANY ------------------------------

	@FormUrlEncoded
	@Headers("Accept: application/json")
	@POST("push/fcm-info/update")
	Observable<ServerResponse> updatePushInfo(@Header("head_info") final String headInfo,
			@Field("googleId") String googleId, @Field("gaid") String gaid,
			@Field("fcmId") String fcmId, @Field("appVersion") String appVersion,
			@Field("appVersionCode") int appVersionCode);

	/**
	 * Sends the user object as a JSON body; the server's answer is parsed into ServerResponse.
	 */
	@POST("/earnjoyers/checkin")
	Observable<ServerResponse> checkIn(@Header("head_info") final String headInfo,
			@Body BaseUserVo baseUserVo);

	// ------------------------------ item ------------------------------

	@GET("/earnjoyers/coin")
	Observable<Integer> getCoin(@Header("head_info") final String headInfo,
			@Query("googleId") String googleId);

	// ------------------------------ safety net ------------------------------

	@POST("/check/device/request-nonce")
	Observable<SafetyServerNonce> requestSafetyNonce(
			@Header("head_info") final String headInfo,
			@Body SafetyNetInfo safetyNetInfo);

	/**
	 * Posts the attestation data as JSON to its own path, apart from the nonce request above; the
	 * two calls share no state in this interface.
	 */
	@POST("/check/device/attestation")
	Observable<ServerResponse> attestDevice(@Header("head_info") final String headInfo,
			@Body SafetyNetVo safetyNetVo);

	// ------------------------------ active ------------------------------

	@POST("/api/1/active/daily/realtime")
	Observable<ServerResponse> reportActive(@Header("head_info") final String headInfo,
			@Body AppActiveVo appActiveVo);

	// ------------------------------ ad statistic ------------------------------

	@POST("/statistic/ad-info")
	Observable<ServerResponse> reportAdInfo(@Header("head_info") final String headInfo,
			@Body FineADInfoVo fineADInfoVo);

	/**
	 * Same path as reportAdInfo; Retrofit allows this because each method has its own signature,
	 * and the server receives either a single record or a list body.
	 */
	@POST("/statistic/ad-info")
	Observable<ServerResponse> reportAdInfoList(@Header("head_info") final String headInfo,
			@Body FineADInfoListVo fineADInfoListVo);

	// ------------------------------ ad task ------------------------------

	@POST("/earnjoytasks/ad-task")
	Observable<LuckyTask> fetchAdTask(@Header("head_info") final String headInfo,
			@Body LuckyTaskVo luckyTaskVo);

	// ------------------------------ quiz ------------------------------

	@GET("/game/quiz/group")
	Observable<List<BrainEarnQuestion>> fetchQuizGroup(@Header("head_info") final String headInfo,
			@Query("groupId") int groupId);

	/**
	 * Sent as form fields rather than JSON; the caller passes the BrainEarnResult already split
	 * into these three values.
	 */
	@FormUrlEncoded
	@POST("/game/quiz/take")
	Observable<Integer> submitQuizTake(@Header("head_info") final String headInfo,
			@Field("groupId") int groupId, @Field("googleId") String googleId,
			@Field("correctCount") int correctCount);

	/**
	 * isCorrect is an int form field, not a boolean; the score is parsed from the response as an
	 * Integer.
	 */
	@FormUrlEncoded
	@POST("/game/quiz/answer")
	Observable<Integer> submitQuizAnswer(@Header("head_info") final String headInfo,
			@Field("questionId") int questionId, @Field("isCorrect") int isCorrect,
			@Field("googleId") String googleId);


    // ------------------------------ lottery ------------------------------
    @POST("/game/lottery/app-take")
    Observable<ServerResponse> takeLottery(@Header("head_info") final String headInfo,
                                           @Body BaseUserVo baseUserVo);

}
