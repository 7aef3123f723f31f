/*
 * Callbacks a dialog uses to report when its ad is shown, clicked or closed.
 */
package com.alsatec.fineadsdk.ui;

import com.alsatec.fineadsdk.entities.FineAdEntity;

public interface AdDialogListener {
    void onAdClick(FineAdEntity adEntity);

    void onAdShow(FineAdEntity adEntity);

    void onAdClose(FineAdEntity adEntity);
}
