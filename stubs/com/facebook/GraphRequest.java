package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's GraphRequest (not served). The Graph API cannot be reached
 * here: executeAsync answers at once with an empty response.
 */
public class GraphRequest {

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        // Only the callback is kept; the token, path, parameters and method are ignored.
        this.callback = callback;
    }

    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(new GraphResponse(null));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
