package com.google.android.gms.safetynet;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play services' SafetyNet client (not served): attest answers a compact JWS
 * ("alg":"none", empty signature) whose payload carries the nonce it was asked to sign, Base64
 * encoded as the real service does, with the calling package and a passing device verdict. An
 * empty nonce fails with an ApiException, as the real service refuses it.
 */
public class SafetyNetClient {

    private static final int DEVELOPER_ERROR = 10;

    private final Context context;

    SafetyNetClient(Context context) {
        this.context = context;
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        if (nonce == null || nonce.length == 0) {
            return Tasks.forException(new ApiException(new Status(DEVELOPER_ERROR, "empty nonce")));
        }
        try {
            JSONObject header = new JSONObject();
            header.put("alg", "none");
            JSONObject payload = new JSONObject();
            payload.put("nonce", Base64.encodeToString(nonce, Base64.NO_WRAP));
            payload.put("timestampMs", System.currentTimeMillis());
            payload.put("apkPackageName", context.getPackageName());
            payload.put("ctsProfileMatch", true);
            payload.put("basicIntegrity", true);
            String jws = encodePart(header) + "." + encodePart(payload) + ".";
            return Tasks.forResult(new SafetyNetApi.AttestationResponse(jws));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String encodePart(JSONObject part) {
        return Base64.encodeToString(part.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
