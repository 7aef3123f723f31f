package vip.earnjoy.image;

import android.content.Context;

/**
 * The Glide Extension.
 */
public final class GlideApp {

    /**
     * Casts the request manager to the generated GlideRequests type.
     */
    public static GlideRequests getGlideRequests(Context context) {
        return (GlideRequests) b.a.a.e_2.e(context);
    }

    public static b.a.a.e_2 getRequestManager(Context context) {
        return b.a.a.e_2.b(context);
    }
}
