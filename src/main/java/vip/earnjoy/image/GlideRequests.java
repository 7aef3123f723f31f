package vip.earnjoy.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The Requests Extension.
 */
public class GlideRequests extends b.a.a.l {
    public GlideRequests(@NonNull b.a.a.e_2 glide, com.bumptech.glide.manager.h requestTracker, com.bumptech.glide.manager.l treeNode) {
        super(glide, requestTracker, treeNode);
    }


    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(this.a, this, resourceClass);
    }

    /**
     * Wraps plain options in GlideOptions, so later casts to GlideOptions don't fail.
     */
    @Override
    protected void a(@NonNull b.a.a.s.f requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideOptions().a(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> b() {
        return (GlideRequest<Bitmap>) super.b();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> c() {
        return (GlideRequest<Drawable>) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<b.a.a.p.q.g.c_2> d() {
        return (GlideRequest<b.a.a.p.q.g.c_2>) super.d();
    }

    /**
     * Loads any kind of model as a Drawable request.
     */
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadAny(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

}
