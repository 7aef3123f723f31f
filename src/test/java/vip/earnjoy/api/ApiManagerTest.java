package vip.earnjoy.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.data.network.entity.SafetyNetInfo;
import vip.earnjoy.data.network.entity.SafetyServerNonce;

public class ApiManagerTest extends AppTestCase {

    @Test
    public void nonceRequestReachesTheBackendWithTheHeadInfoHeader() {
        SafetyServerNonce nonce = ApiManager.getInstance().requestSafetyNonce(new SafetyNetInfo()).toBlocking().first();

        assertTrue(nonce.getServerNonce().length() > 8);
        String head = backend.getLastHeadInfo();
        assertNotNull(head);
        assertTrue(head, head.contains("vip.earnjoy.gp"));
    }
}
