package vip.earnjoy.image;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * The Request Extension.
 */
public class GlideRequest<TranscodeType> extends b.a.a.k<TranscodeType> implements Cloneable {
    GlideRequest(Class<TranscodeType> transcodeClass, b.a.a.k<?> other) {
        super(transcodeClass, other);
    }

    GlideRequest(@NonNull b.a.a.e_2 glide, b.a.a.l requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }


    @Override
    @NonNull
    @CheckResult
    protected GlideRequest<File> a() {
        // Download-only request that yields a File, with fixed base options.
        return new GlideRequest<>(File.class, this).a(b.a.a.k.o);
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * Changes this builder in place and returns it, unlike the option overrides that cast super's
     * result.
     */
    @Override
    public GlideRequest<TranscodeType> a(@NonNull b.a.a.s.f options) {
        super.a(options);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> a(@Nullable b.a.a.s.e_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> a(@Nullable Object model) {
        super.a(model);
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable String model) {
        super.a(model);
        return this;
    }

    /**
     * Extra name for loading a resource id, kept apart from the other overloads.
     */
    @NonNull
    public GlideRequest<TranscodeType> loadFromResourceId(@Nullable Integer resourceId) {
        return  (GlideRequest<TranscodeType>) super.a(resourceId);
    }

}
