/*
 * Holds the app-wide login state: one lazily created instance keeps the current UserInfo and a
 * single SocialCallbackWrapper that listeners attach to. init should run first, since it creates
 * the wrapper with the application context and loads or creates the local user. Until a wrapper
 * exists, registerCallback and unregisterCallback only log, and failure notices are skipped. login
 * and logout start a provider flow chosen by type, and onActivityResult forwards activity results
 * to it. saveUserInfo and registerWebUser replace the current user and tell listeners.
 */
package vip.earnjoy.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import base.common.log.Logger;

import com.facebook.CallbackManager;

import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.gp.R;
import vip.earnjoy.social.entities.SocialUser;
import vip.earnjoy.util.CommonUtils;

public class SocialManager {
    private static SocialManager instance;
    private boolean registering = false;

    private CallbackManager facebookCallbackManager;

    private UserInfo userInfo;

    private SocialCallbackWrapper callbackWrapper;

    private SocialManager() {
    }

    public static SocialManager getInstance() {
        // The class lock is taken on every call, so two threads can never create separate
        // instances.
        synchronized (SocialManager.class) {
            if (instance == null) {
                instance = new SocialManager();
            }
        }
        return instance;
    }

    /**
     * The first context wins: a wrapper made by login or logout before init keeps that caller's
     * context for its toasts.
     */
    private synchronized void initCallbackWrapper(Context context) {
        if (callbackWrapper == null) {
            callbackWrapper = new SocialCallbackWrapper(context);
        }
    }

    private void initUserInfo(Context context) {
        // A stored user that is logged in is rechecked with SocialUtil; otherwise a default user
        // replaces it, so afterwards userInfo is whatever createDefaultUser returns.
        userInfo = SocialUtil.loadLocalUser(context, false);
        Logger.i("initUserInfo, mUserInfo:" + userInfo);
        if (isUserLoggedIn(context)) {
            SocialUtil.checkUserLoggedIn(context, userInfo);
        } else {
            userInfo = SocialUtil.createDefaultUser(context);
        }
    }

    public void login(Context context, int type) {
        // When offline, nothing starts and listeners hear onError with a null error, which
        // notifyLoginError treats as no toast.
        if (!CommonUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
            if (callbackWrapper != null) {
                callbackWrapper.notifyLoginError(null);
            }
            return;
        }
        initCallbackWrapper(context);
        // Type 1 goes to ignoreLoginResult and type 2 to Google sign-in; any other type does
        // nothing.
        switch (type) {
            case 1:
                SocialUtil.ignoreLoginResult(context, callbackWrapper);
                break;
            case 2:
                SocialUtil.startGoogleSignIn(context, callbackWrapper);
                break;
        }
    }

    /**
     * A non-null user is stored and announced. Null reloads the local user instead: if it has no
     * token, a default user is created, announced and passed to registerUser; otherwise the
     * reloaded user is announced.
     */
    public void saveUserInfo(Context context, UserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            SocialUtil.saveUserInfo(context, userInfo);
            if (callbackWrapper != null) {
                callbackWrapper.notifyUserInfoUpdated(userInfo);
            }
        } else {
            this.userInfo = SocialUtil.loadLocalUser(context, true);
            if (!isUserLoggedIn(context)) {
                this.userInfo = SocialUtil.createDefaultUser(context);
                if (callbackWrapper != null) {
                    callbackWrapper.notifyUserInfoUpdated(this.userInfo);
                }
                registerUser(context, this.userInfo);
            } else if (callbackWrapper != null) {
                callbackWrapper.notifyUserInfoUpdated(this.userInfo);
            }
        }
    }

    public void init(Context context) {
        // Using the application context keeps the long-lived wrapper from holding on to an
        // activity.
        Context appContext = context.getApplicationContext();
        initCallbackWrapper(appContext);
        initUserInfo(appContext);
    }

    /**
     * Share types 1, 2 and 4 to 7 map to channels; any other type still reaches onShared as
     * "Unknown". Type 6 copies the share link, which the page's share message carries as its access token, to
     * the clipboard.
     */
    public void share(Activity activity, int shareType, SocialUser user) {
        // A null activity or user skips everything, including onShared.
        if (activity != null && user != null) {
            String shareChannel = "Unknown";
            switch (shareType) {
                case 1:
                    SocialUtil.shareByFacebook(activity, user, facebookCallbackManager);
                    shareChannel = "Facebook";
                    break;
                case 2:
                    SocialUtil.ignoreShare(activity, user);
                    shareChannel = "Google+";
                    break;
                case 4:
                    SocialUtil.shareByWhatsAppIfInstalled(activity, user);
                    shareChannel = "Whatsapp";
                    break;
                case 5:
                    SocialUtil.shareToOtherApps(activity, user);
                    shareChannel = "Other";
                    break;
                case 6:
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, user.getAccessToken()));
                    Toast.makeText(activity, R.string.link_copied, Toast.LENGTH_SHORT).show();
                    shareChannel = "copy_link";
                    break;
                case 7:
                    SocialUtil.shareToAllApps(activity, user);
                    shareChannel = "All";
                    break;
            }
            onShared(activity, shareChannel, user);
        }
    }

    public void logout(Context context, int logoutType) {
        // An offline logout reports through notifyLogoutFailed with code 101 and starts no
        // provider flow.
        if (!CommonUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_unable, Toast.LENGTH_SHORT).show();
            if (callbackWrapper != null) {
                callbackWrapper.notifyLogoutFailed();
            }
            return;
        }
        // The login state is rechecked before any provider logout starts.
        if (userInfo != null) {
            SocialUtil.checkUserLoggedIn(context, userInfo);
        }
        initCallbackWrapper(context);
        // Types other than 1 and 2 do nothing.
        switch (logoutType) {
            case 1:
                SocialUtil.ignoreLogoutResult(context, callbackWrapper);
                break;
            case 2:
                SocialUtil.logOutGooglePlus(context, callbackWrapper);
                break;
        }
    }

    /**
     * Logged in means there is a current user whose token is non-empty.
     */
    public boolean isUserLoggedIn(Context context) {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return false;
        }
        return !TextUtils.isEmpty(userInfo.getUserToken());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Unlike the no-argument form, this loads or creates the user when none is held yet, so it
     * returns null only if createDefaultUser does.
     */
    public UserInfo getUserInfo(Context context) {
        if (userInfo == null) {
            Logger.i("getUserInfo, not register User!");
            initUserInfo(context);
        }
        return userInfo;
    }

    public void registerWebUser(Context context, UserInfo userInfo) {
        Logger.d("registerWebUser registering:" + registering + " localUser:" + userInfo);

        // A null user changes nothing and notifies no one.
        if (userInfo == null) {
            return;
        }

        // The field is set before notifying because notifyUserInfo reads the user back through
        // getUserInfo.
        this.userInfo = userInfo;
        if (callbackWrapper != null) {
            callbackWrapper.notifyUserInfo();
        }
        SocialUtil.saveUserInfo(context, userInfo);
        SocialUtil.checkUserLoggedIn(context, userInfo);
    }

    public void registerUser(Context context, UserInfo userInfo) {
        Logger.d("registerUser registering:" + registering + " localUser:" + userInfo);
    }

    private void onShared(Context context, String channel, SocialUser user) {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // SocialUtil sees every result first; the Facebook manager sees it only when one has been
        // set.
        SocialUtil.onActivityResult(requestCode, responseCode, data, callbackWrapper);
        if (facebookCallbackManager != null) {
            this.facebookCallbackManager.onActivityResult(requestCode, responseCode, data);
        }
    }

    public void unregisterCallback(LoginCallback callback) {
        if (callbackWrapper != null) {
            callbackWrapper.unregisterCallback(callback);
        } else {
            Logger.d("registerCallback error mCallBackWrapper is null");
        }
    }

    public void registerCallback(LoginCallback callback) {
        // Without a wrapper the listener is dropped rather than queued, so call init before
        // registering.
        if (callbackWrapper != null) {
            callbackWrapper.registerCallback(callback);
        } else {
            Logger.d("registerCallback error mCallBackWrapper is null");
        }
    }
}
