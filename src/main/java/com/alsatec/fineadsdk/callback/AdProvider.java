package com.alsatec.fineadsdk.callback;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplies the image loading and the COS report's server, user agent, action value and head info
 * that the SDK asks for by context.
 */
@SuppressWarnings("unused")
public interface AdProvider {

    /**
     * Loads the image at imageUrl into the given view; the threading is up to the implementation.
     */
    void loadImage(ImageView imageView, String imageUrl);

    String getActionValue(Context context);

    String getHeadInfo(Context context);

    String getUserAgent(Context context);

    /**
     * Base URL of the server that COS clicks are reported to.
     */
    String getReportUrl();
}
