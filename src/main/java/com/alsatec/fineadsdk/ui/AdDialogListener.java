package com.alsatec.fineadsdk.ui;

import com.alsatec.fineadsdk.entities.FineAdEntity;

/**
 * Receives show and click events for ads displayed in the dialog.
 */
public interface AdDialogListener {
    void onAdClick(FineAdEntity addEntity);

    void onAdShow(FineAdEntity addEntity);

    void onAdClose(FineAdEntity addEntity);
}
