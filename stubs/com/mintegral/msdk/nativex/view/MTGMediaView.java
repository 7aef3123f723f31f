/*
 * Stand-in for the Mintegral ad SDK (not served): the media view of a native ad. It keeps the
 * campaign it is given and plays nothing.
 */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends FrameLayout {

    private Campaign campaign;

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
    }
}
