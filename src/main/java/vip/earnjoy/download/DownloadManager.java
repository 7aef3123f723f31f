package vip.earnjoy.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import base.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vip.earnjoy.device.DeviceInfo;
import vip.earnjoy.util.CommonUtils;

/**
 * Downloads the offered APKs into the folder CommonUtils keeps them in, either through the system
 * download service (startDownload) or on a thread of its own (preloadDownload). Each url has one
 * DownloadInfo; a download still unfinished after an hour may be started again.
 */
public class DownloadManager {

    /**
     * Guarded by the DownloadManager.class lock: the static synchronized methods and the block in
     * release.
     */
    private static DownloadManager instance;

    private final Context appContext;
    private final android.app.DownloadManager systemManager;
    /**
     * Keyed by url and guarded by this. A new start for the same url replaces the entry, and the
     * old background thread stops at its next read.
     */
    private final Map<String, DownloadInfo> downloads = new HashMap<>();
    /**
     * One thread: background downloads run one at a time, in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This is -1 when the extra is missing. onSystemDownloadComplete ignores ids of 0 or
            // less.
            long downloadId = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            onSystemDownloadComplete(downloadId);
        }
    };

    private DownloadManager(Context context) {
        // The application context, because the manager lives in a static field and must not hold
        // an Activity.
        appContext = context.getApplicationContext();
        systemManager = (android.app.DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered once per instance and unregistered in release.
        appContext.registerReceiver(completeReceiver, filter);
    }

    /**
     * Same as getInstance without the return. It only builds the manager early, and a second call
     * changes nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Stops listening for system downloads and ends the background ones; the next getInstance
     * builds a new manager.
     */
    public void release() {
        try {
            // This throws IllegalArgumentException when the receiver is already gone, for example
            // on a second release.
            appContext.unregisterReceiver(completeReceiver);
        } catch (IllegalArgumentException e) {
            Logger.w("release, receiver not registered");
        }
        synchronized (this) {
            // a background download stops at its next read once its info is gone
            downloads.clear();
        }
        // Queued downloads that have not started are dropped. Later execute calls throw, and
        // preloadDownload catches that.
        executor.shutdownNow();
        // Clears the static field only if it still points here, so releasing a stale manager never
        // drops a newer one.
        synchronized (DownloadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The path saveName has in the APK folder, or null when external storage is not available.
     */
    public String getFilePath(String saveName) {
        String dir = CommonUtils.getApkFilesDir(appContext);
        if (dir == null) {
            return null;
        }
        return dir + File.separator + saveName;
    }

    /**
     * True when the download of url finished under saveName and the whole file is still there.
     */
    public synchronized boolean isDownloaded(String url, String saveName) {
        // Only downloads this instance started are known. A finished file from before a release
        // reports false.
        DownloadInfo info = downloads.get(url);
        if (info == null) {
            return false;
        }
        // System downloads are read fresh from the system. Background ones keep what their thread
        // last recorded.
        if (info.downloadId > 0) {
            querySystemDownload(info);
        }
        return info.isFinished(saveName);
    }

    /**
     * A system download, shown in the notification bar. Nothing starts while the same url is
     * already downloaded or still running within its hour.
     */
    public synchronized void startDownload(String url, String saveName, boolean isWifiRequired) {
        String savePath = getFilePath(saveName);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(saveName) || savePath == null) {
            Logger.w("startDownload, bad download: " + saveName + ", url:" + url);
            return;
        }
        // A finished or still-running download of url ends the call here.
        if (!prepareRestart(url, saveName)) {
            return;
        }
        DownloadInfo info = new DownloadInfo(DownloadInfo.DOWNLOAD_TYPE_SYSTEM, url, savePath, saveName,
                isWifiRequired);
        // The entry goes in before enqueue. If enqueue fails, it stays with status ERROR, and the
        // next call may try again.
        downloads.put(url, info);
        // savePath and the destination set below must name the same file, since cancelDownload and
        // the size fallback read savePath.
        new File(savePath).delete();
        try {
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
            // Wi-Fi only, or Wi-Fi and mobile data.
            request.setAllowedNetworkTypes(isWifiRequired ? android.app.DownloadManager.Request.NETWORK_WIFI
                    : android.app.DownloadManager.Request.NETWORK_WIFI | android.app.DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(saveName);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalFilesDir(appContext, "apk", saveName);
            // A downloadId above 0 is what marks an entry as a system download everywhere in this
            // class.
            info.setDownloadId(systemManager.enqueue(request));
            info.setStatus(DownloadInfo.DOWNLOAD_STATUS_START);
            info.setUpdateTime();
            Logger.i("startDownload, " + info);
        } catch (Exception e) {
            // The entry keeps its place, marked ERROR, so prepareRestart lets the next start
            // through.
            Logger.w("startDownload error, " + e.getLocalizedMessage());
            info.setStatus(DownloadInfo.DOWNLOAD_STATUS_ERROR);
        }
    }

    /**
     * A background download on the manager's own thread, without notification. When isWifiRequired
     * is set it only starts while the device is on Wi-Fi.
     */
    public synchronized void preloadDownload(String url, String saveName, boolean isWifiRequired) {
        String savePath = getFilePath(saveName);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(saveName) || savePath == null) {
            Logger.w("preloadDownload, bad download: " + saveName + ", url:" + url);
            return;
        }
        // 1 is Wi-Fi in DeviceInfo's network types.
        if (isWifiRequired && DeviceInfo.getNetworkType(appContext) != 1) {
            Logger.i("preloadDownload, no wifi: " + saveName);
            return;
        }
        if (!prepareRestart(url, saveName)) {
            return;
        }
        final DownloadInfo info = new DownloadInfo(DownloadInfo.DOWNLOAD_TYPE_BACKGROUND, url, savePath,
                saveName, isWifiRequired);
        // START is set before queueing, so a download waiting behind others counts as running and
        // is not queued twice.
        info.setStatus(DownloadInfo.DOWNLOAD_STATUS_START);
        downloads.put(url, info);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runBackgroundDownload(url, info);
                }
            });
        } catch (Exception e) {
            // Reached after release, when the executor rejects new work.
            Logger.w("preloadDownload error, " + e.getLocalizedMessage());
            info.setStatus(DownloadInfo.DOWNLOAD_STATUS_ERROR);
        }
    }

    /**
     * Forgets the download of url, stops it and deletes its file.
     */
    public synchronized void cancelDownload(String url) {
        // Removing the entry is what stops a background download: isCurrent fails at its next
        // read.
        DownloadInfo info = downloads.remove(url);
        if (info == null) {
            return;
        }
        if (info.downloadId > 0) {
            systemManager.remove(info.downloadId);
        }
        new File(info.getSavePath()).delete();
        Logger.i("cancelDownload, " + info);
    }

    /**
     * False when url is already downloaded under saveName or still running within its hour;
     * otherwise stops an earlier system download of url so a new one can take its place.
     */
    private boolean prepareRestart(String url, String saveName) {
        // Callers hold the lock. Every caller is a synchronized method.
        DownloadInfo info = downloads.get(url);
        if (info == null) {
            return true;
        }
        if (info.downloadId > 0) {
            querySystemDownload(info);
        }
        if (info.isFinished(saveName)) {
            Logger.i("download finished, " + info);
            return false;
        }
        // ERROR, and any state not listed here, count as not running, so a new attempt may start.
        boolean running = info.status == DownloadInfo.DOWNLOAD_STATUS_START
                || info.status == DownloadInfo.DOWNLOAD_STATUS_PROGRESS
                || info.status == DownloadInfo.DOWNLOAD_STATUS_PAUSED;
        // A download still running past its hour is treated as stuck and replaced.
        if (running && !info.isTimeout()) {
            Logger.i("download running, " + info);
            return false;
        }
        // The old system download is removed first, so two enqueued copies never write the same
        // name.
        if (info.downloadId > 0) {
            systemManager.remove(info.downloadId);
        }
        return true;
    }

    private synchronized void onSystemDownloadComplete(long downloadId) {
        for (DownloadInfo info : downloads.values()) {
            // An id of 0 or -1 (missing extra) never matches. Ids of downloads not held here are
            // ignored.
            if (downloadId > 0 && info.downloadId == downloadId) {
                querySystemDownload(info);
                Logger.i("onSystemDownloadComplete, " + info);
                return;
            }
        }
    }

    /**
     * Copies the state of a system download into info.
     */
    private void querySystemDownload(DownloadInfo info) {
        Cursor cursor = systemManager.query(new android.app.DownloadManager.Query().setFilterById(info.downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                // removed from the system's list
                info.setStatus(DownloadInfo.DOWNLOAD_STATUS_ERROR);
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
            // STATUS_PENDING matches no branch and keeps the status set at enqueue.
            if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                long size = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // The total size column is -1 while unknown. In that case the length of the file
                // on disk is used.
                info.completed(info.getSavePath(), size > 0 ? size : new File(info.getSavePath()).length());
            } else if (status == android.app.DownloadManager.STATUS_FAILED) {
                info.setStatus(DownloadInfo.DOWNLOAD_STATUS_ERROR);
            } else if (status == android.app.DownloadManager.STATUS_PAUSED) {
                info.setStatus(DownloadInfo.DOWNLOAD_STATUS_PAUSED);
            } else if (status == android.app.DownloadManager.STATUS_RUNNING) {
                info.setStatus(DownloadInfo.DOWNLOAD_STATUS_PROGRESS);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Lets the worker thread check its entry under the lock without holding it during I/O.
     */
    private synchronized boolean isCurrent(String url, DownloadInfo info) {
        return downloads.get(url) == info;
    }

    /**
     * Runs on the executor thread. The lock is taken only around the short state updates, never
     * around network or disk I/O, so callers on the UI thread are not blocked.
     */
    private void runBackgroundDownload(String url, DownloadInfo info) {
        File file = new File(info.getSavePath());
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 30 seconds each. A stalled server ends in a timeout and status ERROR.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.connect();
            // HttpURLConnection does not follow a redirect between http and https, so such a url
            // ends here as an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length. Progress then stays unset, and the
            // completeness check below is skipped.
            int length = connection.getContentLength();
            synchronized (this) {
                // Cancelled or replaced while connecting: leave without touching the status or the
                // file, which may now belong to a newer download.
                if (downloads.get(url) != info) {
                    return;
                }
                info.start(length);
                info.setUpdateTime();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            input = connection.getInputStream();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            while ((count = input.read(buffer)) != -1) {
                // Checked before every write, so a cancelled download stops within one 8 KB
                // buffer.
                if (!isCurrent(url, info)) {
                    Logger.i("preloadDownload stopped, " + info);
                    return;
                }
                output.write(buffer, 0, count);
                total += count;
                synchronized (this) {
                    info.setStatus(DownloadInfo.DOWNLOAD_STATUS_PROGRESS);
                    if (length > 0) {
                        // A long product avoids overflow. 4,096 of 8,192 bytes gives 4,096 * 100 /
                        // 8,192 = 50. 30,000,000 * 100 would already pass the int range.
                        info.progress = (int) (total * 100 / length);
                    }
                }
            }
            // Closed before the download is marked finished, so the file is complete on disk. The
            // null keeps finally from closing it again.
            output.close();
            output = null;
            // With an unknown length, a stream cut short is taken as finished.
            if (length > 0 && total < length) {
                throw new IOException("incomplete, " + total + " of " + length);
            }
            synchronized (this) {
                // A replaced entry is left alone, and the newer download keeps its own state.
                if (downloads.get(url) == info) {
                    info.completed(info.getSavePath(), total);
                    Logger.i("preloadDownload finished, " + info);
                }
            }
        } catch (Exception e) {
            Logger.w("preloadDownload error, " + e.getLocalizedMessage());
            synchronized (this) {
                // The file is deleted only while this entry is current, because a newer download
                // may be writing the same path.
                if (downloads.get(url) == info) {
                    info.setStatus(DownloadInfo.DOWNLOAD_STATUS_ERROR);
                    file.delete();
                }
            }
        } finally {
            // Close errors are ignored; the outcome is already recorded.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
