package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served): only a connection state;
 * connecting succeeds at once, since there is no Play services process to reach.
 */
public class GoogleApiClient {

    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
    }

    public void reconnect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
