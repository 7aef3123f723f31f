/*
 * RequestOptions subclass whose overrides only narrow the return type to GlideOptions, so chained
 * option calls keep this type. Each method delegates to RequestOptions and casts the result. The
 * cast holds while the parent returns this object or a copy made through clone(), which is typed
 * GlideOptions here. The class and every override are final, and GlideRequests converts any other
 * default options into this type.
 */
package vip.earnjoy.image;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Options Extension.
 */
@SuppressWarnings("deprecation")
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * The optional variants apply a transformation only to resource types it supports and skip the
     * rest, while transform() requires support.
     */
    @Override
    @NonNull
    @CheckResult
    public final GlideOptions optionalCenterCrop() {
        // Calls super for its side effect, then returns this object.
        super.optionalCenterCrop();
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions dontTransform() {
        // Clears the transformations set so far.
        return (GlideOptions) super.dontTransform();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The value must lie in 0.0..1.0; 0.5 loads at half the target size, so a 400x300 target
        // decodes as 200x150.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions clone() {
        // Typed as GlideOptions so that parent code cloning these options keeps the subclass,
        // which the casts in the other methods rely on.
        return (GlideOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final <Y> GlideOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses what is written to the disk cache: the source data, the decoded resource, both
        // or neither.
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options onto this one; values set there take precedence.
        return (GlideOptions) super.apply(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions skipMemoryCache(boolean value) {
        return (GlideOptions) super.skipMemoryCache(value);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions override(int overrideWidth, int overrideHeight) {
        // Pixel size to decode to instead of the target's measured size.
        return (GlideOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions signature(@NonNull Key signature) {
        // Adds a Key to the cache key, so a changed signature misses entries cached under the old
        // one.
        return (GlideOptions) super.signature(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions decode(@NonNull Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public final GlideOptions lock() {
        // After lock(), changes need a clone() first; lock itself returns this object typed as
        // GlideOptions.
        return (GlideOptions) super.lock();
    }

}
