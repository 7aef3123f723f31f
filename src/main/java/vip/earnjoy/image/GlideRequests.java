/*
 * RequestManager subclass that makes every request it creates a GlideRequest and every default
 * options object a GlideOptions. GlideApp.with returns it, and GlideUtils builds its loads from
 * it.
 */
package vip.earnjoy.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Requests Extension.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The as*() and load methods below cast the parent's result to GlideRequest. Those casts
        // hold when the parent creates requests through as(), which this override answers with a
        // GlideRequest.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Either branch stores a GlideOptions: plain RequestOptions are copied onto a fresh
        // GlideOptions with apply, so code reading the defaults can rely on the subclass.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * Loads any kind of model as a Drawable request.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Whatever the model type, the result is typed for Drawable; use asBitmap or asGif first
        // for other types.
        return (GlideRequest<Drawable>) super.load(model);
    }

}
