/*
 * Stand-in for the Mintegral ad SDK (not served): the ad choice mark of a native ad. It keeps the
 * campaign it is given and shows what the layout gives it.
 */
package com.mintegral.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mintegral.msdk.out.Campaign;

public class MTGAdChoice extends ImageView {

    private Campaign campaign;

    public MTGAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }
}
