/*
 * Carries push data from the messaging service to the status bar, and the push token to the
 * backend. Token registration compares the new token and the time of the last successful send,
 * both kept in the earnjoy_prefs preferences, and calls updatePushInfo on the data manager when a
 * resend is due. A received message is handled on an io thread. Its icon is resolved first from a
 * bundled drawable and then by a Glide download, the bitmap is attached to the message, and
 * showByType hands it to the NotificationShower style matching its type.
 */
package vip.earnjoy.firebase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import base.common.log.Logger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.URISyntaxException;

import vip.earnjoy.App;
import vip.earnjoy.gp.R;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.data.network.entity.ServerResponse;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.util.Prefs;
import vip.earnjoy.ui.splash.SplashActivity;

public class PushNotifier {

    /**
     * 发送注册消息到服务器
     */
    public static void sendPushRegistrationToServer(final Context ctx, String token, boolean force) {
        // An empty token stops here before anything is stored, so the saved token stays untouched.
        if (TextUtils.isEmpty(token)) {
            Logger.i("bad token! ");
            return;
        }
        final String lastPushToken =
                Prefs.getString(ctx, "earnjoy_prefs", "push_token", "");
        final long updateTime =
                Prefs.getLong(ctx, "earnjoy_prefs", "push_update_time", 0L);
        Logger.d("sendPushRegistrationToServer, sendFcmId Token, token:" + token + ", lastToken:" + lastPushToken);
        // A send is due when forced, when no token was saved, when the token changed, or when more
        // than 604800000 ms (7 days) have passed since the last successful send. Failures reset
        // the stored time to 0, which makes the elapsed-time test pass on the next call.
        if (force || TextUtils.isEmpty(lastPushToken) || !token.equals(lastPushToken)
                || (System.currentTimeMillis() - updateTime) > 604800000L) {
            Logger.i("sendFcmId Token, update token:" + token);
            final String gaid = App.getInstance().getGaid();
            // Without a gaid nothing is sent, and the time is reset to 0 so the next call tries
            // again.
            if (!TextUtils.isEmpty(gaid)) {
                String fcmId = "";
                // The empty string only triggers onNext on the main thread, where the user's open
                // id is read; the request itself is made inside that callback.
                Observable.just(fcmId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(String s) {
                        UserInfo ui = SocialManager.getInstance().getUserInfo();
                        String open_id = (ui != null && !TextUtils.isEmpty(ui.getOpenId())) ? ui.getOpenId() : "";
                        // An absent user or open id is sent as an empty string, unlike the
                        // "unknown" placeholder used by AnalyticsHelper.
                        App.getInstance().getDataManager().updatePushInfo(open_id, gaid, token).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ServerResponse>() {
                            @Override public void onCompleted() {

                            }

                            @Override public void onError(Throwable e) {
                                Logger.i("sendFcmId onError:" + e);
                                Context ctx = App.getInstance().getApplicationContext();
                                if (ctx != null) {
                                    Prefs.putLong(ctx, "earnjoy_prefs", "push_update_time", 0L);
                                }
                            }

                            @Override public void onNext(ServerResponse serverResponse) {
                                Logger.d("sendFcmId onNext:" + serverResponse);
                                // Only a SUCCESS status records the token and the send time. Any
                                // other status, or an error, sets the time to 0, so the next
                                // registration attempt resends even if the token is unchanged.
                                if (serverResponse.getStatus().equals("SUCCESS")) {
                                    Context ctx = App.getInstance().getApplicationContext();
                                    if (ctx != null) {
                                        Prefs.putString(ctx, "earnjoy_prefs", "push_token", token);
                                        Prefs.putLong(ctx, "earnjoy_prefs",
                                                "push_update_time", System.currentTimeMillis());
                                    }
                                } else {
                                    Context ctx = App.getInstance().getApplicationContext();
                                    if (ctx != null) {
                                        Prefs.putLong(ctx, "earnjoy_prefs", "push_update_time", 0L);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                Prefs.putLong(ctx, "earnjoy_prefs", "push_update_time", 0L);
            }
        }
        // The token is saved whether or not a send was attempted or has finished, so a given
        // change is seen as a change only once. A failed send is retried only through the time
        // reset above.
        Prefs.putString(ctx, "earnjoy_prefs", "push_token", token);
    }

    /**
     * Shows the message off the main thread: showNotificationMessage runs on an io worker, and the
     * observer only logs completion on the main thread.
     */
    public static void sendAppNotificationMessage(final Context context, final NotificationMessage message) {
        Logger.i("sendAppNotificationMessage,  " + message);
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                showNotificationMessage(context, message);
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onNext(String o) {
                Logger.d("sendAppNotificationMessage end");
            }
        });
    }

    /**
     * Maps message types 0 to 3 to the four NotificationShower styles. Any other value, which can
     * only be negative after NotificationMessage's reset, posts nothing.
     */
    static void showByType(Context ctx, NotificationMessage notificationMessage) {
        Logger.i("showNFMessage, type:" + notificationMessage.getMsgType());
        switch (notificationMessage.getMsgType()) {
            case 0:
                NotificationShower.showImageTextNotification(ctx, notificationMessage);
                break;
            case 1:
                NotificationShower.showDefaultNotification(ctx, notificationMessage);
                break;
            case 2:
                NotificationShower.showReportNotification(ctx, notificationMessage);
                break;
            case 3:
                NotificationShower.showCustomNotification(ctx, notificationMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 创建通知栏通知
     */
    public static void showNotificationMessage(Context context, NotificationMessage notificationMessage) {
        Logger.w("showNotificationMessage, icon:" + notificationMessage.getIcon());
        // Without an icon, the message is shown right away on the calling thread, with no bitmap.
        if (TextUtils.isEmpty(notificationMessage.getIcon())) {
            showByType(context, notificationMessage);
        } else {
            showNotificationWithIcon(context, notificationMessage, notificationMessage.getIcon());
        }
    }

    /**
     * Emits the downloaded bitmap on an io thread. submit().get() blocks that worker until Glide
     * finishes or the 20-second timeout ends, and the listener turns a null resource or a failed
     * load into onError.
     */
    private static Observable<Bitmap> loadBitmap(final Context context, final String url) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    Glide.with(context)
                            .asBitmap()
                            .apply(RequestOptions.timeoutOf(20 * 1000))
                            .load(url)
                            .listener(new RequestListener<Bitmap>() {
                                @Override public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                        DataSource dataSource, boolean isFirstResource) {
                                    Logger.d("onResourceReady : " + resource);
                                    if (resource != null) {
                                        subscriber.onNext(resource);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(new Throwable());
                                    }
                                    return true;
                                }

                                @Override public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                        boolean isFirstResource) {
                                    subscriber.onError(new Throwable());
                                    return true;
                                }
                            })
                            .submit()
                            .get();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Builds the intent that a notification tap opens, parsing the payload's action as an intent
     * URI. For example, an action URI with no action gets ACTION_VIEW and NEW_TASK, while an empty
     * or malformed action falls back to SplashActivity. In both cases enter_mode 1 and the message
     * id are added as extras.
     */
    public static Intent buildLaunchIntent(String action, long messageId) {
        Intent intent = null;
        if (!TextUtils.isEmpty(action)) {
            try {
                intent = Intent.parseUri(action, 0);
                // Clears any selector and the URI permission grant flags carried by the parsed
                // URI, so only the intent's own component, data and remaining flags take effect.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                if (intent.getAction() == null) {
                    intent.setAction(Intent.ACTION_VIEW);
                } else if (intent.getAction().equals(Intent.ACTION_MAIN)
                        && intent.getCategories() != null
                        && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Reached when the action is empty or when URISyntaxException was caught above.
        if (intent == null) {
            Context context = App.getInstance().getApplicationContext();
            intent = new Intent(context, SplashActivity.class);
        }
        intent.putExtra("enter_mode", 1);
        intent.putExtra("fcm_msg_id", messageId);
        return intent;
    }

    /**
     * Tries a bundled drawable before the network: for an icon ending in img/coin.png, the lookup
     * name is pcoin, that is R.drawable.pcoin. If decoding gives a bitmap, the notification is
     * shown on the current thread. Otherwise the URL is downloaded and the message is shown on the
     * main thread, with the bitmap on success or without it on failure.
     */
    public static void showNotificationWithIcon(final Context context, final NotificationMessage notificationMessage,
            String icon) {
        String path = getLastPathSegment(icon);
        int resId = getDrawableResId(context, "p" + path);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            notificationMessage.setBitmap(bitmap);
            showByType(context, notificationMessage);
        } else {
            PushNotifier.loadBitmap(context, icon).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                    Logger.d(" onError " + e);
                    showByType(context, notificationMessage);
                }

                @Override public void onNext(Bitmap bitmap) {
                    Logger.d(" onNext :" + bitmap);
                    notificationMessage.setBitmap(bitmap);
                    showByType(context, notificationMessage);
                }
            });
        }
    }

    /**
     * Splits on slashes and returns the last piece. String.split drops trailing empty pieces, so
     * "a/b/" gives "b", while "/" splits to nothing and is returned unchanged.
     */
    public static String getLastPathSegment(String url) {
        if (url != null) {
            String[] elements = url.split("/");
            if (elements.length >= 1) {
                return elements[elements.length - 1];
            }
        }
        return url;
    }

    public static int getDrawableResId(Context context, String name) {
        // Drops everything from the first dot onward, so "pcoin.png" and "pcoin.9.png" both become
        // "pcoin". The name is then read by reflection as a static field of R.drawable.
        String[] nameWithSuffix = name.split("\\.");
        String newName = (nameWithSuffix != null && nameWithSuffix.length > 0) ? nameWithSuffix[0] : name;
        try {
            Field id = R.drawable.class.getField(newName);
            Object o = id.get(null);
            return Integer.parseInt(o.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
