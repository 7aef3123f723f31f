package com.alsatec.fineadsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsatec.fineadsdk.FineAdConfigManager;
import com.alsatec.fineadsdk.callback.AdProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.sonic.SonicWebViewFragmentAdTest;

public class FineIconTest extends AppTestCase {

    @Test
    public void iconAndFloatButtonShowTheirCosImageActOnClickAndReportThroughANamedProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A local resource URI lets the image load without the network.
        String image = "android.resource://vip.earnjoy.gp/" + R.drawable.ad_congrates;
        // Configs are stored before the restart so the new start reads them from prefs. Item 9001
        // has showType 1 and 9002 has 999; the end of this test shows the first hidden once
        // clicked and the second shown again.
        activity.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).edit()
                .putString("801", "{\"id\":\"801\",\"adType\":1001,\"adItems\":[{\"id\":\"9001\",\"showType\":1,"
                        + "\"imageUrl\":\"" + image + "\",\"action\":\"https://play.google.com/store/apps/details?id=org.example.game\"}]}")
                .putString("802", "{\"id\":\"802\",\"adType\":1002,\"adItems\":[{\"id\":\"9002\",\"showType\":999,"
                        + "\"imageUrl\":\"" + image + "\",\"action\":\"https://www.example.org/offer\"}]}")
                .commit();
        // Restarts the app so it reads the configs just stored.
        SonicWebViewFragmentAdTest.newProcess(true);

        FineIcon icon = new FineIcon(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cosId, "801").build());
        FineFloatButton button = new FineFloatButton(activity);
        button.setCosId("802");
        LinearLayout content = new LinearLayout(activity);
        content.addView(icon, 96, 96);
        content.addView(button, 96, 96);
        activity.setContentView(content);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        ImageView iconImage = icon.findViewById(R.id.fine_icon_image);
        // The image loads asynchronously; waiting ensures it is shown before the click.
        waitFor("icon image", () -> iconImage.getDrawable() != null);

        List<String> actions = new ArrayList<>();
        // Records the action and the item id, so the assertion shows which cos item was clicked.
        icon.setOnCosClickListener((action, info, type) -> actions.add(action + ":" + info.fineAdId));
        icon.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=org.example.game", store.getDataString());
        assertEquals("[801:9001]", actions.toString());

        // a provider naming a report URL gets the click reported
        FineAdConfigManager.setProvider(new AdProvider() {
            public void loadImage(ImageView imageView, String imageUrl) {
            }

            public String getActionValue(Context context) {
                return "offer-page";
            }

            public String getHeadInfo(Context context) {
                return "{}";
            }

            public String getUserAgent(Context context) {
                return "earnjoy";
            }

            public String getReportUrl() {
                return backend.adsUrl();
            }
        });
        // Counts earlier reports so that only the report from this click is checked.
        int reports = backend.getUserActions().size();
        button.performClick();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.org/offer", offer.getDataString());
        // Web actions open as a browsable view intent.
        assertTrue(offer.hasCategory(Intent.CATEGORY_BROWSABLE));
        waitFor("cos report", () -> backend.getUserActions().size() == reports + 1);
        // The report carries the item id as fineAdId and the cos id as actionType.
        assertEquals(9002, backend.getUserActions().get(reports).get("fineAdId").getAsInt());
        assertEquals(802, backend.getUserActions().get(reports).get("actionType").getAsInt());

        // the next start: the clicked "until clicked" icon stays hidden, the "always" button shows
        SonicWebViewFragmentAdTest.newProcess(true);
        // Built anew after the restart, so its visibility comes from what was stored about the
        // earlier click.
        assertEquals(View.GONE, new FineIcon(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.cosId, "801").build()).getVisibility());
        FineFloatButton again = new FineFloatButton(activity);
        again.setCosId("802");
        assertEquals(View.VISIBLE, again.getVisibility());
    }

    @Test
    public void iconHidesWhenItsStoredConfigHasNoItemList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("cos_configs", Context.MODE_PRIVATE).edit()
                .putString("803", "{\"id\":\"803\",\"adType\":1001,\"adItems\":[{\"id\":\"9003\",\"showType\":999,"
                        + "\"imageUrl\":\"https://www.example.org/icon.png\"}]}")
                .putString("804", "{\"id\":\"804\",\"adType\":1001}")
                .commit();
        SonicWebViewFragmentAdTest.newProcess(true);

        // Built without attributes, so the cos id comes only from setCosId.
        FineIcon icon = new FineIcon(activity);
        icon.setCosId("803");
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.setCosId("804");
        // A config with no adItems hides the icon, even after a config that showed it.
        assertEquals(View.GONE, icon.getVisibility());
    }
}
