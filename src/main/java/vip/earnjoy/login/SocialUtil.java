/*
 * Static helpers for Google sign-in, sharing and storing the local user, built around one static
 * client object that this code only ever sets to a GoogleApiClient. initGoogleClient or
 * startGoogleSignIn create that client lazily, and checkUserLoggedIn, logOutGooglePlus and
 * onActivityResult then use it. Share flows read a SocialUser in which the access-token field
 * carries the text and the open-id field carries a media path or URL. Remote media is first saved
 * to the external cache, then handed to the com.whatsapp package or a Facebook ShareDialog on the
 * main thread. User records are stored as JSON in the social_prefs preferences, with one key for
 * users who have an open id and another for visitors.
 */
package vip.earnjoy.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import base.common.log.Logger;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vip.earnjoy.App;
import vip.earnjoy.base.BaseActivity;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.image.GlideUtils;
import vip.earnjoy.social.entities.SocialUser;
import vip.earnjoy.util.CommonUtils;
import vip.earnjoy.util.Prefs;
import vip.earnjoy.gp.R;

public class SocialUtil {

    /**
     * Shared by every method here. initGoogleClient does nothing once it is non-null, so the first
     * client built stays in place. startGoogleSignIn replaces it only when it is null or not a
     * GoogleApiClient.
     */
    private static Object socialClient;

    public static void ignoreLoginResult(Context context, SocialCallbackWrapper callback) {

    }

    public static void ignoreLogoutResult(Context context, SocialCallbackWrapper callback) {

    }

    public static void ignoreShare(Context context, SocialUser shareInfo) {

    }

    /**
     * initGoogleClient runs first, so for account type 2 with no earlier client, reconnect acts on
     * a newly built profile-only client. Any other account type leaves the client as it is.
     */
    public static void checkUserLoggedIn(Context context, UserInfo user) {
        byte accountType = user.getAccountType();
        initGoogleClient(context, accountType);
        if (accountType == 1) {
            // account type 1 has nothing to reconnect
        } else if (accountType == 2 && socialClient instanceof GoogleApiClient) {
            Logger.debug("checkUserLogedInSocialPlatform, reconnect");
            GoogleApiClient googleApiClient = (GoogleApiClient) socialClient;
            googleApiClient.reconnect();
        }
    }


    /**
     * The context is cast to AppCompatActivity, so any other context throws ClassCastException.
     * The sign-in result comes back through onActivityResult.
     */
    public static void startGoogleSignIn(Context context, SocialCallbackWrapper callback) {
        AppCompatActivity activity = (AppCompatActivity) context;
        // Any existing Google client is reused as is, including the profile-only one from
        // initGoogleClient. Only a missing or non-Google client is replaced with one that also
        // asks for email and an ID token for the configured web client.
        if (socialClient == null || !(socialClient instanceof GoogleApiClient)) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestProfile()
                    .requestEmail()
                    .requestIdToken(context.getString(R.string.default_web_client_id))
                    .build();

            socialClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent((GoogleApiClient) socialClient);
        // request code 100 is handled in onActivityResult
        activity.startActivityForResult(signInIntent, 100);

    }


    /**
     * The logout callback fires before sign-out and fires even when the client is not connected.
     * Sign-out and revoke are sent only on a connected client, and their pending results are not
     * awaited.
     */
    public static void logOutGooglePlus(Context context, SocialCallbackWrapper callback) {
        if (socialClient instanceof GoogleApiClient) {
            GoogleApiClient googleApiClient = (GoogleApiClient) socialClient;
            Logger.debug("logOutGooglePlus, isConnected:" + googleApiClient.isConnected());
            callback.logout();
            if (googleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleApiClient);
                Auth.GoogleSignInApi.revokeAccess(googleApiClient);
                Logger.log("SocialUtil", new Object[]{"logOutGooglePlus"});
            }
        } else {
            callback.notifyLogoutFailed();
            Logger.debug("logOutGooglePlus, show onLogOutFailed");
        }

    }

    /**
     * A NameNotFoundException leaves info null, which leads to the not-installed toast. When the
     * package is found, SocialManager is initialised before the share.
     */
    public static void shareByWhatsAppIfInstalled(Context context, SocialUser shareInfo) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // This path tries a text-only share at once, and because info stays null the
            // not-installed toast still follows.
            doShareByWhatsApp(context, shareInfo, null);
            e.printStackTrace();
        }
        if (info == null) {
            Toast.makeText(context, R.string.whatsapp_no_install, Toast.LENGTH_SHORT).show();
        } else {
            SocialManager.getInstance().init(context);
            shareByWhatsAppWithInvite(context, shareInfo);
        }
    }


    /**
     * Rewrites the access-token field into the final share text: level 1 keeps it unchanged, and
     * any other level wraps it with buildShareText. An empty open-id field then gives a text-only
     * share, otherwise the media is downloaded first.
     */
    public static void shareByWhatsAppWithInvite(Context context, SocialUser shareInfo) {
        Logger.debug("shareByWhatsAppWithInvite, shareinfo:" + shareInfo.getLevel());
        StringBuilder sb = new StringBuilder();
        if (shareInfo.getLevel() == 1) {
            sb.append(shareInfo.getAccessToken());
        } else {
            sb.append(buildShareText(context, shareInfo));
        }
        // This changes the caller's object, so a second call at a level other than 1 wraps the
        // already wrapped text again.
        shareInfo.setAccessToken(sb.toString());
        String mediaUrl = shareInfo.getOpenId();
        Logger.info("shareByWhatsAppWithInvite  mediaUrl:" + mediaUrl + ", url:" + shareInfo.getAccessToken());
        if (TextUtils.isEmpty(mediaUrl)) {
            doShareByWhatsApp(context, shareInfo, null);
        } else {
            // social type 4 shares the downloaded media through WhatsApp
            downloadAndShare(context, shareInfo, 4);
        }
    }

    /**
     * Does not connect the client. Account type 2 gets a Google client that asks only for the
     * profile. Other types leave socialClient null, so the instanceof checks elsewhere fall
     * through.
     */
    public static void initGoogleClient(Context context, int accountType) {
        if (socialClient != null) return;
        if (accountType == 1) {
            // account type 1 needs no client
        } else if (accountType == 2) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestProfile()
                    .build();

            socialClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    /**
     * Clearing the media field makes buildShareIntent produce a text/plain intent. Passing true
     * drops the Facebook and WhatsApp packages from the chooser.
     */
    public static void shareToOtherApps(Context context, SocialUser shareInfo) {
        shareInfo.setOpenId(null);
        Intent chooserIntent = buildChooserIntent(context, shareInfo, true);
        context.startActivity(chooserIntent);
    }


    /**
     * cb is unused and the media URL is only logged, so this always shares the access-token field
     * as a link.
     */
    public static void shareByFacebook(Activity activity, SocialUser shareInfo, CallbackManager cb) {
        String mediaUrl = shareInfo.getOpenId();
        Logger.info("shareByFacebook mediaUrl:" + mediaUrl);
        doShareByFacebook(activity, shareInfo, null);
    }

    /**
     * Overwrites the open-id field with mediaPath, where null means text only, so that
     * buildShareIntent picks the matching stream and MIME type.
     */
    public static void doShareByWhatsApp(Context context, SocialUser shareInfo, String mediaPath) {
        try {
            shareInfo.setOpenId(mediaPath);
            Intent sendIntent = buildShareIntent(shareInfo);
            sendIntent.setPackage("com.whatsapp");
            Logger.warn("doShareByWhatsApp, intent:" + sendIntent.toUri(0));
            // Only a BaseActivity is asked for a result, under request code 11001. Other contexts
            // start the intent without waiting for one.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startActivityForResult(sendIntent, 11001);
            } else {
                context.startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException e) {
            Logger.warn("No Activity found to handle Intent");
            Toast.makeText(context.getApplicationContext(), R.string.whatsapp_no_install, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does nothing for a context that is not an Activity, and exceptions from the builders or the
     * dialog are only logged.
     */
    public static void doShareByFacebook(Context context, SocialUser shareInfo, String mediaPath) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ShareDialog shareDialog = new ShareDialog(activity);
            Logger.info("doShareByFacebook mediaPath:" + mediaPath + ", getUrl:" + shareInfo.getAccessToken());

            try {
                // A null path shares a link built from the access-token field. An empty token
                // gives link content with no URL.
                if (mediaPath == null) {
                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
                    if (!TextUtils.isEmpty(shareInfo.getAccessToken())) {
                        builder.setContentUrl(Uri.parse(shareInfo.getAccessToken()));
                    }
                    ShareContent shareContent = builder.build();
                    shareDialog.show(shareContent);
                } else if (mediaPath.endsWith(".mp4") || mediaPath.endsWith(".gif")) {
                    Uri uri = Uri.fromFile(new File(mediaPath));
                    ShareVideo video = new ShareVideo.Builder()
                            .setLocalUrl(uri)
                            .build();
                    ShareVideoContent content = new ShareVideoContent.Builder()
                            .setVideo(video)
                            .build();
                    shareDialog.show(content);

                } else {
                    // A file that cannot be decoded gives a null bitmap, and then nothing is
                    // shown.
                    Bitmap bitmap = BitmapFactory.decodeFile(mediaPath);
                    if (bitmap != null) {
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .build();
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        shareDialog.show(content);
                    }
                }

            } catch (Exception e) {
                Logger.warn(e);
            }
        }

    }

    /**
     * Same as shareToOtherApps except that every resolved app stays in the chooser.
     */
    public static void shareToAllApps(Context context, SocialUser shareInfo) {
        shareInfo.setOpenId(null);
        Intent chooserIntent = buildChooserIntent(context, shareInfo, false);
        context.startActivity(chooserIntent);
    }

    private static final String LOCAL_USER_KEY = "user_info";
    private static final String LOCAL_VISITOR_KEY = "visitor_user_info";


    /**
     * Null input is ignored. An empty open id saves under the visitor key and any other value
     * under the user key, so both records can exist and each save overwrites only its own key.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) return;
        String key = TextUtils.isEmpty(userInfo.getOpenId()) ? LOCAL_VISITOR_KEY : LOCAL_USER_KEY;
        Logger.debug("LocalUser, saveUserInfo, key:" + key + ",   " + userInfo);
        Gson gson = new Gson();
        try {
            Prefs.putString(context, "social_prefs", key, gson.toJson(userInfo));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Only the user record is removed; the visitor record under its own key is kept.
     */
    public static void deleteUserInfo(Context context) {
        Logger.debug("LocalUser, deleteUserInfo, ");
        Prefs.remove(context, "social_prefs", LOCAL_USER_KEY);
    }


    /**
     * Without an external cache directory this falls back to a text-only WhatsApp share, whatever
     * socialType is.
     */
    public static void downloadAndShare(Context context, SocialUser shareInfo, int socialType) {
        String cacheDirPath = CommonUtils.getExternalCacheDirPath(context);
        if (TextUtils.isEmpty(cacheDirPath)) {
            doShareByWhatsApp(context, shareInfo, null);
            return;
        }
        String url = shareInfo.getOpenId();
        String refreshToken = shareInfo.getRefreshToken();
        // The cache file name is the last segment of the refresh-token field: for example,
        // a/b/clip.mp4 becomes clip.mp4, and a value without a slash is used whole. A null refresh
        // token throws NullPointerException here.
        int lastIndex = refreshToken.lastIndexOf('/');
        if (lastIndex > -1) {
            refreshToken = refreshToken.substring(lastIndex + 1);
        }
        String filePath = cacheDirPath + File.separator + refreshToken;

        File file = new File(filePath);
        // A non-empty file at that path is taken as an earlier finished download and reused
        // without further checks. An empty or missing file is downloaded again.
        if (file.exists() && file.length() > 0) {
            Logger.warn("already download!");
            shareDownloadedFile(context, shareInfo, file, filePath, socialType);
        } else {
            Action1<File> callback = file1 -> {
                shareDownloadedFile(context, shareInfo, file1, filePath, socialType);
            };
            // Only socialType 7 shows the downloading label; every other type shows the sharing
            // label.
            String desc = socialType == 7 ? context.getResources().getString(R.string.downloading) : context.getResources().getString(R.string.sharing);
            // The download URL comes from the open-id field, and the callback receives the saved
            // file to copy into filePath.
            GlideUtils.saveMediaWithProgressDialog(context, url, desc, callback, null);
        }
    }

    /**
     * The copy and the media scan run on the io scheduler and the share runs on the main thread.
     * Social types other than 4 and 1 end with no share.
     */
    public static void shareDownloadedFile(Context context, SocialUser shareInfo, File file, String filePath, int socialType) {
        Observable.just("share_by_download").subscribeOn(Schedulers.io())
                .map(it -> {
                    // RxJava 1 passes the null on, so a missing file leads to a text-only WhatsApp
                    // share or a link-only Facebook share.
                    if (file == null) return null;
                    // The copy is skipped when the file already sits at filePath, as it does on
                    // the cached path above.
                    if (!filePath.equals(file.getAbsolutePath())) {
                        CommonUtils.copyFile(file.getPath(), filePath);
                    }
                    // Asks the media scanner to index the file so that gallery and share apps can
                    // see it.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                    return filePath;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaPath -> {
                    // 4: WhatsApp, 1: Facebook
                    if (socialType == 4) {
                        doShareByWhatsApp(context, shareInfo, mediaPath);
                    } else if (socialType == 1) {
                        doShareByFacebook(context, shareInfo, mediaPath);
                    }
                }, e -> {
                    // Any exception from the copy, the scan or the share call lands here and only
                    // shows a toast.
                    Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
                });
    }


    /**
     * A null argument is swapped for a fresh SocialUser. If its access token is null,
     * StringBuilder appends the four characters null.
     */
    public static String buildShareText(Context context, SocialUser shareInfo) {
        if (shareInfo == null) {
            shareInfo = new SocialUser();
        }
        StringBuilder sb = new StringBuilder();
        // The title is added only when the display name is empty. A non-empty display name is not
        // added here because buildShareIntent puts it in front of the text itself.
        if (TextUtils.isEmpty(shareInfo.getDisplayName())) {
            sb.append(context.getResources().getString(R.string.share_title));
        }
        sb.append(shareInfo.getAccessToken())
                .append(context.getResources().getString(R.string.whatsapp_share))
                .append("https://share.example/postshare/default");
        return sb.toString();
    }


    /**
     * The text is the display name, a newline, then the access token. For example, name A and
     * token B give "A\nB", while an empty name and a null token give an empty string.
     */
    public static Intent buildShareIntent(SocialUser shareInfo) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.getDisplayName())) {
            sb.append(shareInfo.getDisplayName());
        }
        if (shareInfo.getAccessToken() != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(shareInfo.getAccessToken());
        }

        String text = sb.toString();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // An empty media field gives a plain-text share with no stream.
        if (!TextUtils.isEmpty(shareInfo.getOpenId())) {
            Uri uri = null;
            // A value that does not start with http counts as a local path only if that file
            // exists; otherwise it is parsed as a URI unchanged. Existing files get a FileProvider
            // URI from API 23 up and a file URI below that.
            if (!shareInfo.getOpenId().startsWith("http")) {
                File file = new File(shareInfo.getOpenId());
                if (!file.exists()) {
                    uri = Uri.parse(shareInfo.getOpenId());
                } else if (Build.VERSION.SDK_INT >= 23) {
                    // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                    // with this authority is declared and covers the file's directory.
                    String authority = App.getInstance().getPackageName() + ".fileProvider";
                    uri = FileProvider.getUriForFile(App.getInstance(), authority, file);
                } else {
                    uri = Uri.fromFile(file);
                }

            } else {
                uri = Uri.parse(shareInfo.getOpenId());
            }

            // Logged-in users send the media together with the downloaded APK,
            // when that file exists. This needs ACTION_SEND_MULTIPLE and the wildcard type.
            if (shareInfo.isLoggedIn()) {
                sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                String apkPath = App.getInstance().getApkPath();
                if (!TextUtils.isEmpty(apkPath)) {
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        Logger.warn("share apk file: " + apkPath);
                        // For the APK the FileProvider threshold is API 22 rather than the media's
                        // 23; below it the bare path is parsed with no scheme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            String authority = App.getInstance().getPackageName() + ".fileProvider";
                            Uri apkUri = FileProvider.getUriForFile(App.getInstance(), authority, apkFile);
                            uris.add(apkUri);
                        } else {
                            uris.add(Uri.parse(apkPath));
                        }
                    }
                }

                sendIntent.setType("*/*");
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                // For a single stream the MIME type comes from isVideoFile, which also applies to
                // remote http URLs; anything not judged video is sent as image.
                if (CommonUtils.isVideoFile(shareInfo.getOpenId())) {
                    sendIntent.setType("video/*");
                } else {
                    sendIntent.setType("image/*");
                }
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            sendIntent.setType("text/plain");
        }
        // Lets the receiving app read FileProvider URIs passed in the stream extra.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The text goes along in every case, next to any streams.
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        return sendIntent;
    }


    public static Intent buildChooserIntent(Context context, SocialUser shareInfo, boolean removeSocialApps) {
        Intent sendIntent = buildShareIntent(shareInfo);
        Intent intent = null;
        // MATCH_DEFAULT_ONLY keeps only activities that accept this implicit intent.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            List<Intent> targetIntents = new ArrayList<>();
            for (ResolveInfo resInfo : resolveInfos) {
                ActivityInfo act = resInfo.activityInfo;
                // This is a substring match on the package name, so any package whose name
                // contains either string is dropped as well.
                if (removeSocialApps && (act.packageName.contains("com.facebook.katana") || act.packageName.contains("com.whatsapp"))) {
                    continue;
                }

                // Each copy is pinned to one package and activity so that the chooser lists it as
                // its own labelled target.
                Intent targetedIntent = new Intent(sendIntent);
                targetedIntent.setPackage(act.packageName);
                targetedIntent.setClassName(act.packageName, act.name);
                LabeledIntent target = new LabeledIntent(targetedIntent, act.packageName, resInfo.loadLabel(context.getPackageManager()), resInfo.icon);
                targetIntents.add(target);
            }
            // The first remaining target becomes the chooser's main intent and the rest go into
            // EXTRA_INITIAL_INTENTS. If the filter removed every match, the list is empty and
            // remove(0) throws IndexOutOfBoundsException.
            intent = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.setting_share_title));
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[targetIntents.size()]));
        } else {
            // With no resolving activity the plain send intent is returned, and startActivity then
            // throws ActivityNotFoundException.
            intent = sendIntent;
        }
        return intent;
    }


    /**
     * Does nothing when no client exists. For a Google client every request code is read as a
     * sign-in result, not only 100.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, SocialCallbackWrapper callback) {
        if (socialClient == null) return;
        if (socialClient instanceof CallbackManager) {
            ((CallbackManager) socialClient).onActivityResult(requestCode, resultCode, data);
        } else if (socialClient instanceof GoogleApiClient) {
            GoogleApiClient mGoogleApiClient = (GoogleApiClient) socialClient;
            // Starts a connection when the client is idle. The result is read from the intent
            // either way.
            if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result ends the call without notifying the callback.
            if (result == null) return;
            if (result.isSuccess()) {
                callback.onGoogleSignInResult(result);
            } else {
                callback.onGoogleSignInFailed(result.getStatus());
            }
        }
    }


    /**
     * Account type 0 needs no Google client in initGoogleClient and is not reconnected by
     * checkUserLoggedIn.
     */
    public static UserInfo createDefaultUser(Context context){
        UserInfo userInfo = new UserInfo();
        userInfo.setAccountType(0);
        return userInfo;
    }

    /**
     * A missing entry reads as an empty string, which Gson parses to null. That case and malformed
     * JSON both fall back to an empty UserInfo, so the method never returns null.
     */
    public static UserInfo loadLocalUser(Context context, boolean visitor) {
        String key = visitor ? LOCAL_VISITOR_KEY : LOCAL_USER_KEY;
        UserInfo userInfo = null;
        try {
            String jsonString = Prefs.getString(context, "social_prefs", key, "");
            Gson gson = new Gson();
            userInfo = gson.fromJson(jsonString, UserInfo.class);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Logger.debug("LocalUser, getLocalUser, key:" + key + ",   "+userInfo);
        return userInfo;
    }
}
