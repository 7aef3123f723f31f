/*
 * Routes social login outcomes to listeners. Facebook results arrive through the FacebookCallback
 * methods, Google results through the two sign-in methods, and logout and failures through the
 * notify methods; each of these fans out to every registered LoginCallback. The listener list is
 * created on the first register or unregister, so until then every notify call skips listeners.
 * SocialManager keeps one instance of this class and supplies the current user that notifyUserInfo
 * and logout pass on.
 */
package vip.earnjoy.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import base.common.log.Logger;
import vip.earnjoy.App;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.bean.UserInfoFactory;
import vip.earnjoy.gp.R;
import vip.earnjoy.social.entities.FbProfile;
import vip.earnjoy.social.entities.SocialError;
import vip.earnjoy.util.CommonUtils;
import vip.earnjoy.util.GsonUtils;

public class SocialCallbackWrapper implements FacebookCallback<LoginResult> {

    /**
     * May be null; logout then falls back to the application context, and the error toasts are
     * skipped.
     */
    private Context context;

    /**
     * The list is copy-on-write, so a notify loop walks a snapshot, and a listener that registers
     * or unregisters during its callback does not break the loop.
     */
    private List<LoginCallback> callbacks;

    public SocialCallbackWrapper(Context context) {
        this.context = context;
    }

    /**
     * Looks up the address on the io scheduler, then registers the user; the
     * looked-up string is not passed on, and errors are only printed.
     */
    private void saveUserInfoWithAddress(final UserInfo userInfo) {
        Observable.just("getAddress").subscribeOn(Schedulers.io())
                .map(s -> CommonUtils.getAddress(context))
                .subscribe(new Subscriber<String>() {
            public void onCompleted() {
            }

            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

            public void onNext(String s) {
                SocialManager.getInstance().registerWebUser(context, userInfo);
            }
        });
    }

    /**
     * Synchronized on this wrapper so that two first-time registrations cannot each create a list
     * and lose one of the listeners.
     */
    private synchronized void ensureCallbacks() {
        Logger.d("checkCallbacksNotNull " + this.callbacks);
        if (this.callbacks == null) {
            this.callbacks = new CopyOnWriteArrayList<LoginCallback>();
        }
    }

    /**
     * Each listener gets the manager's current user, read at call time rather than passed in.
     */
    public void notifyUserInfo() {
        if (this.callbacks == null || this.callbacks.isEmpty()) {
        } else {
            synchronized (this.callbacks) {
                for (LoginCallback callback : this.callbacks) {
                    callback.onUserInfo(SocialManager.getInstance().getUserInfo());
                }
            }
        }
    }

    public void onCancel() {
        Logger.log("SocialCallBack", "facebook login onCancel ");
        // Code 102 marks a user cancel; the shared notifyLoginError path then informs listeners
        // and may show the failure toast.
        SocialError error = new SocialError();
        error.setErrorMsg("Login facebook error, user cancel");
        error.setErrorCode(102);

        notifyLoginError(error);
    }

    public void onSuccess(LoginResult loginResult) {
        Logger.log("SocialCallBack", "facebook login onSuccess user id: " + loginResult.getAccessToken().getUserId());

        // These six fields become the Graph request's parameters, and the response JSON is then
        // parsed into FbProfile.
        FbProfile.Properties.Builder builder = new FbProfile.Properties.Builder();
        builder.addField("id");
        builder.addField("name");
        builder.addField("picture");
        builder.addField("gender");
        builder.addField("age_range");
        builder.addField("email");
        Bundle bundle = builder.build().getBundle();

        new GraphRequest(AccessToken.getCurrentAccessToken(), loginResult.getAccessToken().getUserId(), bundle, HttpMethod.GET, response -> {
            FbProfile fbUser;
            String json = response.getRawResponse();
            Logger.d("onCompleted json : " + json);
            // An empty raw response and a parse failure both end in onError, so listeners see code
            // 100 with the message given here.
            if (TextUtils.isEmpty(json)) {
                onError(new FacebookException("server json is null"));
                return;
            }
            fbUser = null;
            try {
                fbUser = GsonUtils.fromJson(json, FbProfile.class);
            } catch (Exception e) {
                onError(new FacebookException("parse json failed"));
                e.printStackTrace();
            }
            if (fbUser != null) {
                // fromFbProfile is not expected to return normally here
                UserInfoFactory.fromFbProfile(fbUser);
                throw null;
            }
        }).executeAsync();
    }

    /**
     * Clears the stored user and lets the manager reload it or create a default user, which can
     * fire onUserInfoUpdated. It then sends the resulting current user to each listener's
     * onUserInfo and confirms with a toast.
     */
    public void logout() {
        Context appContext = null;
        if (this.context == null) {
            appContext = App.getInstance().getApplicationContext();
        } else {
            appContext = this.context;
        }
        SocialUtil.deleteUserInfo(appContext);
        SocialManager.getInstance().saveUserInfo(appContext, null);
        if (this.callbacks == null || this.callbacks.isEmpty()) {
        } else {
            synchronized (this.callbacks) {
                for (LoginCallback callback : this.callbacks) {
                    callback.onUserInfo(SocialManager.getInstance().getUserInfo());
                }
            }
        }
        Toast.makeText(appContext, R.string.user_logout_success, Toast.LENGTH_SHORT).show();
    }

    public void unregisterCallback(LoginCallback callback) {
        ensureCallbacks();
        synchronized (this.callbacks) {
            if (this.callbacks.contains(callback)) {
                Logger.d("unregisterCallback " + callback);
                this.callbacks.remove(callback);
                // After the first remove, this loop drops any further entries that are the same
                // reference. Removing while iterating the copy-on-write snapshot does not throw.
                Iterator<LoginCallback> ite = this.callbacks.iterator();
                while (ite.hasNext()) {
                    LoginCallback e = ite.next();
                    if (e == callback) {
                        this.callbacks.remove(e);
                    }
                }
            }
        }
    }

    @Override
    public void onError(FacebookException exception) {
        Logger.log("SocialCallBack", "facebook login onError " + exception);
        SocialError error = new SocialError();
        error.setErrorMsg(exception.getMessage());
        // Code 100 covers every Facebook exception, including the empty-response and parse
        // failures raised in onSuccess.
        error.setErrorCode(100);
        notifyLoginError(error);
    }

    public void onGoogleSignInResult(GoogleSignInResult result) {
        Logger.obj("Google+ login onSuccess: " + result.getStatus());
        // The converted user reaches the manager asynchronously, so listeners hear onUserInfo
        // after this method has returned.
        saveUserInfoWithAddress(UserInfoFactory.fromGoogleAccount(result.getSignInAccount()));
    }

    public void onGoogleSignInFailed(Status status) {
        Logger.obj("Google+ login failed: " + status);
        SocialError error = new SocialError();
        error.setErrorMsg(status.getStatusMessage());
        // The Google status code is passed through unchanged as the error code.
        error.setErrorCode(status.getStatusCode());
        notifyLoginError(error);
    }

    /**
     * The error may be null, as SocialManager.login sends when offline; listeners then receive
     * null and the toast is skipped. Code 12502 still reaches listeners but shows no toast, while
     * for example code 102 from a cancel does toast when a context is present.
     */
    public void notifyLoginError(SocialError error) {
        if (this.callbacks == null || this.callbacks.isEmpty()) {
        } else {
            synchronized (this.callbacks) {
                for (LoginCallback callback : this.callbacks) {
                    callback.onError(error);
                }
            }
        }
        if (!(this.context == null || this.context.getResources() == null || error == null || error.getErrorCode() == 12502)) {
            Toast.makeText(this.context, R.string.user_login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void notifyLogoutFailed() {
        if (this.callbacks == null || this.callbacks.isEmpty()) {
        } else {
            synchronized (this.callbacks) {
                // Every listener receives the same error object, with code 101.
                SocialError error = new SocialError();
                error.setErrorMsg("logout failed, unkown error");
                error.setErrorCode(101);
                for (LoginCallback callback : this.callbacks) {
                    callback.onError(error);
                }
            }
        }
        // Unlike notifyLoginError, the toast here needs only a non-null context.
        if (this.context != null) {
            Toast.makeText(this.context, R.string.user_logout_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void notifyUserInfoUpdated(UserInfo userInfo) {
        if (this.callbacks == null || this.callbacks.isEmpty()) {
        } else {
            synchronized (this.callbacks) {
                for (LoginCallback callback : this.callbacks) {
                    callback.onUserInfoUpdated(userInfo);
                }
            }
        }
    }

    /**
     * Duplicates are refused by equals, so a listener registered twice is still notified once per
     * event.
     */
    public void registerCallback(LoginCallback callback) {
        ensureCallbacks();
        synchronized (this.callbacks) {
            if (!this.callbacks.contains(callback)) {
                Logger.d("registerCallback: " + callback);
                this.callbacks.add(callback);
            }
        }
    }
}
