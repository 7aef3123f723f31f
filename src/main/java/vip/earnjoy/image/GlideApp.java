/*
 * Static shortcuts into Glide. with() casts the manager Glide returns to GlideRequests, which
 * throws ClassCastException if Glide hands back another type.
 */
package vip.earnjoy.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The Glide Extension.
 */
public final class GlideApp {

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }
}
