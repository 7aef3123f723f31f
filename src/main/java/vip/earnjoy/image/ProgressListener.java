/*
 * Callback receiving the bytes read so far, the total length and whether the body is finished.
 */
package vip.earnjoy.image;

/**
 * 下载进度监听
 */
interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
