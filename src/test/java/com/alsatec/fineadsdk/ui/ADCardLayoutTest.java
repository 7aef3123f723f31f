package com.alsatec.fineadsdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.sonic.SonicWebViewFragmentAdTest;

public class ADCardLayoutTest extends AppTestCase {

    @After
    public void tearDown() {
        MtgNativeHandler.serve("3600102");
    }

    @Test
    public void cardMadeInCodeShowsAMintegralAd() throws Exception {
        SonicWebViewFragmentAdTest.newProcess(true);
        // The card looks up the config for 6001, so the configs must be loaded before the card is
        // asked for it.
        waitFor("ad configs", () -> App.getInstance().getAdManager().hasCachedAd("6001"));
        MtgNativeHandler.serve("3600102", new Campaign("c1", "org.example.app1", "App 1", "An app", "", "", "Install"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        ADCardLayout card = new ADCardLayout(activity);
        activity.setContentView(card);
        card.setFineAdId("6001");
        // The ad arrives asynchronously; the card shows it as its only child.
        waitFor("card ad", () -> card.getChildCount() == 1);
        assertEquals("App 1", ((TextView) card.findViewById(R.id.ad_title_mintegral)).getText().toString());
    }
}
