package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising-id client (not served): answers the id that a
 * test or a try gave it through setAdvertisingId, a call only this stand-in has; with none given
 * it fails as a phone without Play services does.
 */
public class AdvertisingIdClient {

    private static volatile String advertisingId;

    private AdvertisingIdClient() {
    }

    /** Stand-in only: the id the next getAdvertisingIdInfo answers; null makes it fail again. */
    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    /**
     * No main-thread check here, unlike Play services, which throws IllegalStateException on the
     * main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = advertisingId;
        if (id == null) {
            throw new IOException("Google Play services not available");
        }
        return new Info(id);
    }

    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
