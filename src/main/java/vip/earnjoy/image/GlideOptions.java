package vip.earnjoy.image;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import b.a.a.p.m;

/**
 * The Options Extension.
 */
@SuppressWarnings("deprecation")
public final class GlideOptions extends b.a.a.s.f implements Cloneable {
    @Override
    @NonNull
    @CheckResult
    public final GlideOptions A() {
        // Calls super for its side effect, then returns this object cast to the subtype.
        super.A();
        return (GlideOptions) this;
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions B() {
        return (GlideOptions) super.B();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions C() {
        return (GlideOptions) super.C();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions D() {
        return (GlideOptions) super.D();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions b(@NonNull m<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.a(sizeMultiplier);
    }

    /**
     * The clone keeps the subtype, so callers can go on chaining typed calls.
     */
    @Override
    @NonNull
    @CheckResult
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull m<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final <Y> GlideOptions a(@NonNull Class<Y> resourceClass, @NonNull m<Y> transformation) {
        return (GlideOptions) super.a(resourceClass, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull b.a.a.p.o.h strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull b.a.a.s.f requestOptions) {
        // Merges another options object into this one; GlideRequests uses it to wrap plain
        // options.
        return (GlideOptions) super.a(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull b.a.a.i priority) {
        return (GlideOptions) super.a(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(boolean value) {
        return (GlideOptions) super.a(value);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.a(overrideWidth, overrideHeight);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull b.a.a.p.h signature) {
        return (GlideOptions) super.a(signature);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> GlideOptions a(@NonNull b.a.a.p.i<T> option, @NonNull T value) {
        return (GlideOptions) super.a(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull Class<?> clazz) {
        return (GlideOptions) super.a(clazz);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull b.a.a.p.q.c.k strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@DrawableRes int resourceId) {
        return (GlideOptions) super.a(resourceId);
    }

    /**
     * Each override only narrows the return type; the behaviour is that of the base class.
     */
    @NonNull
    @Override
    public final GlideOptions a() {
        return (GlideOptions) super.a();
    }

}
