/*
 * RequestBuilder subclass whose overrides return GlideRequest, so load, apply and listener calls
 * chain without losing the type. GlideRequests.as creates instances, and the constructors are
 * package-private.
 */
package vip.earnjoy.image;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * The Request Extension.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copy constructor: a new builder for transcodeClass that takes its state from other.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    GlideRequest(@NonNull Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @Override
    @NonNull
    @CheckResult
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Used when a request should produce the downloaded File rather than a decoded image; it
        // applies the inherited DOWNLOAD_ONLY_OPTIONS to a File-typed copy.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // apply, listener and the String and Object loads return this rather than the parent's
        // result, so chaining continues on this builder.
        super.apply(options);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        super.listener(requestListener);
        return this;
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        super.load(model);
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String model) {
        super.load(model);
        return this;
    }

    /**
     * Loads a resource id.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Integer resourceId) {
        // Unlike the other load overloads, this one casts the parent's result instead of returning
        // this.
        return  (GlideRequest<TranscodeType>) super.load(resourceId);
    }

}
