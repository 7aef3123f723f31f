package vip.earnjoy.app;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vip.earnjoy.app.entity.AppEnvCheckItems;
import vip.earnjoy.app.entity.AppEnvVo;
import vip.earnjoy.app.entity.GaidVary;
import vip.earnjoy.app.entity.InstallInfo;
import vip.earnjoy.data.network.entity.ServerResponse;

/**
 * Retrofit service for environment and install reporting. Every call carries the device token in
 * the head_info header.
 */
public interface EnvApi {

    /**
     * 应用环境检测结果上报
     * @param deviceToken  设备token信息
     * @param appList      环境检测结果
     * @return 处理结果
     */
    @POST("/api/1/check/app-env")
    Observable<ServerResponse> uploadAppEnv(@Header("head_info") String deviceToken, @Body AppEnvVo appList);

    /**
     * 获取检测项列表
     * @param deviceToken  设备token信息
     * @param pkgName      应用包名
     * @return 检测项
     */
    @GET("/api/1/check/list")
    @Headers("Accept: application/json")
    Observable<AppEnvCheckItems> getCheckItems(@Header("head_info") String deviceToken, @Query("pkg_name") String pkgName);

    /**
     * GAID数据上报
     * @param deviceToken  设备token信息
     * @param gaidVary     广告ID更换信息
     * @return 处理结果
     */
    @POST("/api/1/check/gaid-vary")
    Observable<ServerResponse> reportGaidVary(@Header("head_info") String deviceToken, @Body GaidVary gaidVary);

    /**
     * 通知app安装数据
     * @param deviceToken  设备token信息
     * @param installInfo  安装信息
     * @return 处理结果
     */
    @POST("/api/1/install/realtime/update")
    Observable<ServerResponse> reportInstall(@Header("head_info") String deviceToken, @Body InstallInfo installInfo);
}
