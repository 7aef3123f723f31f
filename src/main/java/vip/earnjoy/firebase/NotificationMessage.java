/*
 * Holds one push message's display data, its launch intent, and the derived notification id and
 * style type that NotificationShower reads. The constructor sets every field except the bitmap,
 * which PushNotifier attaches after resolving the icon and before choosing a style.
 */
package vip.earnjoy.firebase;

import android.content.Intent;
import android.graphics.Bitmap;

import vip.earnjoy.gp.R;

public class NotificationMessage {
    private Long messageId = -1l;
    private Intent intent;
    private String title;
    private String summary;
    private String icon;
    private String reportDate;
    /**
     * Stays null until setBitmap is called. The shower methods then fall back to the launcher
     * status-bar icon, or to no large icon.
     */
    private Bitmap bitmap = null;
    private String totalCoins;
    private String yesterdayCoins;
    private String balance;
    private String offers;
    private int smallIcon;
    private int notificationId;
    private int msgType;

    public NotificationMessage(long messageId, int msgType, Intent intent, String title, String summary, String icon,
            String reportDate, String totalCoins, String yesterdayCoins, String balance, String offers) {
        // The notification id is the low 32 bits of the message id, made non-negative. For
        // example, 5000000000 becomes 705032704 and -7 becomes 7, so distinct message ids can
        // share a slot and replace each other's notification.
        this.notificationId = (int) messageId;
        if (this.notificationId < 0) {
            this.notificationId = -this.notificationId;
        }
        this.messageId = messageId;
        this.msgType = msgType;
        this.intent = intent;
        this.title = title;
        this.icon = icon;
        this.summary = summary;
        this.smallIcon = R.mipmap.ic_launcher_statusbar;
        this.reportDate = reportDate;
        this.totalCoins = totalCoins;
        this.yesterdayCoins = yesterdayCoins;
        this.balance = balance;
        this.offers = offers;
        // Unknown types fall back to type 0
        if (this.msgType > 3) {
            // Only values above 3 are reset. A negative type is kept and matches no case in
            // PushNotifier.showByType, so nothing is shown for it.
            this.msgType = 0;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Long getMessageId() {
        return messageId;
    }

    public String getIcon() {
        return icon;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getOffers() {
        return offers;
    }

    public String getReportDate() {
        return reportDate;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalCoins() {
        return totalCoins;
    }

    @Override public String toString() {
        return "NFMessage{" + "id=" + notificationId + ", msgType=" + msgType + ", title='" + title + '\'' + ", intent='"
                + intent + '\'' + ", summary='" + summary + '\'' + '}';
    }

    public String getYesterdayCoins() {
        return yesterdayCoins;
    }

    public String getBalance() {
        return balance;
    }
}
