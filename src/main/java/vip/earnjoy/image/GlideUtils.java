package vip.earnjoy.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import b.a.a.p.o.o;
import b.c.a.a_2;

import e.m.b_2;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Future;

import vip.earnjoy.util.CommonUtils;

/**
 * Image loading and saving helpers built on Glide.
 */
public class GlideUtils {

    public static void loadLocalGif(Context context, ImageView imageView, @DrawableRes int imageFile) {
        a_2.b("loadLocalGif imageFile:" + imageFile);
        GlideApp.getGlideRequests(context).d().loadFromResourceId(imageFile).a(imageView);
    }

    /**
     * Downloads url behind a modal progress dialog, copies the cached file into the external cache
     * dir, and reports the result on the main thread. urlMd5 is not used.
     */
    public static void saveMediaWithProgressDialog(final Context context, final String url,
                                                   final String urlMd5,
                                                   b_2<File> successAction,
                                                   b_2<Throwable> errorAction) {
        final RoundProgressDialog dialog = new RoundProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);

        // 点击退出按钮之后调用
        final e.j subscription = e.c_2.a(new e.c_2.a_2<File>() {
            @Override
            public void call(final e.i<? super File> subscriber) {
                // Both listener paths put back the default OkHttp loader, undoing the
                // progress-reporting client set further down.
                Future<File> future = GlideApp.getGlideRequests(context).loadAny(url).a(new b.a.a.s.e_2<Drawable>() {

                    @Override
                    public boolean a(o e, Object model, b.a.a.s.j.i<Drawable> target, boolean isFirstResource) {
                        GlideApp.getRequestManager(context).g()
                                .b(b.a.a.p.p.g.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.c_2.a_2());
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, b.a.a.s.j.i<Drawable> target, b.a.a.p.a_2 dataSource, boolean isFirstResource) {
                        GlideApp.getRequestManager(context).g()
                                .b(b.a.a.p.p.g.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.c_2.a_2());
                        return false;
                    }
                }).a(Integer.MIN_VALUE, Integer.MIN_VALUE);

                try {

                    File targetFile;
                    File cacheFile = future.get();
                    String fileName = CommonUtils.getFileName(url);
                    File fileDir = new File(CommonUtils.getExternalCacheDirPath(context));
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    targetFile = new File(CommonUtils.getExternalCacheDirPath(context) + "/" + fileName);

                    a_2.c("saveMediaWithProgressDialog, fileName:" + cacheFile.getAbsolutePath() + ", targetFile:" + targetFile.getAbsolutePath());
                    CommonUtils.copyFile(cacheFile.getAbsolutePath(), targetFile.getAbsolutePath());
                    // An empty or missing copy counts as an error.
                    if (targetFile.exists() && targetFile.length() > 0) {
                        subscriber.onNext(targetFile);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Throwable("copy error"));
                    }
                } catch (Exception e) {
                    a_2.c("Exception:" + e);
                    subscriber.onError(e);
                }
            }
        })
                .b(e.q.a_2.b())
                .a(e.k.b.a_2.a())
                .a(new e.d_2<File>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        a_2.c("saveMediaWithProgressDialog onError:" + e);
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        if(errorAction != null) {
                            errorAction.call(e);
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        a_2.b(" saveMediaWithProgressDialog onNext: " + file.getAbsolutePath());
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        if(successAction != null) {
                            successAction.call(file);
                        }
                    }
                });

        // Back press cancels the work by unsubscribing, and no callback fires after that.
        dialog.setBackPressListener(new BackPressListener() {
            @Override
            public void onCancelProgress() {
                a_2.b("onCancelProgress");
                subscription.unsubscribe();
            }
        });
        dialog.show();

        // Progress is shown as a percent, e.g. 512 of 2048 gives 25; a total of 0 would throw a
        // divide-by-zero.
        GlideProgressManager.getInstance(context).setProgressHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if(dialog != null) {
                    dialog.setProgress(msg.arg1 * 100 / msg.arg2);
                }
            }
        });
    }

    /**
     * 下载原图
     */
    public static void preloadSourceBitmap(final Context context, final String url, final PreloadCallback callback, b.a.a.i priority) {
        a_2.b("preloadSourceBitmap url:" + url);

        GlideApp.getGlideRequests(context).b().a(url).a(b.a.a.s.f.b(b.a.a.p.o.h.d).a(priority)).a(new b.a.a.s.e_2<Bitmap>() {

            @Override
            public boolean a(o e, Object model, b.a.a.s.j.i<Bitmap> target, boolean isFirstResource) {
                if(callback != null) {
                    callback.onLoadFailed(url);
                }
                a_2.d("preloadSourceBitmap, onLoadFailed:" + url);
                return false;
            }

            @Override
            public boolean a(Bitmap resource, Object model, b.a.a.s.j.i<Bitmap> target, b.a.a.p.a_2 dataSource, boolean isFirstResource) {
                if(callback != null) {
                    callback.onResourceReady(url, resource);
                }
                a_2.d("preloadSourceBitmap, onResourceReady:" + url);
                return false;
            }
        }).c();
    }


    public interface PreloadCallback {
        void onLoadFailed(String url);
        void onResourceReady(String url, Object object);
    }

}
