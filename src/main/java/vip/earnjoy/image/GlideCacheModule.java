/*
 * App-wide Glide module that turns off manifest module parsing and sets the disk cache to a 50 MiB
 * LRU cache under the external cache directory.
 */
package vip.earnjoy.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

/**
 * Configuring cache for Glide
 */
public class GlideCacheModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 50 * 1024 * 1024 = 52,428,800 bytes; the least recently used entries are evicted once
        // that size is exceeded.
        DiskLruCacheFactory factory = new DiskLruCacheFactory(getImageCacheDir(context).getAbsolutePath(), 50 * 1024 * 1024);
        builder.setDiskCache(factory);
    }

    public static File getImageCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "image-cache");
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
