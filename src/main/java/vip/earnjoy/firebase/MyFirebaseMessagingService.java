/*
 * Receives Firebase Cloud Messaging callbacks and hands them to PushNotifier. A new token is
 * forwarded for registration with force set. A data payload is unpacked into a NotificationMessage
 * with a launch intent, which PushNotifier then shows asynchronously. Messages without data
 * entries are only logged.
 */
package vip.earnjoy.firebase;

import android.content.Intent;
import android.text.TextUtils;

import base.common.log.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void logTaskDone() {
        Logger.d("Short lived task is done.");
    }

    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d("MyFirebaseMessagingService From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.d("FCMMessageTool data payload: " + remoteMessage.getData());
            logTaskDone();
            Map<String, String> data = remoteMessage.getData();
            sendNotificationMessage(data);
        }
    }

    @Override public void onNewToken(String token) {
        super.onNewToken(token);
        // force=true makes PushNotifier send the token even if it matches the stored one and was
        // sent within the last week.
        PushNotifier.sendPushRegistrationToServer(this, token, true);
    }

    public void sendNotificationMessage(Map<String, String> data) {
        Logger.i("sendNotificationMsg " + data);
        String messageIdStr = data.get("msgId");
        String msgTypeStr = data.get("msgType");
        String title = data.get("title");
        String summary = data.get("summary");
        String action = data.get("action");
        String icon = data.get("icon");
        String reportDate = data.get("reportDate");
        String totalCoins = data.get("totalCoins");
        String yesterdayCoins = data.get("yesterdayCoins");
        String balance = data.get("balance");
        String offers = data.get("offers");
        // Both keys must be present and non-empty; the other fields may be absent and pass through
        // as null. A non-numeric msgId or msgType throws NumberFormatException from the parse
        // below, and this method does not catch it.
        if (!TextUtils.isEmpty(messageIdStr) && !TextUtils.isEmpty(msgTypeStr)) {
            Long messageId = Long.valueOf(messageIdStr);
            int msgType = Integer.valueOf(msgTypeStr);
            Logger.i("action:" + action);
            // An empty or unparsable action falls back to the splash screen intent.
            Intent intent = PushNotifier.buildLaunchIntent(action, messageId);
            NotificationMessage notificationMessage =
                    new NotificationMessage(messageId, msgType, intent, title, summary, icon, reportDate, totalCoins,
                            yesterdayCoins, balance, offers);
            PushNotifier.sendAppNotificationMessage(this, notificationMessage);
        } else {
            Logger.i("bad message Id or message type!");
        }
    }
}
