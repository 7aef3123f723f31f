package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import vip.earnjoy.image.GlideCacheModule;
import vip.earnjoy.image.GlideRequests;

/**
 * The app's own counterpart of the class Glide's annotation processor writes for an
 * AppGlideModule (the processor is not run: it would write vip.earnjoy.image's Glide API again).
 * Glide looks this class up by name. It hands Glide the options of GlideCacheModule, the
 * components of the OkHttp integration's library module and of GlideCacheModule, and a request
 * manager factory that builds GlideRequests, so that GlideApp.with can cast.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideCacheModule appGlideModule;

    /**
     * Package-private no-argument constructor: Glide finds this class by name and builds it
     * reflectively.
     */
    GeneratedAppGlideModuleImpl() {
        appGlideModule = new GlideCacheModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Order matters. GlideCacheModule registers after the OkHttp module, so its replacements
        // of the same components win.
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // When this is true, Glide also loads modules listed in the manifest, on top of those
        // registered here.
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * Nothing is excluded, so the OkHttp module's components stay in the registry.
     */
    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every request manager must be a GlideRequests, or the cast in GlideApp.with fails.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
