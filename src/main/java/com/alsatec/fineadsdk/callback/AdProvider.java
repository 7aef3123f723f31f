package com.alsatec.fineadsdk.callback;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplies the per-network identifiers and image loading that the SDK asks for by context.
 */
@SuppressWarnings("unused")
public interface AdProvider {

    /**
     * Loads the image at imageUrl into the given view; the threading is up to the implementation.
     */
    void loadImage(ImageView imageView, String imageUrl);

    String getAccountId(Context context);

    String getPlacementId(Context context);

    String getAppKey(Context context);

    /**
     * Name of the ad network this provider stands for.
     */
    String getSdkName();
}
