package vip.earnjoy.ui.checkin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical linear layout manager used by the quiz choice list; it adds nothing.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * The default LinearLayoutManager: vertical and not reversed.
     */
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
