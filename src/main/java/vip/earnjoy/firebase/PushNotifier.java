package vip.earnjoy.firebase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import b.a.a.p.o.o;
import b.a.a.s.e_2;

import b.c.a.a_2;

import e.i;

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
        if (TextUtils.isEmpty(token)) {
            a_2.c("bad token! ");
            return;
        }
        final String lastPushToken =
                Prefs.getString3(ctx, "earnjoy_prefs", "push_token", "");
        final long updateTime =
                Prefs.getLong3(ctx, "earnjoy_prefs", "push_update_time", 0L);
        a_2.b("sendPushRegistrationToServer, sendFcmId Token, token:" + token + ", lastToken:" + lastPushToken);
        if (force || TextUtils.isEmpty(lastPushToken) || !token.equals(lastPushToken)
                || (System.currentTimeMillis() - updateTime) > 604800000L) {
            a_2.c("sendFcmId Token, update token:" + token);
            final String userId = App.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                String fcmId = "";
                e.c_2.a(fcmId).a(e.k.b.a_2.a()).a(new i<String>() {

                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(String s) {
                        UserInfo ui = SocialManager.getInstance().getUserInfo();
                        String open_id = (ui != null && !TextUtils.isEmpty(ui.getOpenId())) ? ui.getOpenId() : "";
                        App.getInstance().getApiService().sendFcmId(open_id, userId, token).a(e.k.b.a_2.a())
                                .a(new i<ServerResponse>() {
                            @Override public void onCompleted() {

                            }

                            @Override public void onError(Throwable e) {
                                a_2.c("sendFcmId onError:" + e);
                                Context ctx = App.getInstance().getApplicationContext();
                                if (ctx != null) {
                                    Prefs.putLong3(ctx, "earnjoy_prefs", "push_update_time", 0L);
                                }
                            }

                            @Override public void onNext(ServerResponse serverResponse) {
                                a_2.b("sendFcmId onNext:" + serverResponse);
                                if (serverResponse.getStatus().equals("SUCCESS")) {
                                    Context ctx = App.getInstance().getApplicationContext();
                                    if (ctx != null) {
                                        Prefs.putString3(ctx, "earnjoy_prefs", "push_token", token);
                                        Prefs.putLong3(ctx, "earnjoy_prefs",
                                                "push_update_time", System.currentTimeMillis());
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
        Prefs.putString3(ctx, "earnjoy_prefs", "push_token", token);
    }

    public static void sendAppNotificationMessage(final Context context, final NotificationMessage message) {
        a_2.c("sendAppNotificationMessage,  " + message);
        e.c_2.a(new e.c_2.a_2<String>() {
            @Override public void call(i<? super String> subscriber) {
                showNotificationMessage(context, message);
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).b(e.q.a_2.b()).a(e.k.b.a_2.a()).a(new e.d_2<String>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onNext(String o) {
                a_2.b("sendAppNotificationMessage end");
            }
        });
    }

    static void showByType(Context ctx, NotificationMessage notificationMessage) {
        a_2.c("showNFMessage, type:" + notificationMessage.getMsgType());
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
        a_2.d("showNotificationMessage, icon:" + notificationMessage.getIcon());
        if (TextUtils.isEmpty(notificationMessage.getIcon())) {
            showByType(context, notificationMessage);
        } else {
            showNotificationWithIcon(context, notificationMessage, notificationMessage.getIcon());
        }
    }

    private static e.c_2<Bitmap> loadBitmap(final Context context, final String url) {
        return e.c_2.a(new e.c_2.a_2<Bitmap>() {
            @Override public void call(i<? super Bitmap> subscriber) {
                try {
                    b.a.a.e_2.e(context)
                            .b()
                            .a(b.a.a.s.f.c(20 * 1000))
                            .a(url)
                            .a(new e_2<Bitmap>() {
                                @Override public boolean a(Bitmap resource, Object model, b.a.a.s.j.i<Bitmap> target,
                                        b.a.a.p.a_2 dataSource, boolean isFirstResource) {
                                    a_2.b("onResourceReady : " + resource);
                                    if (resource != null) {
                                        subscriber.onNext(resource);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(new Throwable());
                                    }
                                    return true;
                                }

                                @Override public boolean a(o e, Object model, b.a.a.s.j.i<Bitmap> target,
                                        boolean isFirstResource) {
                                    subscriber.onError(new Throwable());
                                    return true;
                                }
                            })
                            .d()
                            .get();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).b(e.q.a_2.b());
    }

    public static Intent buildLaunchIntent(String action, long messageId) {
        Intent intent = null;
        if (!TextUtils.isEmpty(action)) {
            try {
                intent = Intent.parseUri(action, 0);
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
        if (intent == null) {
            Context context = App.getInstance().getApplicationContext();
            intent = new Intent(context, SplashActivity.class);
        }
        intent.putExtra("enter_mode", 1);
        intent.putExtra("fcm_msg_id", messageId);
        return intent;
    }

    public static void showNotificationWithIcon(final Context context, final NotificationMessage notificationMessage,
            String icon) {
        String path = getLastPathSegment(icon);
        int resId = getDrawableResId(context, "p" + path);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            notificationMessage.setBitmap(bitmap);
            showByType(context, notificationMessage);
        } else {
            PushNotifier.loadBitmap(context, icon).a(e.k.b.a_2.a()).a(new i<Bitmap>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                    a_2.b(" onError " + e);
                    showByType(context, notificationMessage);
                }

                @Override public void onNext(Bitmap bitmap) {
                    a_2.b(" onNext :" + bitmap);
                    notificationMessage.setBitmap(bitmap);
                    showByType(context, notificationMessage);
                }
            });
        }
    }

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
