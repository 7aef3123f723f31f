/*
 * Builds and posts the app's status-bar notifications through NotificationManager, with one static
 * method per visual style plus a persistent coin counter. Each message-style method fills a
 * RemoteViews layout or standard builder fields from a NotificationMessage and attaches a
 * PendingIntent that opens the message's intent. It then registers a high-importance channel on
 * Android O and later and posts under the message's notification id, so a later message with the
 * same id replaces the earlier one. PushNotifier.showByType picks the style from the message type
 * and must attach any bitmap beforehand, since these methods only read it. showCoinNotification
 * takes a coin count instead of a message and posts under a fixed id.
 */
package vip.earnjoy.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import base.common.log.Logger;

import vip.earnjoy.gp.R;
import vip.earnjoy.service.EarnjoyService;

public class NotificationShower {

    /**
     * The notification id serves as the request code, so each message gets its own PendingIntent.
     * With FLAG_UPDATE_CURRENT, a second message with the same id and an equal intent replaces the
     * stored extras, such as fcm_msg_id, instead of keeping the old ones.
     */
    private static PendingIntent createPendingIntent(Context context, Intent intent, int notifyId, long messageId) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, notifyId, intent, flags);
    }

    /**
     * Type 1 shows a compact custom layout with only an icon and the title; the summary is not
     * displayed in this style.
     */
    public static void showDefaultNotification(Context context, NotificationMessage notificationMessage) {
        NotificationCompat.Builder builder;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_default);
        // A bitmap from the icon lookup takes precedence; otherwise the bundled status-bar
        // launcher icon fills the image slot.
        if (notificationMessage.getBitmap() != null) {
            remoteViews.setImageViewBitmap(R.id.custom_icon, notificationMessage.getBitmap());
        } else {
            remoteViews.setImageViewResource(R.id.custom_icon, R.mipmap.ic_launcher_statusbar);
        }

        remoteViews.setTextViewText(R.id.custom_title, notificationMessage.getTitle());
        // In night mode the title is forced to white; otherwise the color from the layout resource
        // stays.
        if (isNightMode(context)) {
            remoteViews.setTextColor(R.id.custom_title, Color.WHITE);
        }
        // The "push" channel given to the builder is replaced by setChannelId below on Android O
        // and later. PRIORITY_MAX only matters on older versions, which have no channels, and
        // setAutoCancel removes the notification once it is tapped.
        builder = new NotificationCompat.Builder(context, "push").setContent(remoteViews)
                                                                 .setContentIntent(createPendingIntent(
                                                                         context,
                                                                         notificationMessage.getIntent(),
                                                                         notificationMessage.getNotificationId(),
                                                                         notificationMessage.getMessageId()))
                                                                 .setWhen(System.currentTimeMillis())
                                                                 .setTicker(notificationMessage.getTitle())
                                                                 .setPriority(NotificationCompat.PRIORITY_MAX)
                                                                 .setAutoCancel(true)
                                                                 .setOngoing(false)
                                                                 .setSmallIcon(notificationMessage.getSmallIcon());

        // Each style posts to its own channel id, here "1003", so the styles appear as separate
        // channels in system settings while all share the visible name EarnJoy.
        String channelId = "1003";
        String name = "EarnJoy";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // createNotificationChannel runs on every call. For an id that already exists, the
        // platform keeps the user's importance choice and may update the name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = builder.build();
        mNotificationManager.notify(notificationMessage.getNotificationId(), notification);
    }

    /**
     * Type 0, also used for types above 3, is the standard title-and-text style. The bitmap, which
     * may be null, becomes the large icon, and the default vibration pattern is enabled.
     */
    public static void showImageTextNotification(Context context, NotificationMessage notificationMessage) {
        Logger.d("showImageTextNotification");
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, "push").setLargeIcon(notificationMessage.getBitmap())
                                                                 .setSmallIcon(notificationMessage.getSmallIcon())
                                                                 .setTicker(notificationMessage.getTitle())
                                                                 .setContentTitle(notificationMessage.getTitle())
                                                                 .setContentText(notificationMessage.getSummary())
                                                                 .setWhen(System.currentTimeMillis())
                                                                 .setPriority(NotificationCompat.PRIORITY_MAX)
                                                                 .setAutoCancel(true)
                                                                 .setOngoing(false)
                                                                 .setDefaults(
                                                                         android.app.Notification.DEFAULT_VIBRATE)
                                                                 .setContentIntent(createPendingIntent(
                                                                         context,
                                                                         notificationMessage.getIntent(),
                                                                         notificationMessage.getNotificationId(),
                                                                         notificationMessage.getMessageId()));

        // Channel "1001" is used only by this image-and-text style.
        String channelId = "1001";
        String name = "EarnJoy";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = builder.build();
        // This runs after build() because it edits the RemoteViews of the built Notification, and
        // before notify so the posted notification already carries the change.
        hideRightIcon(context, notification);
        mNotificationManager.notify(notificationMessage.getNotificationId(), notification);
    }

    /**
     * Type 2 is the report style. A big custom view carries the report date, total and yesterday
     * coins, balance and offers, each placed from the message's string fields as is, with no
     * formatting. The collapsed view uses the standard title set by setContentTitle.
     */
    public static void showReportNotification(Context context, NotificationMessage notificationMessage) {
        NotificationCompat.Builder builder;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_report);
        Logger.d("showBigImageNotification bitmap:" + notificationMessage.getBitmap());
        if (notificationMessage.getBitmap() != null) {
            remoteViews.setImageViewBitmap(R.id.custom_icon, notificationMessage.getBitmap());
        } else {
            remoteViews.setImageViewResource(R.id.custom_icon, R.mipmap.ic_launcher_statusbar);
        }
        if (isNightMode(context)) {
            remoteViews.setTextColor(R.id.custom_title, Color.WHITE);
        }
        remoteViews.setTextViewText(R.id.custom_title, notificationMessage.getTitle());
        remoteViews.setTextViewText(R.id.custom_date, notificationMessage.getReportDate());
        // The totalCoins field is shown in the view named custom_today_coins.
        remoteViews.setTextViewText(R.id.custom_today_coins, notificationMessage.getTotalCoins());
        remoteViews.setTextViewText(R.id.custom_yesterday_coins, notificationMessage.getYesterdayCoins());
        remoteViews.setTextViewText(R.id.custom_balance, notificationMessage.getBalance());
        remoteViews.setTextViewText(R.id.custom_offers, notificationMessage.getOffers());

        builder = new NotificationCompat.Builder(context, "push").setCustomBigContentView(remoteViews)
                                                                 .setContentTitle(
                                                                         notificationMessage.getTitle())
                                                                 .setContentIntent(createPendingIntent(
                                                                         context,
                                                                         notificationMessage.getIntent(),
                                                                         notificationMessage.getNotificationId(),
                                                                         notificationMessage.getMessageId()))
                                                                 .setWhen(System.currentTimeMillis())
                                                                 .setTicker(notificationMessage.getTitle())
                                                                 .setPriority(NotificationCompat.PRIORITY_MAX)
                                                                 .setAutoCancel(true)
                                                                 .setOngoing(false)
                                                                 .setSmallIcon(notificationMessage.getSmallIcon());

        String channelId = "1005";
        String name = "EarnJoy";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = builder.build();
        Logger.d("showBigImageNotification notification:");
        mNotificationManager.notify(notificationMessage.getNotificationId(), notification);
    }

    /**
     * Hides the framework's right-hand small icon in each of the notification's standard views
     * that exist, leaving the large icon visible. It is skipped below Lollipop and does nothing
     * when the framework has no view with the id right_icon.
     */
    private static void hideRightIcon(Context context, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources resources = context.getResources();
            // The package of android.R is "android", so the lookup targets framework resource ids
            // rather than the app's own.
            String packageName = android.R.class.getPackage().getName();
            int id = resources.getIdentifier("right_icon", "id", packageName);
            if (id != 0) {
                // Each view may be null depending on the style and platform version, so each one
                // is checked separately.
                if (notification.contentView != null) {
                    notification.contentView.setViewVisibility(id, View.INVISIBLE);
                }
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(id, View.INVISIBLE);
                }
                if (notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(id, View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Type 3 is the custom style: the bitmap or launcher icon fills a rectangular image slot next
     * to the title and summary. Both texts are forced to black regardless of night mode, unlike
     * the default and report styles.
     */
    public static void showCustomNotification(Context context, NotificationMessage notificationMessage) {
        NotificationCompat.Builder builder;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
        Logger.d("showBigImageNotification bitmap:" + notificationMessage.getBitmap());
        if (notificationMessage.getBitmap() != null) {
            remoteViews.setImageViewBitmap(R.id.rectangle_icon, notificationMessage.getBitmap());
        } else {
            remoteViews.setImageViewResource(R.id.rectangle_icon, R.mipmap.ic_launcher_statusbar);
        }

        remoteViews.setTextViewText(R.id.tv_custom_title, notificationMessage.getTitle());
        remoteViews.setTextColor(R.id.tv_custom_title, Color.BLACK);
        remoteViews.setTextViewText(R.id.tv_custom_content, notificationMessage.getSummary());
        remoteViews.setTextColor(R.id.tv_custom_content, Color.BLACK);
        builder = new NotificationCompat.Builder(context, "push").setContent(remoteViews)
                                                                 .setContentIntent(createPendingIntent(
                                                                         context,
                                                                         notificationMessage.getIntent(),
                                                                         notificationMessage.getNotificationId(),
                                                                         notificationMessage.getMessageId()))
                                                                 .setWhen(System.currentTimeMillis())
                                                                 .setTicker(notificationMessage.getTitle())
                                                                 .setPriority(NotificationCompat.PRIORITY_MAX)
                                                                 .setAutoCancel(true)
                                                                 .setOngoing(false)
                                                                 .setSmallIcon(notificationMessage.getSmallIcon());

        String channelId = "1004";
        String name = "EarnJoy";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = builder.build();
        Logger.d("showBigImageNotification notification:");
        mNotificationManager.notify(notificationMessage.getNotificationId(), notification);
    }

    /**
     * Posts or refreshes an ongoing coin counter. A coin value of zero or more is shown large, and
     * a negative value shows a placeholder in smaller text; for example, coin 250 shows 250 at
     * 26dp, while -1 shows "Updating..." at 14dp.
     */
    public static void showCoinNotification(Context context, int coin) {
        // Tapping the refresh view starts EarnjoyService with command 100 rather than opening an
        // activity. Because the request code is fixed and the flags are 0, later calls get back
        // the PendingIntent that was first created.
        Intent intent = new Intent(context, EarnjoyService.class);
        intent.putExtra("command", 100);
        int requestCode = 100;
        PendingIntent pIntent = PendingIntent.getService(context, requestCode, intent, 0);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_coin);
        Logger.d("showCoinNotification coin:" + coin);
        // Zero counts as a real balance, not as the placeholder case.
        if (coin >= 0) {
            remoteViews.setTextViewText(R.id.user_coin, String.valueOf(coin));
            remoteViews.setTextViewTextSize(R.id.user_coin, TypedValue.COMPLEX_UNIT_DIP, 26);
        } else {
            remoteViews.setTextViewText(R.id.user_coin, "Updating...");
            remoteViews.setTextViewTextSize(R.id.user_coin, TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        remoteViews.setOnClickPendingIntent(R.id.user_coin_fresh, pIntent);
        // Tapping the rest of the notification opens whatever activity handles this custom action.
        // The same number serves as its request code and as the notification id below.
        Intent launch = new Intent("android.intent.action.EARNJOY");
        PendingIntent launchIntent = PendingIntent.getActivity(context, 20191010, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder;
        // setOngoing(true) with setAutoCancel(false) keeps the counter in the shade after taps.
        // This notification also uses its own small icon instead of a message's.
        builder = new NotificationCompat.Builder(context, "push").setContent(remoteViews)
                                                                 .setWhen(System.currentTimeMillis())
                                                                 .setTicker("EarnJoy Coins")
                                                                 .setContentIntent(launchIntent)
                                                                 .setPriority(NotificationCompat.PRIORITY_MAX)
                                                                 .setAutoCancel(false)
                                                                 .setOngoing(true)
                                                                 .setSmallIcon(R.drawable.ic_money);

        // Has its own channel and name, separate from the message channels, so its settings in the
        // system are independent.
        String channelId = "1006";
        String name = "EarnJoy Coin";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        Notification notification = builder.build();
        Logger.d("showBigImageNotification notification:");
        // A fixed id means every call replaces the single coin notification instead of stacking
        // new ones.
        mNotificationManager.notify(20191010, notification);
    }

    /**
     * Reads the night bits from the current resource configuration. Only UI_MODE_NIGHT_YES yields
     * true, so an undefined mode counts as day.
     */
    public static boolean isNightMode(Context context) {
        int cfgNightMode = context.getResources().getConfiguration().uiMode;
        switch (cfgNightMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
        }
        return false;
    }
}
