/*
 * Thin layer between ApiManager and the Retrofit-generated ApiService. Each method forwards its
 * arguments unchanged to the matching service method and returns that Observable, except
 * submitQuizTake, which unpacks a result object into form fields. The class holds no state beyond
 * the service and adds no scheduling or error handling; callers such as ApiManager apply
 * subscribeOn themselves.
 */
package vip.earnjoy.api.service.impl;

import com.alsatec.fineadsdk.entities.FineADInfoListVo;
import com.alsatec.fineadsdk.entities.FineADInfoVo;

import rx.Observable;

import java.util.List;

import vip.earnjoy.api.service.ApiService;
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

/**
 * ApiContract is empty, so every public method here is declared on the class itself, not on the
 * interface.
 */
public class ApiServiceProxy implements ApiContract {

	/**
	 * Set once in the constructor; every method delegates to it.
	 */
	private final ApiService service;

	public ApiServiceProxy(ApiService service) {
		this.service = service;
	}

	/**
	 * The version name and code come from the caller, so this layer never reads package info.
	 */
	public Observable<ServerResponse> updatePushInfo(final String headInfo, final String googleId,
			final String gaid, final String fcmId, final String appVersion, final int appVersionCode) {
		return service.updatePushInfo(headInfo, googleId, gaid, fcmId, appVersion, appVersionCode);
	}

	public Observable<ServerResponse> takeLottery(final String headInfo, final BaseUserVo baseUserVo) {
		return service.takeLottery(headInfo, baseUserVo);
	}

	public Observable<SafetyServerNonce> requestSafetyNonce(final String headInfo,
			final SafetyNetInfo safetyNetInfo) {
		return service.requestSafetyNonce(headInfo, safetyNetInfo);
	}

	public Observable<ServerResponse> attestDevice(final String headInfo,
			final SafetyNetVo safetyNetVo) {
		return service.attestDevice(headInfo, safetyNetVo);
	}

	public Observable<Integer> getCoin(final String headInfo, final String googleId) {
		return service.getCoin(headInfo, googleId);
	}

	public Observable<ServerResponse> reportActive(final String headInfo,
			final AppActiveVo appActiveVo) {
		return service.reportActive(headInfo, appActiveVo);
	}

	public Observable<ServerResponse> reportAdInfo(final String headInfo,
			final FineADInfoVo fineADInfoVo) {
		return service.reportAdInfo(headInfo, fineADInfoVo);
	}

	public Observable<ServerResponse> reportAdInfoList(final String headInfo,
											   final FineADInfoListVo fineADInfoListVo) {
		return service.reportAdInfoList(headInfo, fineADInfoListVo);
	}

	public Observable<ServerResponse> checkIn(final String headInfo, final BaseUserVo baseUserVo) {
		return service.checkIn(headInfo, baseUserVo);
	}

	public Observable<LuckyTask> fetchAdTask(final String headInfo, final LuckyTaskVo luckyTaskVo) {
		return service.fetchAdTask(headInfo, luckyTaskVo);
	}

	public Observable<List<BrainEarnQuestion>> fetchQuizGroup(final String headInfo, final int groupId) {
		return service.fetchQuizGroup(headInfo, groupId);
	}

	/**
	 * The result must be non-null: its getters are read when this method runs, before anyone
	 * subscribes, so a null result throws at once.
	 */
	public Observable<Integer> submitQuizTake(final String headInfo, final BrainEarnResult result) {
		return service.submitQuizTake(headInfo, result.getGroupId(), result.getGoogleId(),
				result.getCorrectCount());
	}

	/**
	 * Forwarded as is; isCorrect keeps whatever int the caller chose.
	 */
	public Observable<Integer> submitQuizAnswer(String headInfo, int questionId, int isCorrect, String googleId) {
		return service.submitQuizAnswer(headInfo, questionId, isCorrect, googleId);
	}
}
