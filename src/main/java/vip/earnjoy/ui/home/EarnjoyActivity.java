package vip.earnjoy.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import e.c_2;
import e.i;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import b.c.a.a_2;
import vip.earnjoy.App;
import vip.earnjoy.api.ApiManager;
import vip.earnjoy.app.AppLifecycle;
import vip.earnjoy.app.entity.AppVersionInfo;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.data.network.entity.SafetyNetInfo;
import vip.earnjoy.data.network.entity.SafetyNetVo;
import vip.earnjoy.data.network.entity.SafetyServerNonce;
import vip.earnjoy.data.network.entity.ServerResponse;
import vip.earnjoy.firebase.PushNotifier;
import vip.earnjoy.gp.R;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.service.EarnjoyService;
import vip.earnjoy.ui.sonic.SonicWebViewActivity;
import vip.earnjoy.ui.update.UpdateDialog;
import vip.earnjoy.util.CommonUtils;
import vip.earnjoy.util.Prefs;

public class EarnjoyActivity extends SonicWebViewActivity implements AppLifecycle.AppVersionListener, RewardDialog.RewardListener {

    boolean updateDialogShown = false;
    boolean downloadStarted = false;

    String installSource = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, EarnjoyActivity.class);
        intent.putExtra("content_url", "https://www.rewards-home.example");
        intent.putExtra("toolbar_title", "");
        context.startActivity(intent);
    }

    @Override
    public String decodeInstallSource() {
        return CommonUtils.extractReferrer(
                installSource
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        installSource = fetchInstallSource();

        if (webController != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            webController.setEnabled(false);
        }
        updateDialogShown = false;
        downloadStarted = false;

        launchService();

        c_2.a("")
                .a(2L, TimeUnit.SECONDS)
                .b(e.q.a_2.c())
                .a(e.k.b.a_2.a())
                .a(new i<String>() {
                    @Override
                    public void onCompleted() {
                        initAfterLaunch();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateDialogShown = false;
        downloadStarted = false;

        launchService();

        AppLifecycle.get(this).setVersionListener(null);
    }

    public void initAfterLaunch() {
        registerPushToken(false);

        checkSafetyNet();

        checkInstallSource(installSource);

        AppLifecycle.get(this).setVersionListener(this);
        AppLifecycle.get(this).register(this);
        checkAppUpdate();
    }

    private void checkAppUpdate() {
        AppVersionInfo versionInfo = AppLifecycle.get(this).getVersionInfo();
        if (!downloadStarted && versionInfo != null && !TextUtils
                .isEmpty(versionInfo.getDownloadUrl())) {
            if (!isDestroyed() && !isFinishing()) {
                a_2.d("checkAppUpdate, downloadUrl:" + versionInfo.getDownloadUrl());
                new ApkDownloadTask(this, versionInfo.getSize())
                        .execute(versionInfo.getDownloadUrl());
                downloadStarted = true;
            }
        }
    }

    private void checkSafetyNet() {
        if (Prefs.getBoolean3(this, "common_config", "safety_net", false)) {// 是否需要获取SafetyNet的验证
            requestSafetyNetAttestation();
        }
    }

    private String fetchInstallSource() {
        String source = null;
        boolean checked = Prefs.getBoolean3(this, "common_config", "check_install_source", false);
        if (checked) {
            a_2.d("getInstallSource, not first launch");
        } else {
            Prefs.putBoolean3(this, "common_config", "check_install_source", true);
            String text = CommonUtils.getClipboardText(this);
            if (!TextUtils.isEmpty(text)) {
                String url = CommonUtils.isAppLink(text);
                if (!TextUtils.isEmpty(url)) {
                    source = url;
                    CommonUtils.clearClipboard(this);
                    a_2.d("getInstallSource, " + source);
                } else {
                    a_2.d("getInstallSource, bad install source: " + text);
                }
            } else {
                a_2.d("getInstallSource, not install source");
            }
        }
        return source;
    }

    private void checkInstallSource(String source) {
        if (!TextUtils.isEmpty(source)) {
            AppLifecycle.get(this).recordReferrer(source);

            if (source.contains("EarnPal Lucky Money Download(")) {
                try {
                    String code = source.substring(29, 37);
                    a_2.d("checkInstallSource, coin:" + code);
                    byte[] decode = Base64.decode(code, Base64.DEFAULT);
                    String coin = new String(decode, "UTF-8");
                    float value = Float.parseFloat(coin);
                    if (value > 0) {
                        new RewardDialog(this, value, this).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void requestSafetyNetAttestation() {
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
            a_2.e("sendSafetyNetAttestation not open id");
            return;
        }
        if (TextUtils.isEmpty(App.getInstance().getGaid())) {
            a_2.e("sendSafetyNetAttestation not gaid id");
            Prefs.putBoolean3(this, "common_config", "safety_net", true);
            return;
        }
        final String openId = userInfo.getOpenId();
        a_2.b("sendSafetyNetAttestation");
        SafetyNetInfo safetyNetInfo = new SafetyNetInfo();
        safetyNetInfo.setOpenId(openId);
        safetyNetInfo.setGaid(App.getInstance().getGaid());
        ApiManager.getInstance().requestSafetyNonce(safetyNetInfo)
                .b(e.q.a_2.c())
                .a(e.k.b.a_2.a())
                .a(new i<SafetyServerNonce>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        a_2.c("sendSafetyNetAttestation, onError:" + e.getLocalizedMessage());
                        Prefs.putBoolean3(EarnjoyActivity.this, "common_config", "safety_net", true);
                    }

                    @Override
                    public void onNext(SafetyServerNonce serverNonce) {
                        a_2.c("sendSafetyNetAttestation onNext, serverNonce:" + serverNonce);
                        String gaid = App.getInstance().getGaid();
                        if (TextUtils.isEmpty(gaid) || serverNonce == null || TextUtils.isEmpty(serverNonce.getServerNonce()) || isDestroyed() || isFinishing()) {
                            Prefs.putBoolean3(EarnjoyActivity.this, "common_config", "safety_net", true);
                            return;
                        }
                        String param = openId + "." + gaid + "." + serverNonce.getServerNonce();
                        attestSafetyNet(param);
                    }
                });
    }

    private void attestSafetyNet(final String param) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            return;
        }

        SafetyNet.getClient(this).attest(param.getBytes(), getString(R.string.google_api_key))
                .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getJwsResult()) && !isDestroyed() && !isFinishing()) {
                            a_2.c("attestSafetyNet SafetyNet onSuccess" + response.getJwsResult());
                            submitSafetyNetAttestation(response.getJwsResult());
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Prefs.putBoolean3(EarnjoyActivity.this, "common_config", "safety_net", true); // 验证失败，下次打开还需要重新验证

                        // An error occurred while communicating with the service.
                        if (e instanceof ApiException) {
                            // An error with the Google Play Services API contains some
                            // additional details.
                            ApiException apiException = (ApiException) e;
                        } else {
                            // A different, unknown type of error occurred.
                            a_2.c("attestSafetyNet Verify Error: " + e.getMessage());
                        }
                    }
                });
    }

    private void submitSafetyNetAttestation(String attestation) {
        a_2.c("doSendSafetyNetAttestation, " + attestation);
        ApiManager.getInstance().attestDevice(new SafetyNetVo(attestation))
                .b(e.q.a_2.c())
                .a(e.k.b.a_2.a())
                .a(new i<ServerResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        a_2.c("doSendSafetyNetAttestation, onError:" + e.getLocalizedMessage());
                        Prefs.putBoolean3(EarnjoyActivity.this, "common_config", "safety_net", true);
                    }

                    @Override
                    public void onNext(ServerResponse serverResponse) {
                        a_2.c("doSendSafetyNetAttestation onNext, serverResponse:" + serverResponse);
                        Prefs.putBoolean3(EarnjoyActivity.this, "common_config", "safety_net", false);
                    }
                });
    }

    private void launchService() {
        try {
            Intent service = new Intent(this, EarnjoyService.class);
            startService(service);
        } catch (IllegalStateException e) {
            a_2.c("launchService IllegalStateException, " + e.getLocalizedMessage());
        }
    }

    private void registerPushToken(boolean force) {
        String token = Prefs.getString3(this, "earnjoy_prefs", "push_token", "");
        if (!TextUtils.isEmpty(token)) {
            PushNotifier.sendPushRegistrationToServer(this, token, force);
        }
    }

    @Override
    public void onVersionChanged(AppVersionInfo versionInfo) {
        checkAppUpdate();
    }

    private void showUpdateDialog() {
        AppVersionInfo versionInfo = AppLifecycle.get(EarnjoyActivity.this).getVersionInfo();
        // version code of this build
        int versionCode = 127;
        if (updateDialogShown || versionInfo == null || !versionInfo.isShowUpdateWindow()) {
            a_2.c("not need update2!");
            return;
        }
        a_2.d("updateApp, version:" + versionCode);
        String localPath = App.getInstance().getApkPath();
        if (TextUtils.isEmpty(localPath) || versionInfo.getLatestVersionCode() <= versionCode || isDestroyed() || isFinishing()) {
            a_2.c("not need update!");
            return;
        }
        File file = new File(localPath);
        if (file.exists() && file.getTotalSpace() >= versionInfo.getSize()) {
            // 升级
            updateDialogShown = true;
            Dialog dialog = new UpdateDialog(EarnjoyActivity.this, versionInfo.getVersionDescription(), localPath);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (versionInfo.getMinAvailableVersion() > versionCode) {
                        finish();
                    }
                }
            });
            dialog.show();
        } else {
            a_2.c("update, local file not exits!");
        }
    }

    @Override
    public void onConfirm() {
        refreshPage();
    }

    private class ApkDownloadTask extends AsyncTask<String, Integer, String> {

        private int totalSize;
        private String downloadDir;

        public ApkDownloadTask(Context context, int totalSize) {
            downloadDir = CommonUtils.getApkCacheDir(context);
            this.totalSize = totalSize;
        }

        @Override
        protected String doInBackground(String... param) {
            if (null == downloadDir) return "";

            OutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;
            String url = param[0];
            String filePath = CommonUtils.buildUrl(downloadDir, url);
            File file = new File(filePath);
            a_2.d("download, " + url + ", to:" + filePath);
            if (file.exists() && file.length() >= totalSize) {
                a_2.c("file already download! " + file.length());
                App.getInstance().setApkPath(filePath);
                return filePath;
            }
            CommonUtils.deleteRecursive(new File(downloadDir));
            File parentFile = file.getParentFile();
            a_2.d("download, " + parentFile.getAbsolutePath());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            try {
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    a_2.c("Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return "";
                }
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                output = new FileOutputStream(filePath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) { // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                a_2.c("download error! " + e.getLocalizedMessage());
                e.printStackTrace();
                CommonUtils.deleteRecursive(new File(downloadDir));
                return "";
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }

            File downloadedFile = new File(filePath);
            if (downloadedFile.exists()) {
                a_2.c("finish download! " + downloadedFile.length());
                App.getInstance().setApkPath(filePath);
                return filePath;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            a_2.c("onPostExecute: " + filePath);
            if (TextUtils.isEmpty(filePath)) return;

            showUpdateDialog();
        }
    }
}
