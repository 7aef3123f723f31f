/*
 * Process-wide singleton that routes Glide's network loads through an OkHttp client whose
 * interceptor reports download progress to a Handler. setProgressHandler builds a fresh client and
 * swaps it into Glide's registry for GlideUrl-to-InputStream loads, so each call replaces the
 * previous listener. GlideUtils restores a plain OkHttp loader once its download finishes.
 */
package vip.earnjoy.image;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络下载进度管理
 */

public class GlideProgressManager {
    private static GlideProgressManager instance;
    private Context appContext;
    private GlideProgressManager(Context context) {
        // Keeps the application context, so the singleton does not hold the activity that first
        // called getInstance.
        appContext = context.getApplicationContext();
    }

    public static GlideProgressManager getInstance(Context context) {
        if(instance == null) {
            instance = new GlideProgressManager(context);
        }
        return instance;
    }


    public void setProgressHandler(final Handler handler) {
        ProgressListener listener = new ProgressListener() {

            long totalLength = 0;

            @Override
            public void onProgress(long progress, long total, boolean done) {
                if(handler != null) {
                    // Latches the first total seen; later responses with a different total return
                    // early. Example: a first body of 2,000,000 bytes fixes totalLength, and a
                    // 50,000-byte body through the same client then reports nothing.
                    if(totalLength == 0) {
                        totalLength = total;
                    }

                    if(totalLength != total) {
                        return;
                    }

                    // Message what=1, arg1 = bytes read, arg2 = total, both narrowed from long to
                    // int.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = (int) progress;
                    message.arg2 = (int) total;
                    handler.sendMessage(message);
                }
            }
        };
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
                    }

                });
        OkHttpClient okHttpClient = httpClientBuilder.build();
        Glide.get(appContext).getRegistry().replace(GlideUrl.class,
                InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
