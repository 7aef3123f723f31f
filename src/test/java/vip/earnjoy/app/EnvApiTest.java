package vip.earnjoy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.app.entity.AppVersionInfo;

public class EnvApiTest extends AppTestCase {

    /** App.onCreate's AppLifecycle.init fetches the check list; the app keeps its update info. */
    @Test
    public void startFetchesTheCheckListWithTheHeadInfoAndKeepsItsVersionInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the singleton outlives the test's process; drop it so init starts as in a new process
        Field instance = AppLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        AppLifecycle.init(context);

        waitFor("the check list", () -> AppLifecycle.getInstance(context).getVersionInfo() != null);
        AppVersionInfo info = AppLifecycle.getInstance(context).getVersionInfo();
        assertEquals(backend.getData().getAsJsonObject("checkLists").getAsJsonObject("vip.earnjoy.gp")
                .getAsJsonObject("appVersionInfo").get("latestVersionCode").getAsInt(), (int) info.getLatestVersionCode());
        assertEquals(backend.apkUrl(), info.getDownloadUrl());
        String head = backend.getLastHeadInfo("/api/1/check/list");
        assertTrue(head, head.contains("\"packageName\":\"vip.earnjoy.gp\""));
    }
}
