/*
 * Builds one shared Retrofit client that logs its HTTP traffic, and offers one method per backend
 * call. Each method first builds the device header JSON through DeviceInfo. It passes that header
 * and its own arguments through ApiServiceProxy to the generated ApiService, and returns an
 * Observable set to subscribe on the RxJava io scheduler. The singleton must be created through
 * init or getInstance(Context) before getInstance() is used. Creation wires OkHttp, Gson, Retrofit
 * and the proxy in that order, and no request goes out until a caller subscribes.
 */
package vip.earnjoy.api;

import android.content.Context;

import com.alsatec.fineadsdk.entities.FineADInfoListVo;
import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import base.common.log.Logger;

import vip.earnjoy.device.DeviceInfo;
import vip.earnjoy.api.service.ApiService;
import vip.earnjoy.api.service.impl.ApiServiceProxy;
import vip.earnjoy.data.network.entity.AppActiveVo;
import vip.earnjoy.data.network.entity.BaseUserVo;
import vip.earnjoy.data.network.entity.BrainEarnQuestion;
import vip.earnjoy.data.network.entity.BrainEarnResult;
import vip.earnjoy.data.network.entity.LuckyTask;
import vip.earnjoy.data.network.entity.LuckyTaskVo;
import vip.earnjoy.data.network.entity.SafetyNetInfo;
import vip.earnjoy.data.network.entity.SafetyNetVo;
import vip.earnjoy.data.network.entity.SafetyServerNonce;
import vip.earnjoy.data.network.entity.ServerResponse;

public class ApiManager {

	/**
	 * Read once, when the class loads, from the "earnjoy.api.url" system property, with the
	 * built-in value as fallback; setting the property later has no effect. Retrofit rejects a
	 * base URL whose path does not end in "/".
	 */
	private static String baseUrl = System.getProperty("earnjoy.api.url", "https://apis.service.example/");

	/**
	 * Guarded by the synchronized static methods below, so at most one ApiManager is built per
	 * process.
	 */
	private static ApiManager instance;
	/**
	 * Kept for the life of the singleton and read on every call to build the header; only the
	 * context passed on first creation is ever used.
	 */
	private Context appContext;
	private Retrofit retrofit;
	private ApiService apiService;
	private ApiServiceProxy serviceProxy;

	private ApiManager(Context context) {
		this.appContext = context;
		initialize();
	}

	/**
	 * Creates the singleton only when it is absent; a later call with a different context changes
	 * nothing.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new ApiManager(context);
		}
	}

	private void initialize() {
		initRetrofit();
	}

	private void initRetrofit() {
		// The network interceptor logs each request and its response, then returns the response
		// unchanged.
		OkHttpClient httpClient = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
			Request request = chain.request();
			Response response = chain.proceed(request);
			final Gson gson = new GsonBuilder().create();
			Logger.d("net-request headers : ");
			// Logs the OkHttp Request object itself, serialized by Gson.
			Logger.json(gson.toJson(request));
			if (response.isSuccessful() && response.body() != null) {
				Logger.d("net-response success body : ");
				// peekBody copies at most 1024 * 100 = 102400 bytes and leaves the real body
				// unread, so the Gson converter can still consume it; reading response.body() here
				// would use it up.
				String output = response.peekBody(1024 * 100).string();
				Logger.json(output);
			} else {
				Logger.d("net-response error msg : " + response.message());
				String output = response.peekBody(1024 * 100).string();
				Logger.d("net-response error body : " + output);
			}
			return response;
		}).readTimeout(30L, TimeUnit.SECONDS)
				.writeTimeout(30L, TimeUnit.SECONDS)
				.connectTimeout(30L, TimeUnit.SECONDS)
				.build();
		final Gson gson = new GsonBuilder().create();
		// Bodies are converted with a plain Gson instance; the call adapter lets ApiService
		// methods return RxJava 1 Observables.
		retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(httpClient)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
		// Retrofit generates the ApiService implementation from the interface annotations; the
		// proxy is the only holder that the public methods use.
		apiService = retrofit.create(ApiService.class);
		serviceProxy = new ApiServiceProxy(apiService);
	}

	/**
	 * Throws IllegalStateException until init or getInstance(Context) has created the singleton.
	 */
	public static synchronized ApiManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Please init AppTwinborn before getInstance");
		}
		return instance;
	}

	/**
	 * Lazily creates the singleton with the given context; once it exists, the argument is
	 * ignored.
	 */
	public static synchronized ApiManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApiManager(context);
		}
		return instance;
	}

	/**
	 * A fresh HeadInfo is built on every call, so createTime and IP are current for each request.
	 * Because the header is built as the public method runs, this work happens on the caller's
	 * thread, not on the io scheduler.
	 */
	private String buildHeadInfo() {
		return toJson(DeviceInfo.buildHeadInfo(appContext));
	}

	private String toJson(Object src) {
		return new Gson().toJson(src);
	}

	/**
	 * The app version name and code are sent as fixed literals here, not read from the package
	 * info.
	 */
	public Observable<ServerResponse> updatePushInfo(final String googleId, final String gaid,
			final String fcmId) {
		return serviceProxy.updatePushInfo(buildHeadInfo(), googleId, gaid, fcmId,
				"V1.2.7", 127).subscribeOn(Schedulers.io());
	}

	public Observable<SafetyServerNonce> requestSafetyNonce(SafetyNetInfo snInfo) {
		return serviceProxy.requestSafetyNonce(buildHeadInfo(), snInfo)
				.subscribeOn(Schedulers.io());
	}

	public Observable<ServerResponse> attestDevice(SafetyNetVo safetyNetVo) {
		return serviceProxy.attestDevice(buildHeadInfo(), safetyNetVo).subscribeOn(Schedulers.io());
	}

	public Observable<Integer> getCoin(final String googleId) {
		return serviceProxy.getCoin(buildHeadInfo(), googleId).subscribeOn(Schedulers.io());
	}

	public Observable<ServerResponse> reportActive(AppActiveVo appActiveVo) {
		return serviceProxy.reportActive(buildHeadInfo(), appActiveVo).subscribeOn(Schedulers.io());
	}

	public Observable<ServerResponse> reportAdInfo(FineADInfoVo fineADInfoVo) {
		return serviceProxy.reportAdInfo(buildHeadInfo(), fineADInfoVo).subscribeOn(Schedulers.io());
	}

	public Observable<ServerResponse> checkIn(BaseUserVo baseUserVo) {
		return serviceProxy.checkIn(buildHeadInfo(), baseUserVo).subscribeOn(Schedulers.io());
	}

	public Observable<LuckyTask> fetchAdTask(LuckyTaskVo btVo) {
		return serviceProxy.fetchAdTask(buildHeadInfo(), btVo).subscribeOn(Schedulers.io());
	}

	public Observable<List<BrainEarnQuestion>> fetchQuizGroup(final int groupId) {
		return serviceProxy.fetchQuizGroup(buildHeadInfo(), groupId).subscribeOn(Schedulers.io());
	}

	/**
	 * The proxy splits the result into group id, account id and correct count before sending.
	 */
	public Observable<Integer> submitQuizTake(final BrainEarnResult result) {
		return serviceProxy.submitQuizTake(buildHeadInfo(), result).subscribeOn(Schedulers.io());
	}

	public Observable<Integer> submitQuizAnswer(int questionId, int isCorrect, final String googleId) {
		return serviceProxy.submitQuizAnswer(buildHeadInfo(), questionId, isCorrect, googleId)
				.subscribeOn(Schedulers.io());
	}

	public Observable<ServerResponse> takeLottery(final BaseUserVo baseUserVo) {
		return serviceProxy.takeLottery(buildHeadInfo(), baseUserVo).subscribeOn(Schedulers.io());
	}

	/**
	 * Goes to the same endpoint as reportAdInfo; only the body type differs.
	 */
	public Observable<ServerResponse> reportAdInfoList(FineADInfoListVo fineADInfoListVo) {
        return serviceProxy.reportAdInfoList(buildHeadInfo(), fineADInfoListVo).subscribeOn(Schedulers.io());
    }
}
