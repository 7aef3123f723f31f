package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gh;

/**
 * Handles close click on the rendered container
 */
final class CloseClickListener implements View.OnClickListener {

    final InMobiAdActivity activity;

    /**
     * Instantiates a new close click listener.
     *
     * @param activity the activity
     */
    CloseClickListener(final InMobiAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.removeRenderView();
        // The render view is removed first, so a failure here is only logged and never escapes the
        // click handler.
        try {
            activity.k.b();
        } catch (Exception e) {
            gh.a(2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
