package vip.earnjoy.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The Glide Extension.
 */
public final class GlideApp {

    /**
     * Casts the request manager to the generated GlideRequests type.
     */
    public static GlideRequests getGlideRequests(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static Glide getRequestManager(Context context) {
        return Glide.get(context);
    }
}
