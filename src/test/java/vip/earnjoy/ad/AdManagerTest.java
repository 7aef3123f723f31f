package vip.earnjoy.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.ui.sonic.SonicWebViewFragmentAdTest;

public class AdManagerTest extends AppTestCase {

    @Test
    public void adConfigsAreFetchedAtStartKeptInPrefsAndReloadedOnTheNextStart() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fine_ad_new_configs", 0);
        SonicWebViewFragmentAdTest.newProcess(true);
        // Thirty configs, ids 6001 to 6030, all fetched in the single request checked below.
        waitFor("saved configs", () -> prefs.getAll().size() == 30);
        String path = "/Ads/getmoreads/6001,6002,6003,6004,6005,6006,6007,6008,6009,6010,6011,6012,6013,6014,6015,"
                + "6016,6017,6018,6019,6020,6021,6022,6023,6024,6025,6026,6027,6028,6029,6030";
        assertTrue(backend.getRequests().contains("GET " + path));
        assertTrue(backend.getLastHeadInfo(path).contains("vip.earnjoy.gp"));
        List<String> ipv4 = new ArrayList<>();
        // The reported IP must be one of this machine's non-loopback IPv4 addresses, or empty when
        // it has none.
        for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(network.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    ipv4.add(address.getHostAddress());
                }
            }
        }
        String ip = new JsonParser().parse(backend.getLastHeadInfo(path)).getAsJsonObject().get("ipAddress").getAsString();
        assertTrue(ip + " not one of " + ipv4, ipv4.isEmpty() ? ip.isEmpty() : ipv4.contains(ip));

        // the next start is offline: the configs come from the prefs alone
        int requests = backend.getRequests().size();
        // The next start is offline: the backend's request count must stay the same.
        SonicWebViewFragmentAdTest.newProcess(false);
        AdManager ads = App.getInstance().getAdManager();
        for (int id = 6001; id <= 6030; id++) {
            assertTrue(ads.hasCachedAd(String.valueOf(id)));
        }
        // 6031 lies outside the range the start fetched.
        assertFalse(ads.hasCachedAd("6031"));
        assertEquals(requests, backend.getRequests().size());
    }
}
