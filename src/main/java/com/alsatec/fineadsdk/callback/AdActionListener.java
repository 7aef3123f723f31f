package com.alsatec.fineadsdk.callback;

import com.alsatec.fineadsdk.entities.FineCOSInfo;

/**
 * One callback per user action; userActionType and cosId are passed through as given.
 */
@SuppressWarnings({"SameParameterValue", "unused"})
public interface AdActionListener {

    /**
     * reports a user action on an ad
     */
    void onAction(String cosId, FineCOSInfo cosInfo, int userActionType);
}
