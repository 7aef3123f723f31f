/*
 * Hosts the rewards web page and, two seconds after creation, runs launch-time jobs: push token
 * registration, a SafetyNet device attestation, a first-launch referrer check and an app update
 * check. The referrer comes from the clipboard and is read only on the first launch. Attestation
 * goes through three steps: fetch a server nonce, attest through Google Play services, then post
 * the JWS result back. A "safety_net" preference is cleared only when the server accepts the
 * attestation, so any failure makes the next launch try again. When an update has a download URL,
 * an AsyncTask fetches the APK, and a finished file leads to the update dialog.
 */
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import base.common.log.Logger;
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

    /**
     * Ensures the update dialog is shown at most once while this activity lives.
     */
    boolean updateDialogShown = false;
    /**
     * Blocks a second APK download when both onCreate's delayed job and onVersionInfo call
     * checkAppUpdate.
     */
    boolean downloadStarted = false;

    /**
     * Holds the clipboard app link found on first launch; it stays null on later launches or when
     * none is found.
     */
    String installSource = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, EarnjoyActivity.class);
        intent.putExtra("content_url", "https://www.rewards-home.example");
        intent.putExtra("toolbar_title", "");
        context.startActivity(intent);
    }

    /**
     * Returns the referrer taken from the first-launch clipboard link, so later launches pass null
     * to extractReferrer.
     */
    @Override
    public String decodeInstallSource() {
        return CommonUtils.extractReferrer(
                installSource
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initAfterLaunch, which reads installSource two seconds later.
        installSource = fetchInstallSource();

        // Blocks screenshots and screen recording of this window, both in the window flags and in
        // the web controller.
        if (webController != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            webController.setCanScreenCapture(false);
        }
        updateDialogShown = false;
        downloadStarted = false;

        launchService();

        // Emits one item after a two-second delay on a new thread, then calls initAfterLaunch from
        // onCompleted on the main thread; errors are dropped.
        Observable.just("")
                .delay(2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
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

        // Starts the service again as the activity is destroyed; an IllegalStateException from
        // startService is logged and ignored.
        launchService();

        // Clears the listener so AppLifecycle no longer calls back into a destroyed activity.
        AppLifecycle.getInstance(this).setVersionListener(null);
    }

    /**
     * The setVersionListener call comes before checkAppEnv, so version info arriving from that
     * check reaches onVersionInfo. checkAppUpdate then covers info that is already cached.
     */
    public void initAfterLaunch() {
        registerPushToken(false);

        checkSafetyNet();

        checkInstallSource(installSource);

        AppLifecycle.getInstance(this).setVersionListener(this);
        AppLifecycle.getInstance(this).checkAppEnv(this);
        checkAppUpdate();
    }

    /**
     * Starts a download only once per activity, only when the version info has a non-empty URL,
     * and only while the activity is not finishing or destroyed.
     */
    private void checkAppUpdate() {
        AppVersionInfo versionInfo = AppLifecycle.getInstance(this).getVersionInfo();
        if (!downloadStarted && versionInfo != null && !TextUtils
                .isEmpty(versionInfo.getDownloadUrl())) {
            if (!isDestroyed() && !isFinishing()) {
                Logger.w("checkAppUpdate, downloadUrl:" + versionInfo.getDownloadUrl());
                new ApkDownloadTask(this, versionInfo.getSize())
                        .execute(versionInfo.getDownloadUrl());
                downloadStarted = true;
            }
        }
    }

    private void checkSafetyNet() {
        // The default is true, so attestation runs until a server success stores false.
        if (Prefs.getBoolean(this, "common_config", "safety_net", true)) {// 是否需要获取SafetyNet的验证
            requestSafetyNetAttestation();
        }
    }

    /**
     * Marks the check as done before reading the clipboard, so even an empty or unusable clipboard
     * is never read again. The clipboard is cleared only when its text holds an app link.
     */
    private String fetchInstallSource() {
        String source = null;
        boolean checked = Prefs.getBoolean(this, "common_config", "check_install_source", false);
        if (checked) {
            Logger.w("getInstallSource, not first launch");
        } else {
            Prefs.putBoolean(this, "common_config", "check_install_source", true);
            String text = CommonUtils.getClipboardText(this);
            if (!TextUtils.isEmpty(text)) {
                String url = CommonUtils.isAppLink(text);
                if (!TextUtils.isEmpty(url)) {
                    source = url;
                    CommonUtils.clearClipboard(this);
                    Logger.w("getInstallSource, " + source);
                } else {
                    Logger.w("getInstallSource, bad install source: " + text);
                }
            } else {
                Logger.w("getInstallSource, not install source");
            }
        }
        return source;
    }

    /**
     * Saves any non-empty source as the referrer. Only a source containing the marker text is also
     * parsed for a coin reward.
     */
    private void checkInstallSource(String source) {
        if (!TextUtils.isEmpty(source)) {
            AppLifecycle.getInstance(this).saveReferrer(source);

            if (source.contains("EarnPal Lucky Money Download(")) {
                try {
                    // Takes the 8 characters at positions 29 to 36, which follow the 29-character
                    // marker when the text starts with it. Eight Base64 characters decode to at
                    // most 6 bytes of UTF-8 text, which is parsed as a float. A zero or negative
                    // value shows no dialog, and any decode or parse exception is only printed.
                    String code = source.substring(29, 37);
                    Logger.w("checkInstallSource, coin:" + code);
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

    /**
     * Needs both a logged-in open ID and a GAID. A missing GAID sets the flag back to true so the
     * next launch retries, but a missing open ID leaves the flag unchanged.
     */
    public void requestSafetyNetAttestation() {
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
            Logger.e("sendSafetyNetAttestation not open id");
            return;
        }
        if (TextUtils.isEmpty(App.getInstance().getGaid())) {
            Logger.e("sendSafetyNetAttestation not gaid id");
            Prefs.putBoolean(this, "common_config", "safety_net", true);
            return;
        }
        final String openId = userInfo.getOpenId();
        Logger.d("sendSafetyNetAttestation");
        SafetyNetInfo safetyNetInfo = new SafetyNetInfo();
        safetyNetInfo.setOpenId(openId);
        safetyNetInfo.setGaid(App.getInstance().getGaid());
        ApiManager.getInstance().requestSafetyNonce(safetyNetInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SafetyServerNonce>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("sendSafetyNetAttestation, onError:" + e.getLocalizedMessage());
                        Prefs.putBoolean(EarnjoyActivity.this, "common_config", "safety_net", true);
                    }

                    @Override
                    public void onNext(SafetyServerNonce serverNonce) {
                        Logger.i("sendSafetyNetAttestation onNext, serverNonce:" + serverNonce);
                        String gaid = App.getInstance().getGaid();
                        if (TextUtils.isEmpty(gaid) || serverNonce == null || TextUtils.isEmpty(serverNonce.getServerNonce()) || isDestroyed() || isFinishing()) {
                            Prefs.putBoolean(EarnjoyActivity.this, "common_config", "safety_net", true);
                            return;
                        }
                        // The attested payload joins the open ID, GAID and server nonce with dots.
                        String param = openId + "." + gaid + "." + serverNonce.getServerNonce();
                        attestSafetyNet(param);
                    }
                });
    }

    /**
     * Does nothing when Play services is unavailable; in that case the flag keeps whatever value
     * it already has.
     */
    private void attestSafetyNet(final String param) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            return;
        }

        // The payload string's bytes go to the attest call as the nonce. Both listeners are bound
        // to this activity, so they are removed when it stops.
        SafetyNet.getClient(this).attest(param.getBytes(), getString(R.string.google_api_key))
                .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.AttestationResponse response) {
                        // An empty result, or an activity that is finishing, ends the chain
                        // without touching the flag.
                        if (response != null && !TextUtils.isEmpty(response.getJwsResult()) && !isDestroyed() && !isFinishing()) {
                            Logger.i("attestSafetyNet SafetyNet onSuccess" + response.getJwsResult());
                            submitSafetyNetAttestation(response.getJwsResult());
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Prefs.putBoolean(EarnjoyActivity.this, "common_config", "safety_net", true); // 验证失败，下次打开还需要重新验证

                        // An error occurred while communicating with the service.
                        if (e instanceof ApiException) {
                            // An error with the Google Play Services API contains some
                            // additional details.
                            ApiException apiException = (ApiException) e;
                        } else {
                            // A different, unknown type of error occurred.
                            Logger.i("attestSafetyNet Verify Error: " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * This is the only place that sets the flag to false, and it does so only when the server
     * returns a response.
     */
    private void submitSafetyNetAttestation(String attestation) {
        Logger.i("doSendSafetyNetAttestation, " + attestation);
        ApiManager.getInstance().attestDevice(new SafetyNetVo(attestation))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("doSendSafetyNetAttestation, onError:" + e.getLocalizedMessage());
                        Prefs.putBoolean(EarnjoyActivity.this, "common_config", "safety_net", true);
                    }

                    @Override
                    public void onNext(ServerResponse serverResponse) {
                        Logger.i("doSendSafetyNetAttestation onNext, serverResponse:" + serverResponse);
                        Prefs.putBoolean(EarnjoyActivity.this, "common_config", "safety_net", false);
                    }
                });
    }

    private void launchService() {
        try {
            Intent service = new Intent(this, EarnjoyService.class);
            startService(service);
        } catch (IllegalStateException e) {
            Logger.i("launchService IllegalStateException, " + e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing until a push token has been stored. The force argument is passed to
     * PushNotifier unchanged.
     */
    private void registerPushToken(boolean force) {
        String token = Prefs.getString(this, "earnjoy_prefs", "push_token", "");
        if (!TextUtils.isEmpty(token)) {
            PushNotifier.sendPushRegistrationToServer(this, token, force);
        }
    }

    /**
     * Ignores the passed info and rereads it from AppLifecycle inside checkAppUpdate.
     */
    @Override
    public void onVersionInfo(AppVersionInfo versionInfo) {
        checkAppUpdate();
    }

    /**
     * Shows the dialog only when the version info asks for an update window, the downloaded APK
     * path is set, the latest version code is above 127, and the file holds at least the expected
     * size. For example, latest 130 and minimum 128 show the dialog, and closing it finishes the
     * activity; a minimum of 127 or below lets the user keep using the app.
     */
    private void showUpdateDialog() {
        AppVersionInfo versionInfo = AppLifecycle.getInstance(EarnjoyActivity.this).getVersionInfo();
        // version code of this build
        int versionCode = 127;
        if (updateDialogShown || versionInfo == null || !versionInfo.isShowUpdateWindow()) {
            Logger.i("not need update2!");
            return;
        }
        Logger.w("updateApp, version:" + versionCode);
        String localPath = App.getInstance().getApkPath();
        if (TextUtils.isEmpty(localPath) || versionInfo.getLatestVersionCode() <= versionCode || isDestroyed() || isFinishing()) {
            Logger.i("not need update!");
            return;
        }
        File file = new File(localPath);
        if (file.exists() && file.length() >= versionInfo.getSize()) {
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
            Logger.i("update, local file not exits!");
        }
    }

    /**
     * Confirming the install reward reloads the web page through the base activity's refreshPage.
     */
    @Override
    public void onConfirm() {
        refreshPage();
    }

    /**
     * Result contract: a file path means the APK is ready, and an empty string or null means
     * failure. onPostExecute skips the dialog for both.
     */
    private class ApkDownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Expected APK size from the version info; a file at least this large counts as complete.
         */
        private int totalSize;
        private String downloadDir;

        public ApkDownloadTask(Context context, int totalSize) {
            downloadDir = CommonUtils.getApkCacheDir(context);
            this.totalSize = totalSize;
        }

        @Override
        protected String doInBackground(String... param) {
            // A null cache directory ends the task with no download.
            if (null == downloadDir) return "";

            OutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;
            String url = param[0];
            String filePath = CommonUtils.buildFilePath(downloadDir, url);
            File file = new File(filePath);
            Logger.w("download, " + url + ", to:" + filePath);
            // A complete file left by an earlier run is reused without a network request.
            if (file.exists() && file.length() >= totalSize) {
                Logger.i("file already download! " + file.length());
                App.getInstance().setApkPath(filePath);
                return filePath;
            }
            // Deletes the whole cache directory, which removes partial or older APKs, before
            // writing the new file.
            CommonUtils.deleteRecursive(new File(downloadDir));
            File parentFile = file.getParentFile();
            Logger.w("download, " + parentFile.getAbsolutePath());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            try {
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.i("Server returned HTTP " + connection.getResponseCode()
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
                        // total is a long, so total * 100 does not overflow an int. For example,
                        // 2048 of 4096 bytes gives 50. Progress is skipped when the server sends
                        // no length.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                Logger.i("download error! " + e.getLocalizedMessage());
                e.printStackTrace();
                // Deletes the partial file so the next launch does not reuse it.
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
            // The file is not checked against totalSize here. If the server sent fewer bytes, this
            // file is still recorded, and showUpdateDialog's size check then hides the dialog.
            if (downloadedFile.exists()) {
                Logger.i("finish download! " + downloadedFile.length());
                App.getInstance().setApkPath(filePath);
                return filePath;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            Logger.i("onPostExecute: " + filePath);
            if (TextUtils.isEmpty(filePath)) return;

            showUpdateDialog();
        }
    }
}
