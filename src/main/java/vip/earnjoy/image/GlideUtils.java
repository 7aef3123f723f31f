/*
 * Image helpers built on GlideApp: showing a bundled GIF in an ImageView, downloading a URL to the
 * external cache with a progress dialog, and preloading a full bitmap into Glide's caches. The
 * download blocks on Glide's Future on an RxJava io thread, copies the cached file to a named
 * file, and reports back on the main thread. Meanwhile GlideProgressManager feeds byte counts to
 * the dialog. Callers must be on a thread with a Looper, normally the main thread, because the
 * dialog and the progress Handler are created there.
 */
package vip.earnjoy.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import base.common.log.Logger;

import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vip.earnjoy.util.CommonUtils;

public class GlideUtils {

    public static void loadLocalGif(Context context, ImageView imageView, @DrawableRes int imageFile) {
        Logger.d("loadLocalGif imageFile:" + imageFile);
        GlideApp.with(context).asGif().load(imageFile).into(imageView);
    }

    /**
     * successAction receives the copied File and errorAction the failure, both on the main thread
     * and both optional; the dialog is dismissed before either runs.
     */
    public static void saveMediaWithProgressDialog(final Context context, final String url,
                                                   final String urlMd5,
                                                   Action1<File> successAction,
                                                   Action1<Throwable> errorAction) {
        final RoundProgressDialog dialog = new RoundProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);

        // 点击退出按钮之后调用
        final Subscription subscription = Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                // downloadOnly yields the file Glide keeps in its disk cache, not a decoded image.
                // Integer.MIN_VALUE for width and height is Glide's SIZE_ORIGINAL, so nothing is
                // resized.
                Future<File> future = GlideApp.with(context).downloadOnly().load(url).listener(new RequestListener<File>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Whether the load fails or succeeds, the GlideUrl loader is reset to a
                        // plain OkHttp factory, which drops the progress interceptor from later
                        // loads.
                        GlideApp.get(context).getRegistry()
                                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        GlideApp.get(context).getRegistry()
                                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
                        return false;
                    }
                }).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);

                try {

                    File targetFile;
                    // get() blocks this io thread until Glide has the file; a failed load surfaces
                    // here as an exception and goes to onError.
                    File cacheFile = future.get();
                    String fileName = CommonUtils.getFileName(url);
                    File fileDir = new File(CommonUtils.getExternalCacheDirPath(context));
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    // The destination is the external cache directory plus the name
                    // CommonUtils.getFileName gives for the URL.
                    targetFile = new File(CommonUtils.getExternalCacheDirPath(context) + "/" + fileName);

                    Logger.i("saveMediaWithProgressDialog, fileName:" + cacheFile.getAbsolutePath() + ", targetFile:" + targetFile.getAbsolutePath());
                    CommonUtils.copyFile(cacheFile.getAbsolutePath(), targetFile.getAbsolutePath());
                    // The copy is judged by its result: a missing or empty target becomes a "copy
                    // error" failure.
                    if (targetFile.exists() && targetFile.length() > 0) {
                        subscriber.onNext(targetFile);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Throwable("copy error"));
                    }
                } catch (Exception e) {
                    Logger.i("Exception:" + e);
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {

                    // Nothing to do here: onNext has already dismissed the dialog and delivered
                    // the file.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("saveMediaWithProgressDialog onError:" + e);
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        if(errorAction != null) {
                            errorAction.call(e);
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        Logger.d(" saveMediaWithProgressDialog onNext: " + file.getAbsolutePath());
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        if(successAction != null) {
                            successAction.call(file);
                        }
                    }
                });

        // Back press unsubscribes, so onNext and onError no longer reach this observer and neither
        // action runs.
        dialog.setBackPressListener(new RoundProgressDialog.BackPressListener() {
            @Override
            public void onBackPressed() {
                Logger.d("onCancelProgress");
                subscription.unsubscribe();
            }
        });
        dialog.show();

        // new Handler() binds to the calling thread's Looper, so progress messages are handled on
        // that thread.
        GlideProgressManager.getInstance(context).setProgressHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if(dialog != null) {
                    // Percent of bytes received. The 100L makes the product long, so large files
                    // do not overflow int. Example: 1,500,000 of 6,000,000 bytes gives 150,000,000
                    // / 6,000,000 = 25.
                    dialog.setProgress((int) (msg.arg1 * 100L / msg.arg2));
                }
            }
        });
    }

    /**
     * 下载原图
     */
    public static void preloadSourceBitmap(final Context context, final String url, final PreloadCallback callback, Priority priority) {
        // Fetches the image into Glide's caches without a view. The callback, if given, receives
        // the URL, so one callback can serve several preloads.
        Logger.d("preloadSourceBitmap url:" + url);

        // DiskCacheStrategy.RESOURCE stores the decoded bitmap rather than the source bytes, and
        // the priority orders this load against others in the queue.
        GlideApp.with(context).asBitmap().load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).priority(priority)).listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if(callback != null) {
                    callback.onLoadFailed(url);
                }
                Logger.w("preloadSourceBitmap, onLoadFailed:" + url);
                // Returning false keeps Glide's own handling; the callback only observes the
                // result.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if(callback != null) {
                    callback.onResourceReady(url, resource);
                }
                Logger.w("preloadSourceBitmap, onResourceReady:" + url);
                return false;
            }
        }).preload();
    }


    /**
     * Receives the URL passed to preloadSourceBitmap; on success, object is the loaded Bitmap.
     */
    public interface PreloadCallback {
        void onLoadFailed(String url);
        void onResourceReady(String url, Object object);
    }

}
