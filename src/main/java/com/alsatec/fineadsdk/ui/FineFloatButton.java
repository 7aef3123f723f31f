/*
 * A FineIcon that accepts only COS configs of type 1002 instead of 1001, and logs the image size
 * after the base layout step.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.FineAdUtils;

public class FineFloatButton extends FineIcon {

    public FineFloatButton(Context context) {
        super(context);
    }

    public FineFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getCosType() {
        // loadCosAd shows a config only if its adType equals this value, so a config of the base
        // icon's type is skipped.
        return 1002;
    }

    @Override
    public void setUpLayout(int lpWith, int lpHeight) {
        super.setUpLayout(lpWith, lpHeight);

        ViewGroup.LayoutParams lp = cosImageView.getLayoutParams();
        FineAdUtils.logError("Float setUpLayout, width:" + lp.width + ", height:" + lp.height);
    }
}
