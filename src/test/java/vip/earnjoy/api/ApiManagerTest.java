package vip.earnjoy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;
import rx.observers.TestSubscriber;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.data.network.entity.BaseUserVo;
import vip.earnjoy.data.network.entity.SafetyNetInfo;
import vip.earnjoy.data.network.entity.SafetyServerNonce;
import vip.earnjoy.data.network.entity.ServerResponse;

public class ApiManagerTest extends AppTestCase {

    @Test
    public void nonceRequestReachesTheBackendWithTheHeadInfoHeader() {
        SafetyServerNonce nonce = ApiManager.getInstance().requestSafetyNonce(new SafetyNetInfo()).toBlocking().first();

        assertTrue(nonce.getServerNonce().length() > 8);
        String head = backend.getLastHeadInfo();
        assertNotNull(head);
        assertTrue(head, head.contains("vip.earnjoy.gp"));
    }

    @Test
    public void httpErrorFromTheServerReachesTheSubscribersOnError() {
        ApiManager api = App.getInstance().getDataManager();
        assertEquals("SUCCESS", api.checkIn(new BaseUserVo("api-error-path")).toBlocking().first().getStatus());

        TestSubscriber<ServerResponse> again = new TestSubscriber<>();
        api.checkIn(new BaseUserVo("api-error-path")).subscribe(again);

        again.awaitTerminalEvent(10, TimeUnit.SECONDS);
        again.assertNoValues();
        assertEquals(409, ((HttpException) again.getOnErrorEvents().get(0)).code());
    }
}
