package com.alsatec.fineadsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.mintegral.MIntegralAdEntity;
import com.mintegral.msdk.out.Campaign;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;

public class ImageAdDialogFragmentTest extends AppTestCase {

    /** A dialog with layouts of its own, as the layout hooks allow. */
    public static class OwnLayoutDialog extends ImageAdDialogFragment {
        /**
         * Only this layout hook is overridden; the other layouts stay as the base class sets them.
         */
        @Override
        public int getMintegralDarkLayout() {
            return R.layout.fine_ad_feed_list_mintegral;
        }
    }

    @Test
    public void dialogHasNoTitleAreaInAHostWhoseDialogsHaveTitles() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme must be set before setup creates the activity; in this theme dialogs have a
        // title area.
        controller.get().setTheme(android.R.style.Theme_Material_Light);
        FragmentActivity activity = controller.setup().get();
        ImageAdDialogFragment dialog = ImageAdDialogFragment.newInstance("6999", null, null, 0, null);
        dialog.show(activity.getSupportFragmentManager(), "ads");
        // show() commits asynchronously, so the main looper must run before the dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }

    @Test
    public void subclassShowsAfterTheHostSavedItsState() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // After onSaveInstanceState, a plain fragment commit throws IllegalStateException; this
        // test expects show() on the subclass to succeed anyway.
        controller.pause().saveInstanceState(new Bundle());
        FragmentManager manager = controller.get().getSupportFragmentManager();
        new OwnLayoutDialog().show(manager, "ads");
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.findFragmentByTag("ads") instanceof OwnLayoutDialog);
    }

    @Test
    public void entityDialogKeepsItsAdAndListenerWhenRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> closed = new ArrayList<>();
        // A Mintegral campaign wrapped as an entity, so the card uses the Mintegral layout checked
        // below.
        FineAdEntity ad = new MIntegralAdEntity<>(new Campaign("c1", "org.example.app1", "App 1", "An app", "", "", "Install"));
        ImageAdDialogFragment.newInstance(ad, "Hi", "Well done", 0, true, new AdDialogListener() {
            public void onAdClick(FineAdEntity adEntity) {
            }

            public void onAdShow(FineAdEntity adEntity) {
            }

            public void onAdClose(FineAdEntity adEntity) {
                closed.add(((Campaign) adEntity.oriEntity).getAppName());
            }
        }).show(controller.get().getSupportFragmentManager(), "ads");
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation destroys and rebuilds the activity and restores the fragment from saved
        // state, so the ad and listener must survive without newInstance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ImageAdDialogFragment dialog = (ImageAdDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ads");
        assertTrue(dialog.getDialog().isShowing());
        ViewGroup card = dialog.getView().findViewById(R.id.ad_layout);
        assertEquals("App 1", ((TextView) card.findViewById(R.id.ad_title_mintegral)).getText().toString());
        // Lets four seconds of posted main-looper work run before the close click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        dialog.getView().findViewById(R.id.dialog_ad_close).performClick();
        // The listener given before recreation is the one notified on close.
        assertEquals("[App 1]", closed.toString());
    }
}
