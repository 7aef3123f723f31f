package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog (not served). Neither the Facebook app nor its web
 * dialog is here: show keeps the content as the one last shown, which getLastShownContent (stand-in
 * only, for tests and tries) returns.
 */
public class ShareDialog {

    private static ShareContent lastShownContent;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        if (!activity.isFinishing()) {
            lastShownContent = content;
        }
    }

    /** Stand-in only: the content of the last share dialog shown, or null. */
    public static ShareContent getLastShownContent() {
        return lastShownContent;
    }
}
