package vip.earnjoy.image;

import android.content.Context;

import b.a.a.q.a_2;

import java.io.File;

/**
 * Configuring cache for Glide
 */
public class GlideCacheModule extends a_2 {

    /**
     * Disk cache of 50 MiB (52428800 bytes) in "image-cache" under the external cache dir.
     */
    @Override
    public void a(Context context, b.a.a.f builder) {
        super.a(context, builder);
        b.a.a.p.o.y.d_2 factory = new b.a.a.p.o.y.d_2(getImageCacheDir(context).getAbsolutePath(), 50 * 1024 * 1024);
        builder.a(factory);
    }

    /**
     * getExternalCacheDir can be null if storage is missing.
     */
    public static File getImageCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "image-cache");
    }

    /**
     * Returning false turns off manifest module parsing.
     */
    @Override
    public boolean a() {
        return false;
    }
}
