/*
 * Hosts a web page in a WebView, speeds up loading through a Sonic session, and joins the page to
 * native features such as ads, downloads, installs, sharing, login and a "lucky task" reward flow.
 * The page talks to native code in two ways: methods exposed to JavaScript as "android", and
 * custom-scheme URLs that SonicWebViewClient.shouldOverrideUrlLoading catches and dispatches.
 * Bridge calls arrive off the main thread, so work that touches views is posted to a main-looper
 * handler as typed messages, which onDestroy clears. Boolean fields carry state between calls and
 * callbacks: load and back-navigation status, screen-capture status, reload-on-resume, and the
 * lucky-task cancel, click and retry state. The host activity must be a SonicWebViewActivity,
 * because several paths cast to it.
 */
package vip.earnjoy.ui.sonic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.ui.AdDialogListener;
import com.alsatec.fineadsdk.ui.BottomSheetAdDialog;
import com.alsatec.fineadsdk.ui.ImageAdDialogFragment;
import com.bumptech.glide.Priority;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import base.common.log.Logger;
import vip.earnjoy.App;
import vip.earnjoy.api.ApiManager;
import vip.earnjoy.base.BaseActivity;
import vip.earnjoy.base.BaseFragment;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.data.network.entity.AppActiveVo;
import vip.earnjoy.data.network.entity.LuckyTask;
import vip.earnjoy.data.network.entity.LuckyTaskVo;
import vip.earnjoy.data.network.entity.ServerResponse;
import vip.earnjoy.download.DownloadManager;
import vip.earnjoy.firebase.AnalyticsHelper;
import vip.earnjoy.gp.R;
import vip.earnjoy.image.GlideUtils;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.social.entities.SocialUser;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.update.UpdateDialog;
import vip.earnjoy.util.AppUtils;
import vip.earnjoy.util.CommonUtils;
import vip.earnjoy.util.Constants;
import vip.earnjoy.util.DeviceInfo;

/**
 * Implements AdDialogListener so that the bottom-sheet and image ad dialogs report show, click and
 * close back here; onAdClose uses this to finish the lucky-task flow.
 */
public class SonicWebViewFragment extends BaseFragment implements View.OnClickListener, AdDialogListener {
    private WebView webView;
    private Button retryButton;
    protected LinearLayout bannerContainer;

    /**
     * The URL passed to newInstance; reloads and login always go back to this URL, not to
     * currentUrl.
     */
    private String contentUrl;
    /**
     * Updated in onPageStarted, so the retry button reloads the page that failed rather than the
     * start page.
     */
    private String currentUrl;

    /**
     * At most one session is kept: loadWebPage and handleBackPressed destroy the previous one
     * before replacing or dropping it.
     */
    private SonicSession sonicSession;
    private BottomSheetAdDialog adDialog;
    private MTGRewardVideoHandler rewardVideoHandler;

    /**
     * The loading dialog shown while lucky-task ads and the server offer are fetched; null when
     * not showing.
     */
    private Dialog luckyTaskLoadingDialog;
    /**
     * The retry or error dialog of the lucky task; while it is non-null, a second retry or error
     * dialog is not opened.
     */
    private Dialog luckyTaskDialog;

    /**
     * Set false in onPageStarted and true in onPageFinished; the 20-second timeout message reads
     * it to decide whether to show the retry view.
     */
    private boolean pageLoaded = false;

    /**
     * Set right after webView.goBack(), so onPageStarted can tell a back navigation from a new
     * load and close the activity when going back reaches the start page.
     */
    private boolean goingBack = false;
    /**
     * Set by the page through the canBack bridge method; while false, the back key is first
     * offered to the page's own onBackPressed().
     */
    private boolean canBack = true;
    /**
     * True after a reward video is shown; it goes back to false when a video load fails or the ad
     * is clicked, and the page polls it through isRewardVideoPlay.
     */
    private boolean rewardVideoPlaying = false;

    /**
     * Pending file-chooser callbacks from the page. The WebView waits until a callback is
     * answered, so each path through chooseMedia or onActivityResult has to answer it, even with
     * null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Set when the user or the page abandons the lucky task. checkLuckyTask and showLuckyTaskAd
     * test it before each async step, and drop that result and clear the flag when it is set.
     */
    private boolean luckyTaskCancelled = false;
    /**
     * Records that the current lucky-task ad was clicked, so onAdClose reloads the page only after
     * an actual click.
     */
    private boolean luckyTaskAdClicked = false;
    /**
     * Counts failed server offers; showLuckyTaskAd offers a retry while it is below 2. Starting
     * from 0, failures at counts 0 and 1 each show the retry dialog, and the failure at count 2
     * shows the error dialog.
     */
    private int luckyTaskFailCount = 0;
    /**
     * Random UUID set on the lucky-task ad entity; onAdClose matches an ad's key against it, so
     * only the lucky-task ad's close reloads the page.
     */
    private String luckyTaskAdKey;

    // shows the retry view when the page has not finished loading in time
    private static final int NETWORK_TIMEOUT = 2000;
    /**
     * Message codes for the main-thread handler; each is removed before it is re-sent, so at most
     * one of each kind is pending at a time.
     */
    private static final int RELOAD_PAGE = 2001;
    private static final int HANDLE_COIN_RESULT = 2003;
    private static final int UPDATE_SCREEN_CAPTURE = 2002;
    private static final int REFRESH_USER_COINS = 2004;
    private static final int REMOVE_BANNER = 2005;
    private static final int SHOW_LUCKY_TASK = 2006;

    /**
     * Bound to the main looper, so bridge methods running on the WebView's JavaScript thread can
     * hand UI work to the main thread by sending these messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_TIMEOUT:
                    // The timeout is posted 20 seconds after a page starts, so the fragment may
                    // already be detached or its activity finishing when it fires.
                    if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (!pageLoaded) {
                        showErrorView();
                    }
                    break;
                case RELOAD_PAGE:
                    // The flag is checked again here because reloadWebPage may already have
                    // cleared it during the 200 ms delay set in onResume.
                    if(reloadOnResume){
                        reloadWebPage();
                    }
                    break;
                case UPDATE_SCREEN_CAPTURE:
                    updateScreenCapture((String)msg.obj);
                    break;
                case HANDLE_COIN_RESULT:
                    sendLaunchOfferResult((String)msg.obj);
                    break;

                case REFRESH_USER_COINS:
                    refreshUserCoins();
                    break;

                case REMOVE_BANNER:
                    removeBannerViews();
                    break;

                case SHOW_LUCKY_TASK:
                    showLuckyTaskLoading();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Asks the page to update its coin display; it runs 500 ms after a launch-offer result is
     * handled, and clears any other pending refresh first.
     */
    private void refreshUserCoins() {
        handler.removeMessages(REFRESH_USER_COINS);
        if(webView != null) {
            webView.loadUrl("javascript:refreshUserCoins()");
        }
    }

    /**
     * Stores the URL under "content_url", which onCreate reads back; the arguments survive
     * fragment re-creation.
     */
    public static SonicWebViewFragment newInstance(String contentUrl) {
        SonicWebViewFragment sonicWebViewFragment = new SonicWebViewFragment();
        Bundle args = new Bundle();
        args.putString("content_url", contentUrl);
        sonicWebViewFragment.setArguments(args);
        return sonicWebViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contentUrl = getArguments().getString("content_url");
        }
        // When no arguments were given, both URLs stay null and the retry button does nothing,
        // because onClick skips an empty currentUrl.
        currentUrl = contentUrl;
    }

    /**
     * Inflates the WebView layout, configures it and starts loading the content URL at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        try {
            view = inflater.inflate(R.layout.fragment_sonic_web, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            // If the WebView layout fails to inflate, an empty layout is returned before
            // initWebView runs, so webView stays null; methods that use it check for null first.
            view = inflater.inflate(R.layout.fragment_home_empty, container, false) ;
            return view;
        }

        initWebView(view);
        loadWebPage(contentUrl);
        return view;
    }

    /**
     * Switches to the retry button; called when loading starts without a network and when the load
     * timeout fires before onPageFinished.
     */
    private void showErrorView() {
        if(webView == null) {
            return;
        }

        webView.stopLoading();
        webView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a page through a new Sonic session, or straight into the WebView when no session can
     * be created. Any earlier session is destroyed first, so session responses from a previous
     * page are not served to the new one.
     */
    private void loadWebPage(String pageUrl) {
        if (getActivity() == null || !CommonUtils.isNetworkAvailable(getActivity()) || getActivity().isFinishing()) {
            Logger.i("loadWebPage, bad!");
            showErrorView();
            return;
        }

        // The cast needs a SonicWebViewActivity host; the media code it returns is added to the
        // URL through AppUtils.appendWebUrl.
        String mediaCode = ((SonicWebViewActivity) getActivity()).getMediaCode();

        if(retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }

        if(sonicSession != null) {
            Logger.i("loadWebPage, close sonic!" + sonicSession);
            sonicSession.destroy();
            sonicSession = null;
        }

        SonicSessionClientImpl sonicSessionClient = null;

        SonicSessionConfig.Builder clientBuilder = new SonicSessionConfig.Builder();
        clientBuilder.setSessionMode(1);
        // The session is keyed by the same full URL, with the media code appended, that the
        // non-Sonic path would load.
        sonicSession = SonicEngine.getInstance().createSession(AppUtils.appendWebUrl(getActivity(), pageUrl, mediaCode), clientBuilder.build());

        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        } else {
            Logger.i("create sonic sonicSession fail!");
        }

        // With a session, the Sonic client takes charge of loading once clientReady() is called,
        // after the WebView is bound and the "sonic" JavaScript object is registered.
        if (sonicSessionClient != null) {
            Intent activityIntent = getActivity().getIntent();
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            // Stores the load start time on the activity intent, which is passed to the "sonic"
            // JavaScript interface.
            activityIntent.putExtra("loadUrlTime", System.currentTimeMillis());
            webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, activityIntent),
                    "sonic");
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();

        } else {
            // no sonic session: load the page directly
            webView.loadUrl(AppUtils.appendWebUrl(getActivity(), pageUrl, mediaCode));

        }
    }

    protected void initWebView(View view) {
        webView = (WebView)view. findViewById(R.id. web_view);
        retryButton = (Button)view.  findViewById(R.id. btn_retry);
        retryButton.setOnClickListener(this);

        bannerContainer = (LinearLayout)view. findViewById(R.id.banner_container);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Geolocation data is kept in an app-private "database" directory; SonicChromeClient
        // grants location requests.
        webSettings.setGeolocationDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webView.setWebViewClient(new SonicWebViewClient());
        webView.setWebChromeClient(new SonicChromeClient());
        webView.addJavascriptInterface(this, "android");
        // Downloads the page starts are handed to the app's DownloadManager rather than to the
        // WebView, and are logged as analytics events.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.w("onDownloadStart, url:" + url);
                DownloadManager dm = App.getInstance().getDownloadManager();
                // guessFileName works from the URL alone here, since the content-disposition and
                // MIME type are passed as null.
                String saveName = URLUtil.guessFileName(url, null, null);
                if(TextUtils.isEmpty(saveName)) {
                    // Fallback name from 1 to 100: for example, Math.random() of 0.537 gives
                    // (int)53.7 + 1 = 54.
                    saveName = String.valueOf((int)(Math.random() * 100) + 1);
                }
                dm.startDownload(url, saveName, false);
                Toast.makeText(getContext(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                traceEvent("WEBVIEW_APK_SYS_Download", saveName);
            }
        });
    }

    /**
     * The retry button reloads currentUrl, the last page that started loading, and loadWebPage
     * hides the button again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                if(!TextUtils.isEmpty(currentUrl)) {
                    loadWebPage(currentUrl);
                }
                break;
        }
    }

    /**
     * Loads a banner for a placement and shows it at 50 dp height. Clearing bannerHidden first
     * lets this load be displayed, while a removeBanner call that arrives before the ad loads
     * still stops it from being added.
     */
    protected void loadBannerAd(String adId) {
        Logger.i("loadBannerAd,  adId:" + adId);
        if(TextUtils.isEmpty(adId)) {
            return;
        }
        bannerHidden = false;
        App.getInstance().getAdManager().loadNetAd(adId, new AdLoadListener() {
            @Override
            public void onAdLoaded(FineAdEntity ad) {
                Logger.d("onFineAdLoadSuccess: " + ad + ", hideBanner: " + bannerHidden);
                // The ad may arrive after the page asked to remove banners; bannerHidden then
                // keeps the view out of the container.
                if(bannerContainer != null && !bannerHidden && ad != null && ad.view != null) {
                    bannerContainer.removeAllViews();
                    ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
                    params.height = DeviceInfo.dpToPx(50.0F);
                    bannerContainer.setLayoutParams(params);
                    bannerContainer.addView(ad.view);
                }
            }

            @Override
            public void onAdFailed(FineAdEntity ad, FineAdError error) {
                Logger.i("onFineAdLoadError:" + error);
            }

            @Override
            public void onAdsLoaded(List<FineAdEntity> ads) {
                Logger.d("onFineAdLoadSuccess " + ads);
            }

            @Override
            public void onAdClicked(FineAdEntity ad) {

            }
        });
    }

    /**
     * Releases resources in order: the ad handler and dialog, the Sonic session, then the WebView.
     * Every handler message type is cleared so that no delayed message runs against a destroyed
     * WebView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        if(rewardVideoHandler != null) {
            rewardVideoHandler = null;
        }
        if(adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }

        if(sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        if(webView != null) {
            // The client is removed before stopLoading and destroy, so no page callbacks reach
            // this fragment during teardown.
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.destroy();
        }

        handler.removeMessages(NETWORK_TIMEOUT);
        handler.removeMessages(RELOAD_PAGE);
        handler.removeMessages(UPDATE_SCREEN_CAPTURE);
        handler.removeMessages(HANDLE_COIN_RESULT);
        handler.removeMessages(REFRESH_USER_COINS);
        handler.removeMessages(REMOVE_BANNER);
        handler.removeMessages(SHOW_LUCKY_TASK);
    }

    /**
     * Pausing the WebView stops its timers. Removing RELOAD_PAGE means a reload set up in onResume
     * only happens if the fragment stays resumed for the full 200 ms.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        handler.removeMessages(RELOAD_PAGE);
       Logger.d("onPause ");
    }

    @Override
    public void onResume() {
        super.onResume();
       Logger.d( "onResume ");
        if (webView != null) {
            webView.onResume();

            if(reloadOnResume) {
                handler.removeMessages(NETWORK_TIMEOUT);
                handler.sendEmptyMessageDelayed(RELOAD_PAGE, 200);
            }
        }
    }

    /**
     * Returns true when the press was handled here. While the page has set canBack to false, the
     * page's onBackPressed() is evaluated and the press is consumed; WebView history comes next;
     * otherwise the session is destroyed and false lets the activity close.
     */
    public boolean handleBackPressed() {
        Logger.d("onBackPressed : canBack "+canBack);
        if(!canBack && webView != null) {
            // evaluateJavascript returns a JSON-encoded value, so the script has to return a
            // boolean: a returned string arrives in quotes and parses as false, and undefined
            // arrives as "null".
            webView.evaluateJavascript("javascript: onBackPressed()", new ValueCallback<String>() {
                public void onReceiveValue(String s) {
                    Logger.d("onReceiveValue  " + s);
                    if(TextUtils.isEmpty(s)) {
                        return;
                    }

                    // When the page agrees, canBack is set before the activity's back handling is
                    // called again, so this method no longer defers to the page.
                    boolean match = Boolean.parseBoolean(s);
                    if(match) {
                        canBack = true;
                        getActivity().onBackPressed();
                    }
                }
            });
            return true;
        }

        // goingBack tells onPageStarted that the next page comes from history; a history page with
        // "startpage=true" in its URL closes the activity.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
            goingBack = true;
            return true;
        } else {
            if(sonicSession != null) {
                sonicSession.destroy();
                sonicSession = null;
            }
            return false;
        }
    }


    /**
     * Only logs when the first permission is granted for request code 2001; other codes and
     * denials do nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {

                case 2001:
                    Logger.i("onRequestPermissionsResult, STORAGE_PERMISSION_REQ_CODE");
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);

        // For the picker, a multi-file callback is answered through handleFileChooserResult;
        // otherwise the single callback receives the picked URI, or null when cancelled.
        if (requestCode == 1013) {
            Uri singleResultUri = null;
            if(data != null && resultCode == Activity.RESULT_OK) {
                singleResultUri = data.getData();
            }

            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if(uploadMessage != null) {
                uploadMessage.onReceiveValue(singleResultUri);
                uploadMessage = null;
            }

        } else if(requestCode == 1001 || requestCode == 1002) {
            if(resultCode == -2) {
                reloadWebPage();
            }

        }

    }

    /**
     * Opens the gallery picker for images. Without storage permission it asks for it and at once
     * answers the pending callbacks with null, so the page's file input is released instead of
     * waiting forever.
     */
    public void chooseMedia() {
        Logger.d("chooseMedia request:");
        if (!EasyPermissions.hasPermissions(getContext(), Constants.storagePermissions)) {
            EasyPermissions.requestPermissions(getActivity(), getResources().getString(R.string.permisison_request_msg),
                    103, Constants.storagePermissions);
            cancelUploadCallbacks();
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, 1013);
        } catch (ActivityNotFoundException e) {
            Logger.i("ActivityNotFoundException, intent:" + intent.toString());
            Toast.makeText(getContext(), R.string.not_found_application, Toast.LENGTH_SHORT).show();
            cancelUploadCallbacks();
        }

    }

    /**
     * Turns the picker result into the Uri array the page expects. On cancel, or when there is no
     * data, the callback gets null, which the WebView treats as no file chosen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode != 1013 || uploadMessageArray == null) {
            return;
        }

        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Several picked items arrive as ClipData and fill the array in order, for example
            // three items give a three-element array.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            // When the intent also has a data string, that single URI replaces any ClipData list.
            if (dataString != null) {
                result = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered once and then dropped, so a later result with code 1013 cannot
        // answer it a second time.
        uploadMessageArray.onReceiveValue(result);
        uploadMessageArray = null;
    }

    /**
     * Answers any pending chooser callback with null so the page's file input is released.
     */
    public void cancelUploadCallbacks() {
          if(uploadMessageArray != null) {
              uploadMessageArray.onReceiveValue(null);
          }

          if(uploadMessage != null) {
              uploadMessage.onReceiveValue(null);
          }
    }

    /**
     * Bridge call: saves the page's user id as the stored open id when none is set or it differs,
     * so the id is written only when it changes.
     */
    @JavascriptInterface
    public void syncUserInfo(String id) {
        Logger.i("syncUserInfo, id:" + id);
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if(userInfo != null) {
            if(TextUtils.isEmpty(userInfo.getOpenId()) || (!id.equals(userInfo.getOpenId()))) {
                userInfo.setOpenId(id);
                SocialManager.getInstance().saveUserInfo(getContext(), userInfo);
            }
        }
    }

    /**
     * Bridge call: logs an analytics event, attaching data under "event_data" only when it is
     * non-empty. Native code also calls it for download and install events.
     */
    @JavascriptInterface
    public void traceEvent(String event, String data) {
        Logger.d("traceEvent " + event + " " + data);
        if(!TextUtils.isEmpty(data)) {
            Bundle bundle = new Bundle();
            bundle.putString("event_data", data);
            AnalyticsHelper.logAnalyticsEvent(getContext(), event, bundle);
        } else {
            AnalyticsHelper.logAnalyticsEvent(getContext(), event, null);
        }

    }

    /**
     * Bridge call: tells the host activity that the page finished login, and always returns
     * "login" to the script.
     */
    @JavascriptInterface
    public String loginSuccessful() {
        Logger.i( "loginSuccessful");
        if(getActivity() != null) {
            ((SonicWebViewActivity)getActivity()).onLoginSuccess();
        }
        return "login";
    }

    /**
     * Bridge call: runs the activity's back handling on the UI thread, because bridge calls arrive
     * on another thread. The activity is checked again inside the Runnable because it may be gone
     * by the time it runs.
     */
    @JavascriptInterface
    public void requestBack() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Bridge call: sets the window's screen-capture rule after 100 ms on the main thread. Rapid
     * calls collapse, so the last status wins: "1" then "0" within 100 ms leaves only "0" applied.
     */
    @JavascriptInterface
    public void setScreenCapture(String status) {
        Logger.d("setScreenCapture: " + status);
        if(TextUtils.isEmpty(status)) {
            return;
        }

        handler.removeMessages(UPDATE_SCREEN_CAPTURE);
        Message message = new Message();
        message.what = UPDATE_SCREEN_CAPTURE;
        message.obj = status;
        handler.sendMessageDelayed(message, 100);
    }

    public void openLoginUrl(String idToken) {
        Logger.i("********************************************");
        Logger.i("openLoginUrl, idToken received");
        if(loginInProgress) {
            Logger.i("openLoginUrl, already login");
            return;
        }

        loginInProgress = true;
        if(webView != null) {
            webView.loadUrl(AppUtils.appendWebUrl(getActivity(), contentUrl + "?id_token=" + idToken, null));
        }
        Logger.i("********************************************");
    }

    /**
     * Runs on the main thread from the handler. "0" adds FLAG_SECURE to the window; any other
     * non-empty value clears it. The result is stored so canScreenCapture can report it back to
     * the page.
     */
    private void updateScreenCapture(String status) {
        Logger.d("updateScreenCapture: " + status);

        if(TextUtils.isEmpty(status) || getActivity() == null || getActivity().getWindow() == null) {
            Logger.d("updateScreenCapture null");
            return;
        }

        if(status.equals("0")) {
            //禁止截屏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            screenCaptureAllowed = false;
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            screenCaptureAllowed = true;
        }
    }

    /**
     * Shows a native ad for a placement after closing any bottom sheet already open; the host must
     * be added and alive. The type "center" shows a centered image dialog fragment; any other
     * type, or none, shows a bottom sheet.
     */
    protected void loadNativeAd(String id, String type, String titleText, String contentText, int iconResId) {
        Logger.i("loadNativeAd,  adId:" + id);
        if(TextUtils.isEmpty(id) || !isAdded() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if(adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }

        // The bottom sheet reports to this fragment as its AdDialogListener and is tracked in
        // adDialog so that later ads can replace it.
        if(TextUtils.isEmpty(type) || !TextUtils.equals(type, "center")) {
            adDialog = new BottomSheetAdDialog(getContext(), id, titleText, contentText, iconResId);
           adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                   // A sheet replaced by a newer one is dismissed later: keep the newer one.
                   if(adDialog == dialog) {
                       adDialog = null;
                   }
               }
           });
            adDialog.setListener(this);
          adDialog.show();

            // Dismisses the sheet after 15 seconds if it is still the tracked one, is showing and
            // has an ad to show, and the activity is still alive.
            Observable.just("").delay(15L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .subscribe(s -> {
                        Logger.d("try dismiss adsDialog");
                        if(adDialog != null && adDialog.canShowAd() && adDialog.isShowing()
                                && getActivity() != null && !getActivity().isDestroyed()
                                && !getActivity().isFinishing()) {
                            adDialog.dismiss();
                        }
                    }, throwable -> Logger.d("onError :" + throwable));
        } else {
            // This local variable hides the adDialog field, so the centered dialog is not tracked
            // and is not dismissed by later calls.
            ImageAdDialogFragment adDialog = ImageAdDialogFragment.newInstance(id, titleText, contentText, iconResId, this);
            adDialog.show(getFragmentManager(), "ads");
        }
    }

    /**
     * Bridge call that starts the lucky-task flow. Ads for offerId load; on success checkLuckyTask
     * asks the server which package is the lucky one; showLuckyTaskAd then shows the matching ad.
     * A loading dialog is shown in the meantime, and a click followed by a close reloads the page.
     */
    @JavascriptInterface
    public void showLuckyTask(String offerId, String googleId, int type, int coins) {
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if(userInfo != null) {
            if(TextUtils.isEmpty(userInfo.getOpenId()) || (!googleId.equals(userInfo.getOpenId()))) {
                userInfo.setOpenId(googleId);
                SocialManager.getInstance().saveUserInfo(getContext(), userInfo);
                Logger.i("showLuckyTask, update id:" + googleId);
            }
        }

        Logger.i("showLuckyTask, id:" + offerId);

        // Only the list callback moves the flow forward; one load failure shows the error dialog.
        // A click marks the ad with the current lucky-task key so that onAdClose can match it.
        App.getInstance().getAdManager().loadNetAds(offerId, type, new AdLoadListener() {
            @Override
            public void onAdLoaded(FineAdEntity ad) {

            }

            @Override
            public void onAdFailed(FineAdEntity ad, FineAdError error) {
                Logger.i("onFineAdLoadError, showLuckyTask error!");
                showLuckyTaskError();
            }

            @Override
            public void onAdsLoaded(List<FineAdEntity> ads) {
                Logger.i("onFineAdLoadSuccess");
                checkLuckyTask(offerId, googleId, type, coins, ads);
            }

            @Override
            public void onAdClicked(FineAdEntity ad) {
               Logger.i("onFineAdClick showLuckyTask");
                ad.adKey = luckyTaskAdKey;
               onAdClick(ad);
               luckyTaskAdClicked = true;
            }
        });
        // Resets state from any earlier run. Clearing luckyTaskDialog means a retry or error
        // dialog still open from an earlier run no longer blocks new ones.
        luckyTaskAdClicked = false;
        luckyTaskCancelled = false;
        luckyTaskAdKey = null;
        luckyTaskDialog = null;
        handler.removeMessages(SHOW_LUCKY_TASK);
        // The loading dialog is created on the main thread because this bridge method runs on the
        // WebView's JavaScript thread.
        handler.sendEmptyMessage(SHOW_LUCKY_TASK);
    }

    /**
     * Collects the package name of each campaign-backed ad and posts them, with the user id, to
     * the server. The reply goes on the main thread to showLuckyTaskAd, and a request error shows
     * the error dialog.
     */
    void checkLuckyTask(String offerId, String googleId, int type, int coins, List<FineAdEntity> ads) {
        if(!isAdded() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        Logger.i("checkLuckyTask, googleId:" + googleId);
        List<LuckyTaskVo.LuckyItemInfo> itemInfos = new ArrayList<>();
        // Ads whose original entity is not a campaign are skipped; if none are left, the error
        // dialog is shown.
        for(FineAdEntity ad : ads) {
            Object campaign = ad.oriEntity;
            if(campaign != null && campaign instanceof Campaign) {
                itemInfos.add(new LuckyTaskVo.LuckyItemInfo((((Campaign) campaign).getPackageName())));
            }
        }

        if(itemInfos.size() == 0) {
            showLuckyTaskError();
            return;
        }

        // The user may have closed the loading dialog while ads were loading; the run stops here
        // and the flag is cleared for the next run.
        if(luckyTaskCancelled) {
            Logger.i("doShowLuckyTask, cancel by user");
            luckyTaskCancelled = false;
            return;
        }

        LuckyTaskVo luckyTaskVo = new LuckyTaskVo(googleId, itemInfos);
        ApiManager.getInstance().fetchAdTask(luckyTaskVo).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LuckyTask>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("postLuckyTask, onError:" + e.getLocalizedMessage());
                        showLuckyTaskError();
                    }

                    @Override
                    public void onNext(LuckyTask serverResponse) {
                        Logger.i("postLuckyTask onNext, serverResponse:" + serverResponse);
                        showLuckyTaskAd(offerId, googleId, type, coins, serverResponse, ads);
                    }
                });

    }

    /**
     * Shows a dialog whose button restarts showLuckyTask with the same arguments, and counts the
     * failure. The loading dialog is closed first, and no dialog is shown if another lucky-task
     * dialog is already open.
     */
    void showLuckyTaskRetry(String offerId, String googleId, int type, int coins) {
        Logger.i("showLuckyTaskTryAgain, luckyTaskFailCount:" + luckyTaskFailCount);
        if(luckyTaskLoadingDialog != null) {
            luckyTaskLoadingDialog.dismiss();
            luckyTaskLoadingDialog = null;
        }

        // Leaves the open dialog in place; the fail count is not raised in this case.
        if(luckyTaskDialog != null) {
            return;
        }

       Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_luck_money);
        TextView titleView = (TextView)dialog.findViewById(R.id.dialog_title);
        titleView.setText(getString(R.string.lucky_task_title2, coins));
        // The button clears the cancel flag before restarting, so the new run is not dropped by
        // the cancel checks.
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            dialog.dismiss();
            luckyTaskDialog = null;
            luckyTaskCancelled = false;
            showLuckyTask(offerId, googleId, type, coins);
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskDialog = null;
            }
        });
        dialog.show();
        luckyTaskDialog = dialog;

        // Marks the run as cancelled, so any ad or server result still on its way is ignored.
        luckyTaskCancelled = true;
        luckyTaskAdKey = null;
        luckyTaskFailCount ++;
    }


    /**
     * Shows the failure message dialog, unless a lucky-task dialog is already open. Like the retry
     * dialog, it closes the loading dialog and marks the run as cancelled so late results are
     * dropped.
     */
    void showLuckyTaskError() {
        Logger.i("showLuckyTaskError");
         if(luckyTaskLoadingDialog != null) {
            luckyTaskLoadingDialog.dismiss();
            luckyTaskLoadingDialog = null;
        }

        if(luckyTaskDialog != null) {
            return;
        }

        String content = getString(R.string.lucky_task_fail);

        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip);
        TextView contentView = (TextView)dialog.findViewById(R.id.dialog_content);
        contentView.setText(content);
        dialog.findViewById(R.id.dialog_action).setBackgroundResource(R.drawable.btn_download_action);
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            dialog.dismiss();
            luckyTaskDialog = null;
            luckyTaskCancelled = false;
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskDialog = null;
            }
        });
        dialog.show();
        luckyTaskDialog = dialog;

        // Setting cancelled here means checkLuckyTask or showLuckyTaskAd, if they still run for
        // this attempt, stop without showing anything.
        luckyTaskCancelled = true;
        luckyTaskAdKey = null;
    }

    /**
     * Takes the server's chosen offer. If it is missing, the run retries while fewer than 2
     * failures have been counted and shows the error dialog after that. If it is present, the
     * loaded ad with the same package is found, tagged with a fresh key and shown in an image
     * dialog with the coin amount.
     */
    void showLuckyTaskAd(String offerId, String googleId, int type, int coins, LuckyTask luckyTask, List<FineAdEntity> ads) {
        if(!isAdded() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if(adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }

       // The user's cancel is checked only when the offer is valid; a missing offer still leads to
       // the retry or error dialog.
       if(luckyTask != null && luckyTask.luckyOffer != null) {
            if(luckyTaskCancelled) {
                Logger.i("doShowLuckyTask, cancel by user");
                luckyTaskCancelled = false;
                return;
            }

            String pkgName = luckyTask.luckyOffer.packageName;
            Logger.i( "doShowLuckyTask, luckyPkg:" + pkgName);

            FineAdEntity luckyAdEntity = null;
            // The first campaign ad whose package equals the server's package is used; if none
            // matches, the error dialog is shown.
            for(FineAdEntity ad : ads) {
                Object campaign = ad.oriEntity;
                if(campaign != null && campaign instanceof Campaign) {
                    if(((Campaign)campaign).getPackageName().equals(pkgName)) {
                        luckyAdEntity = ad;
                        break;
                    }
                }
            }

            if(luckyAdEntity == null) {
                Logger.i("doShowLuckyTask, not fineAdEntity");
                showLuckyTaskError();
                return;
            }

            if(luckyTaskLoadingDialog != null) {
                luckyTaskLoadingDialog.dismiss();
                luckyTaskLoadingDialog = null;
            }

           // A fresh random key per display, so a close event from an older lucky-task ad cannot
           // match and reload the page.
           luckyTaskAdKey = UUID.randomUUID().toString();
            luckyAdEntity.adKey = luckyTaskAdKey;
           ImageAdDialogFragment adDialog = ImageAdDialogFragment.newInstance(luckyAdEntity, getString(R.string.lucky_task_title, coins), getString(R.string.lucky_task_tip, coins), 0, true, this);
           adDialog.show(getFragmentManager(), "ads");

            luckyTaskCancelled = false;
            return;

        } else {
            Logger.i( "doShowLuckyTask, luckyOffer bad! luckyTaskFailCount:" + luckyTaskFailCount + ", "+ luckyTask);
            // With the fail count at 0 or 1 the user gets the retry dialog, which raises the
            // count; at 2 or more only the error dialog is shown.
            if(luckyTaskFailCount < 2) {
                showLuckyTaskRetry(offerId, googleId, type, coins);
            } else {
                showLuckyTaskError();
            }
        }
    }

    /**
     * Shows the animated loading dialog and keeps it in luckyTaskLoadingDialog so later steps can
     * close it.
     */
    void showLuckyTaskLoading() {
        Logger.i("showLuckyTaskLoading");
       Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_loading);
       GlideUtils.loadLocalGif(getContext(), (ImageView) dialog.findViewById(R.id.dialog_loading), R.drawable.lucky_load);
        dialog.show();
        // Any dismissal, by the user or by code, marks the run as cancelled; showLuckyTask clears
        // the flag when the next run starts.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                luckyTaskLoadingDialog = null;
                luckyTaskCancelled = true;
            }
        });

        luckyTaskLoadingDialog = dialog;
    }

    /**
     * Records the capture status reported by another part of the app without changing the window
     * flags; canScreenCapture then reports it to the page.
     */
    public void setCanScreenCapture(boolean canCapture) {
        screenCaptureAllowed = canCapture;
        Logger.d("setCanScreenCaptureStatus: "+canCapture);
    }

    /**
     * Shared flags: loginInProgress guards openLoginUrl, reloadOnResume asks for a reload when the
     * fragment resumes, screenCaptureAllowed mirrors the window's FLAG_SECURE choice, and
     * bannerHidden stops late banner loads from being shown.
     */
    private boolean loginInProgress = false;
    private boolean reloadOnResume = false;
    private boolean screenCaptureAllowed = true;
    private boolean bannerHidden = false;

    /**
     * Reloads the original content URL, not the page now open, and clears the reload-on-resume
     * request. Refresh schemes, child results, the lucky-task ad close and the resume message all
     * lead here.
     */
    public void reloadWebPage() {
        Logger.w("reloadWebPage");
        if(webView != null) {
            // No media code is passed here, unlike loadWebPage, which appends the host activity's
            // media code.
            webView.loadUrl(AppUtils.appendWebUrl(getActivity(), contentUrl, null));
        }
        reloadOnResume = false;
    }

    /**
     * Ad dialogs report display and click to the ad manager; the second argument to sendAdEvent is
     * false for a display and true for a click.
     */
    @Override
    public void onAdShow(FineAdEntity ad) {
        Logger.i("onAdLoad");
        App.getInstance().getAdManager().sendAdEvent(ad, false);
    }

    @Override
    public void onAdClick(FineAdEntity ad) {
        Logger.i("onAdClick");
        App.getInstance().getAdManager().sendAdEvent(ad, true);
    }

    /**
     * Reloads the page only when the closed ad carries the current lucky-task key and was clicked.
     * Any keyed close clears both the key and the click mark, so a later close cannot trigger a
     * reload.
     */
    @Override
    public void onAdClose(FineAdEntity ad) {
        String adKey = ad.adKey;
        Logger.w("onAdDismiss, " + adKey);
        if(!TextUtils.isEmpty(luckyTaskAdKey) && !TextUtils.isEmpty(adKey)) {
            if(luckyTaskAdClicked && luckyTaskAdKey.equals(adKey)) {
                reloadWebPage();
            }
            luckyTaskAdClicked = false;
            luckyTaskAdKey = null;
        }
    }

    /**
     * Reports an opened offer to the server when the network is available, then always asks the
     * page to refresh coins after 500 ms. The message text is pkgName + "___" + activeId; for
     * example "com.example.app___42" becomes the package "com.example.app" and the id "42".
     */
    private void sendLaunchOfferResult(String localCode) {
        handler.removeMessages(HANDLE_COIN_RESULT);
        if(getActivity() != null && CommonUtils.isNetworkAvailable(getActivity()) && !getActivity().isFinishing()) {
            // The text is split twice; it has to contain "___", or the second index does not
            // exist.
            String pkgName = localCode.split("___")[0];
            String activeId = localCode.split("___")[1];

            AppActiveVo activeVo = new AppActiveVo(pkgName, activeId, new Date().getTime());

            ApiManager.getInstance().reportActive(activeVo).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ServerResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                           Logger.i("sendLaunchOfferResult, onError:" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(ServerResponse serverResponse) {
                            Logger.i("sendLaunchOfferResult onNext, serverResponse:" + serverResponse);
                        }
                    });
        }

        Logger.w("sendLaunchOfferResult, refreshUserCoins");

        // The coin refresh is scheduled even when the report was skipped, so the page always gets
        // an update.
        handler.removeMessages(REFRESH_USER_COINS);
        handler.sendEmptyMessageDelayed(REFRESH_USER_COINS, 500);
    }

    private void handleShareUri(Uri uri) {
        String host = uri.getHost();
        final String title = uri.getQueryParameter("title");
        final String icon = uri.getQueryParameter("thumb");
        final String shareUrl = uri.getQueryParameter("url");
        final String isApkStr = uri.getQueryParameter("apk");

        int type = 1;
        int platform = 7;

        switch (host) {
            case "google":
                platform = 2;
                break;
            case "facebook":
                platform = 1;
                break;
            case "whatsapp":
                platform = 4;
                break;
            default:
                break;
        }

        // The share reuses the social user fields: the access token holds the URL to share, the
        // refresh token and open id hold the thumbnail, loggedIn holds the APK flag and level
        // holds the type.
        SocialUser shareMessage = new SocialUser();
        if(!TextUtils.isEmpty(shareUrl) && !shareUrl.equals("null")) {
            shareMessage.setAccessToken(shareUrl);
        }
        if(!TextUtils.isEmpty(title) && !title.equals("null")) {
            shareMessage.setDisplayName(title);
        }
        if(!TextUtils.isEmpty(icon) && !icon.equals("null")) {
            shareMessage.setRefreshToken(icon);
            shareMessage.setOpenId(icon);
        }
        if(!TextUtils.isEmpty(isApkStr) && isApkStr.equals("true")) {
            shareMessage.setLoggedIn(true);
        } else {
            shareMessage.setLoggedIn(false);
        }
        shareMessage.setLevel(type);

        // Clears the "shared to WhatsApp" flag before sharing, so isShareToWhatsAppSuccess reports
        // on this share only.
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setWhatsAppShared(false);
        }

        Logger.w("doShare, apk:" + isApkStr + ", url:" + shareUrl + ", plat:" + platform +", "+ title +", type:" + shareMessage.getLevel());

        if(getActivity() != null) {
            SocialManager.getInstance().share(getActivity(), platform, shareMessage);
        }

    }

    /**
     * Shows a QR code dialog for the share URL; nothing is shown when the URL is empty or the
     * fragment has no context.
     */
    private void showQrCodeDialog(String shareUrl, String title, String icon) {
        if(getContext() == null || TextUtils.isEmpty(shareUrl)) {
            return;
        }

        Logger.i("showQRCodeDialog, shareUrl:" + shareUrl);
        QrCodeDialog dialog = new QrCodeDialog(getContext(), shareUrl, title, icon);
        dialog.show();
    }


    /**
     * Bridge call: posts the removal to the main thread, since banner views can only be changed
     * there.
     */
    @JavascriptInterface
    public void removeBanner() {
        Logger.i( "removeBanner");
        handler.removeMessages(REMOVE_BANNER);
        handler.sendEmptyMessage(REMOVE_BANNER);
    }

    /**
     * Releases each banner-ad view before clearing the container, and ignores release errors so
     * that the other views are still removed. bannerHidden then stops a banner that loads later
     * from being added.
     */
    private void removeBannerViews() {
        if(bannerContainer != null) {
            Logger.i( "doRemoveBanner, size:" + bannerContainer.getChildCount());
            for(int i=0; i<bannerContainer.getChildCount(); i++) {
                View child = bannerContainer.getChildAt(i);
                if(child instanceof MTGBannerView) {
                    try {
                        ((MTGBannerView) child).release();
                        Logger.i( "removeBanner release");
                    } catch (Exception e) {
                        Logger.i( "removeBanner error! " + e.getLocalizedMessage());
                    }
                }
            }
            bannerContainer.removeAllViews();
            // Stays true until the next loadBannerAd call.
            bannerHidden = true;
        }
    }

    /**
     * Bridge call: returns a JSON array with one entry per package. A version code of 0 or less
     * counts as not installed; for example ["a.b"] with version 0 returns
     * [{"app":"a.b","status":false,"versionCode":0}].
     */
    @JavascriptInterface
    public String checkInstall(String[] apps) {
        JSONArray array = new JSONArray();
        try {
            for (int i=0; i < apps.length; i++) {
                String pkg = apps[i];
                int versionCode = AppUtils.getVersionCode(getContext(), pkg);
                JSONObject object = new JSONObject();
                object.put("app", pkg);
                object.put("status", versionCode > 0);
                object.put("versionCode", versionCode);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.i( "checkInstall: " + array.toString());
        return array.toString();
    }

    /**
     * Bridge call: returns the advertising id, or an empty string when it is not known, so the
     * script never receives null.
     */
    @JavascriptInterface
    public String getGaid() {
        String gaid = App.getInstance().getGaid();
        if(!TextUtils.isEmpty(gaid)) {
            Logger.d("getGaid " + gaid);
            return gaid;
        } else {
            Logger.d("getGaid ");
            return "";
        }
    }

    @JavascriptInterface
    public boolean launchOffer(String pkgName, String intentStr) {
        boolean result = false;
        if(!TextUtils.isEmpty(intentStr)) {
            Intent intent = CommonUtils.parseIntent(intentStr);
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            Logger.w( "launchOffer intent: " + intent);
            if (intent != null) {
                result = SonicWebViewFragment.startActivitySafely(this, intent);
            }
        }

        // The fallback also runs when the intent string could not be parsed.
        if(!result) {
            Intent intent = AppUtils.getLaunchIntent(getContext(), pkgName);
            Logger.w("launchOffer pkgName, get intent: " + intent);
            if(intent != null) {
                result = SonicWebViewFragment.startActivitySafely(this, intent);
            }
        }
       Logger.d( "launchOffer, launchResult:" + result);
        return result;
    }

    @JavascriptInterface
    public void openUrlByBroswer(String url) {
        Logger.d("openUrlByBroswer :" + url);
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }

    /**
     * Bridge call: lets the page poll whether a reward video was started by showRewardVideo.
     */
    @JavascriptInterface
    public boolean isRewardVideoPlay() {
        Logger.i("isRewardVideoPlay,  play:" + rewardVideoPlaying);
        return rewardVideoPlaying;
    }

    @JavascriptInterface
    public boolean isShareToWhatsAppSuccess() {
        if(getActivity() != null && getActivity() instanceof BaseActivity) {
            boolean isSuccess = ((BaseActivity) getActivity()).isWhatsAppShared();
             Logger.d("isShareToWhatsAppSuccess, " + isSuccess);
            return isSuccess;
        } else {
            Logger.d("isShareToWhatsAppSuccess 2, false");
            return false;
        }
    }

    /**
     * Bridge call: asks the download manager whether this URL and file name are already
     * downloaded.
     */
    @JavascriptInterface
    public boolean isDownload(String url, String fileName) {
        Logger.w( "isDownload, saveName:" + fileName + ", url:" + url);
        boolean downloaded = App.getInstance().getDownloadManager().isDownloaded(url, fileName);
        if(downloaded) {
            return true;
        }
        return false;
    }

    /**
     * Bridge call: returns true if the file is already there. Otherwise it starts a preload,
     * optionally only on Wi-Fi, logs an event and returns false.
     */
    @JavascriptInterface
    public boolean preDownload(String url, String fileName, boolean isWifiRequired) {
        Logger.w("preDownload, saveName:" + fileName + ", url:" + url);
        DownloadManager dm = App.getInstance().getDownloadManager();
        boolean downloaded = dm.isDownloaded(url, fileName);
        if(downloaded) {
            return true;
        }

        dm.preloadDownload(url, fileName, isWifiRequired);
        traceEvent("APK_PRE_Download", fileName);
        return false;
    }

    /**
     * Bridge call: installs a finished download, or starts the download and returns false. True is
     * returned only when the installer was started; a downloaded file that fails to install
     * returns false with no new download.
     */
    @JavascriptInterface
    public boolean installOffer(String url, String fileName, boolean isWifiRequired) {
        Logger.w( "installOffer, saveName:" + fileName + ", isWifiRequired:" + isWifiRequired + ", url:"+url);
        DownloadManager dm = App.getInstance().getDownloadManager();
        final boolean downloaded = dm.isDownloaded(url, fileName);
        if(downloaded) {
            String filePath = dm.getFilePath(fileName);
            boolean result = CommonUtils.installApk(getContext(), filePath);
            if(result) {
                traceEvent("APK_Install", fileName);
                return true;
            }
        } else {
            dm.startDownload(url, fileName, isWifiRequired);
            Toast.makeText(getContext(), getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            traceEvent("APK_SYS_Download", fileName);
            return false;
        }
        return false;
    }

    /**
     * Bridge call: shows the update dialog only when the APK path is set and the file exists, and
     * returns whether it was shown. For a forced update, closing the dialog in any way finishes
     * the activity.
     */
    @JavascriptInterface
    public boolean updateApp(String message, boolean isForce) {
        String filePath = App.getInstance().getApkPath();
        if(TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return false;
        }

        Dialog dialog = new UpdateDialog(getContext(), message, filePath);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isForce) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Bridge call: closes the loading dialog and marks the run as cancelled, so the ad and server
     * steps still running stop without showing anything.
     */
    @JavascriptInterface
    public void cancelLuckyTask() {
        if(luckyTaskLoadingDialog != null) {
            luckyTaskLoadingDialog.dismiss();
        }
        luckyTaskCancelled = true;
    }

    /**
     * Bridge call: cancels the download by URL only; the file name is only logged.
     */
    @JavascriptInterface
    public void removeDownload(String url, String fileName) {
        Logger.w("removeDownload, saveName:" + fileName);
        App.getInstance().getDownloadManager().cancelDownload(url);
    }

    /**
     * Bridge call: when false, handleBackPressed asks the page before going back.
     */
    @JavascriptInterface
    public void canBack(boolean canBack) {
        Logger.d("canBack " + canBack);
        this.canBack = canBack;
    }

    /**
     * Bridge call: uses the same "1"/"0" form that setScreenCapture accepts.
     */
    @JavascriptInterface
    public String canScreenCapture() {
        Logger.d("canScreenCapture: " + screenCaptureAllowed);
        return screenCaptureAllowed ? "1" : "0";
    }


    /**
     * Bridge call: plays the loaded reward video for the user's open id. Returns false when the id
     * is empty, the fragment is not added, the video is not ready, or the user has no open id, in
     * which case login is started instead.
     */
    @JavascriptInterface
    public boolean showRewardVideo(String adId) {
        Logger.i( "showRewardVideo,  adId:" + adId);
        if(TextUtils.isEmpty(adId) || !isAdded()) {
            return false;
        }

        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        if(userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
            Logger.e("showRewardVideo not open id");
            if(getActivity() != null) {
                ((SonicWebViewActivity)getActivity()).startLogin();
            }
            return false;
        }

        // The handler comes from loadRewardVideo, so the page has to load a video and wait until
        // it is ready before calling this.
        if(rewardVideoHandler != null && rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("1", userInfo.getOpenId());
            traceEvent("V_Play_S", adId);
            rewardVideoPlaying = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bridge call: requests a reward video for a placement, and stores its handler when it loads
     * so showRewardVideo can play it. With justPreload set, any earlier handler is dropped and its
     * video cache cleared first.
     */
    @JavascriptInterface
    public void loadRewardVideo(String adId, boolean justPreload) {
        Logger.i( "loadRewardVideo,  adId:" + adId);
        if(!TextUtils.isEmpty(adId) && isAdded()) {
            if(justPreload && rewardVideoHandler != null) {
                Logger.i("loadRewardVideo,  clearVideoCache");
                rewardVideoHandler.clearVideoCache();
                rewardVideoHandler = null;
            }

            App.getInstance().getAdManager().loadNetAd(adId, new AdLoadListener() {
                @Override
                public void onAdLoaded(FineAdEntity ad) {
                   Logger.d("onFineAdLoadSuccess" + ad);
                    // The loaded ad object is expected to be a reward-video handler; the cast
                    // fails for any other ad type.
                    rewardVideoHandler = (MTGRewardVideoHandler) ad.adObject;
                }

                @Override
                public void onAdFailed(FineAdEntity ad, FineAdError error) {
                    Logger.i("onFineAdLoadError:" + error);
                    rewardVideoPlaying = false;
                }

                @Override
                public void onAdsLoaded(List<FineAdEntity> ads) {
                    Logger.d("onFineAdLoadSuccess " + ads);
                }

                @Override
                public void onAdClicked(FineAdEntity ad) {
                  Logger.i("onFineAdClick");
                    rewardVideoPlaying = false;
                }
            });
            traceEvent("V_REQUEST_N", adId);
        }
    }


    /**
     * Starts the intent with request code 1002, so the result returns to onActivityResult. Returns
     * false instead of throwing when no activity matches or starting fails.
     */
    public static boolean startActivitySafely(BaseFragment fragment, Intent intent) {
        boolean result = false;
        try {
            fragment.startActivityForResult(intent, 1002);
            result = true;
        } catch (ActivityNotFoundException e) {
            Logger.i("ActivityNotFoundException, intent:" + intent.toString());
        } catch (NullPointerException e) {
           Logger.i("startActivitySafely NullPointerException");
        } catch (Exception e) {
            Logger.i("startActivity error! " + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Connects page loading to the Sonic session, runs the load timeout, and turns custom-scheme
     * URLs from the page into native actions.
     */
    public class SonicWebViewClient extends WebViewClient {

        /**
         * Tells the Sonic client the page has finished, marks it loaded so the pending timeout
         * does nothing, and ends any login in progress.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }
            Logger.d("onPageFinished: url : " + url);
            // The view is shown again here because showErrorView hides it.
            pageLoaded = true;
            webView.setVisibility(View.VISIBLE);
            loginInProgress = false;
        }

        /**
         * Each new page load records the URL for retry and restarts the 20-second timeout.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d( "onPageStarted: url : " + url + " goingBack:" + goingBack);

            super.onPageStarted(view, url, favicon);
            // Going back to a URL that contains "startpage=true" closes the activity instead of
            // showing that page.
            if(goingBack && url.contains("startpage=true")) {
                getActivity().finish();
                return;
            }

            goingBack = false;
            currentUrl = url;
            pageLoaded = false;
            handler.removeMessages(NETWORK_TIMEOUT);
            handler.sendEmptyMessageDelayed(NETWORK_TIMEOUT, 20000L);
        }

        /**
         * Only clears the login guard, so a failed login page does not block the next
         * openLoginUrl.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.w("onReceivedError:" + error.getErrorCode() + "  " + error.getDescription().toString() + ")");
            loginInProgress = false;
        }

        /**
         * Newer WebViews call this overload; it passes the URL to the string overload so both
         * paths check the Sonic session.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        /**
         * Returns true for each custom scheme below, so the WebView does not load it; false lets
         * ordinary URLs load in place. Schemes are matched by prefix, in this order.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.w( "shouldOverrideUrlLoading, url:" + url);
            // Shares to a platform chosen by the URI host.
            if (url.startsWith("share://")) {
                Uri parsedUri = Uri.parse(url);
                handleShareUri(parsedUri);
                return true;
            } else if (url.startsWith("applogin://")) {
                loginInProgress = false;
                if(getActivity() != null) {
                    ((SonicWebViewActivity)getActivity()).startLogin();
                }
                return true;
            } else if (url.startsWith("applogout://")) {
                SocialManager.getInstance().logout(getContext(), 2);
                return true;
            } else if (url.startsWith("webexit://")) {
                getActivity().finish();
                return true;
            } else if (url.startsWith("openweburl://")) {
                Uri parsedUri = Uri.parse(url);
                String jumpUrl = parsedUri.getQueryParameter("url");
                String jumpTitle = parsedUri.getQueryParameter("title");

                SonicWebViewActivity.startForResult(SonicWebViewFragment.this, 1001, jumpUrl, jumpTitle);
                return true;
            } else if (url.startsWith("lunchbackrefresh://")) {
                // Everything after the scheme is parsed as an intent string, and reloadOnResume
                // asks for a page reload when the fragment next resumes.
                String intentStr = url.substring("lunchbackrefresh://".length());
                Intent intent = CommonUtils.parseIntent(intentStr);
                if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                }
                Logger.w("launch intent: " + intent);
                if(intent != null) {
                    SonicWebViewFragment.startActivitySafely(SonicWebViewFragment.this, intent);
                }
                // The flag is set even if the intent could not be parsed or started.
                reloadOnResume = true;
                return true;
            } else if (url.startsWith("lunchintent://")) {
                String intentStr = url.substring("lunchintent://".length());
                Intent intent = CommonUtils.parseIntent(intentStr);
                if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                }
                Logger.w( "launch intent: " + intent);
                if(intent != null) {
                    SonicWebViewFragment.startActivitySafely(SonicWebViewFragment.this, intent);
                }
                return true;
            }  else if (url.startsWith("launchoffer://")) {
                // Needs pkgName and activeId; a missing one ends the call with no action. After a
                // successful launch, the active report is scheduled 100 ms later and replaces any
                // report still pending.
                Uri parsedUri = Uri.parse(url);
                String pkgName = parsedUri.getQueryParameter("pkgName");
                String code = parsedUri.getQueryParameter("activeId");
                String intentStr = parsedUri.getQueryParameter("intent");
                if(TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(code)) {
                    Logger.w("launch offer bad param");
                    return true;
                }

                Logger.w("launch offer intent: " + intentStr);
                boolean result = launchOffer(pkgName, intentStr);
                if(result) {
                    handler.removeMessages(HANDLE_COIN_RESULT);
                    Message message = new Message();
                    message.what = HANDLE_COIN_RESULT;
                    // Packs both values into one text field, which sendLaunchOfferResult splits
                    // again on "___".
                    message.obj = pkgName + "___" + code;
                    handler.sendMessageDelayed(message, 100);
                } else {
                    Logger.w("launch offer intent: " + intentStr);
                }
                return true;
            } else if(url.startsWith("refresh://")) {
                reloadWebPage();
                return true;

            } else if(url.startsWith("refreshupperlayer://")) {
                if(getActivity() != null) {
                    getActivity().setResult(-2);
                }
                return true;

            } else if(url.startsWith("appexecute://")) {
                Uri parsedUri = Uri.parse(url);
                String script = parsedUri.getHost();
                webView.loadUrl("javascript:" + script);
                return true;

            } else if(url.startsWith("preload://")) {
                String encodedUrl = url.substring("preload://".length());

                Logger.i( "preload imageUrl1:" + encodedUrl);
                try {
                    String imageUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                    Logger.i( "preload imageUrl:" + imageUrl);
                     GlideUtils.preloadSourceBitmap(getContext(), imageUrl, null, Priority.NORMAL);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            } else if(url.startsWith("homepage://")) {
                if(getActivity() != null && !(getActivity() instanceof EarnjoyActivity)) {
                    EarnjoyActivity.start(getContext());
                    getActivity().finish();
                }
                return true;
            } else if(url.startsWith("tips://")) {
                Uri parsedUri = Uri.parse(url);
                String placementId = parsedUri.getQueryParameter("id");
                String title = parsedUri.getQueryParameter("title");
                String content = parsedUri.getQueryParameter("summary");
                String iconStr = parsedUri.getQueryParameter("icon");
                String typeStr = parsedUri.getQueryParameter("type");
                int placeholderRes = CommonUtils.getAdImageRes(iconStr);

                loadNativeAd(placementId, typeStr, title, content, placeholderRes);
                return true;

            } else if(url.startsWith("tipsbanner://")) {
                Uri parsedUri = Uri.parse(url);
                String placementId = parsedUri.getQueryParameter("id");
                // A placement with no cached ad is replaced by a fixed placement id before the
                // banner loads.
                if(!App.getInstance().getAdManager().hasCachedAd(placementId)) {
                    placementId = "6007";
                }

                loadBannerAd(placementId);
                return true;

            } else if(url.startsWith("qrshare://")) {
                // Shows a QR code dialog for the url parameter; nothing is shown when it is empty.
                Uri parsedUri = Uri.parse(url);
                String shareUrl = parsedUri.getQueryParameter("url");
                String icon = parsedUri.getQueryParameter("icon");
                String title = parsedUri.getQueryParameter("title");
                showQrCodeDialog(shareUrl, title, icon);
                return true;
            }

            return false;
        }

        /**
         * Serves the response from the Sonic session when one is bound; null lets the WebView
         * fetch the resource from the network.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (sonicSession != null && sonicSession.getSessionClient() != null) {
                return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
            }
            return null;
        }

    }

    /**
     * Handles file inputs, video posters, location prompts, console output and alerts for the
     * page.
     */
    public class SonicChromeClient extends WebChromeClient {

        /**
         * Stores the callback and opens the gallery picker; returning true tells the WebView the
         * callback will be answered later.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageArray = filePathCallback;
            chooseMedia();
            return true;
        }

        /**
         * Returns a 1x1 opaque black bitmap as the poster for videos with none.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            Logger.i( "getDefaultVideoPoster ");
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(255, 0, 0, 0);
            return bitmap;
        }

        /**
         * Grants location to every origin that asks; the last argument, false, means the grant is
         * not saved.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
           Logger.i( "Console:  [" + cm.messageLevel() + "] " + cm.message() + "(" + cm.sourceId() + ":" + cm.lineNumber() + ")");
            return super.onConsoleMessage(cm);
        }

        /**
         * Shows the alert text in a native dialog but confirms at once, so the script continues
         * without waiting for the button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(view.getContext()).setTitle(R.string.alert).setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
            result.confirm();
            return true;
        }

    }
}
