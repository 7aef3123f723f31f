/*
 * Tracks the state of one file download: its source URL, save path, expected size, a status code
 * and the last update time. A record starts in INIT, moves to START through start and to COMPLETED
 * through completed. update reuses a record for a new request and resets its status and progress.
 * isFinished checks the expected size against the file on disk, and isTimeout flags records left
 * incomplete for over an hour.
 */
package vip.earnjoy.download;

import base.common.log.Logger;

import java.io.File;

class DownloadInfo {
    public static final int DOWNLOAD_STATUS_INIT = 0;
    public static final int DOWNLOAD_STATUS_START = 1;
    public static final int DOWNLOAD_STATUS_PROGRESS = 2;
    public static final int DOWNLOAD_STATUS_COMPLETED = 3;
    public static final int DOWNLOAD_STATUS_PAUSED = 4;
    public static final int DOWNLOAD_STATUS_ERROR = 5;
    /**
     * The two download modes use values well apart from the status codes 0 to 5.
     */
    public static final int DOWNLOAD_TYPE_BACKGROUND = 0x65;
    public static final int DOWNLOAD_TYPE_SYSTEM = 0x66;
    String url;
    String fileName;
    int type;
    long fileSize;
    boolean isWifiRequired;
    /**
     * A value of -1 means no id has been assigned yet; completed resets a positive id to 0.
     */
    long downloadId = -1;
    int status = DOWNLOAD_STATUS_INIT;
    /**
     * Timestamp in milliseconds; a value of 0 turns off the check in isTimeout.
     */
    long updateTime;
    int progress;
    String savePath;


    public DownloadInfo(int type,String url, String savePath,String fileName, boolean isWifiRequired) {
        this.type = type;
        this.url = url;
        this.fileName = fileName;
        this.isWifiRequired = isWifiRequired;
        this.savePath = savePath;
        this.fileSize = 0;
        this.updateTime = System.currentTimeMillis();
        this.progress = 0;
    }

    public void completed(String savePath, long fileSize) {
        this.savePath = savePath;
        this.status = DOWNLOAD_STATUS_COMPLETED;
        this.fileSize = fileSize;
        // The id and update time are cleared only for a record with a positive id. With updateTime
        // at 0, isTimeout stays false even if the status later moves away from COMPLETED.
        if (this.downloadId > 0) {
            this.downloadId = 0;
            this.updateTime = 0;
        }
    }

    public boolean getIsWifiRequired() {
        return isWifiRequired;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFinished(String saveName) {
        // A null name skips this check. A different name means the record describes another file,
        // so it counts as unfinished.
        if (saveName != null && !saveName.equals(this.fileName)) {
            Logger.debug("isFinished change save name, " + this.fileName);
            return false;
        }
        File file = new File(savePath);
        Logger.info("isFinished, status: " + this.status + ", size:" + this.fileSize + ", real:" + file.length());
        // Every condition must hold. For example, fileSize 1000 with 999 bytes on disk gives
        // false, while 1000 or more bytes gives true. A fileSize of 0 always gives false.
        return this.fileSize > 0 && this.status == DOWNLOAD_STATUS_COMPLETED &&
                file.exists() && file.isFile() && file.length() >= this.fileSize;
    }

    public boolean isTimeout() {
        // Example: a STARTED record last updated 3,600,001 ms ago times out, but one updated
        // exactly 3,600,000 ms ago does not.
        return this.status != DOWNLOAD_STATUS_COMPLETED && this.updateTime > 0 &&
                (System.currentTimeMillis() - this.updateTime) > 3600 * 1000;
    }


    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime() {
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Takes an int, so sizes above Integer.MAX_VALUE must go through setFileSize, which takes a
     * long.
     */
    public void start(int fileSize) {
        this.status = DOWNLOAD_STATUS_START;
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "type=" + type +
                "savePath=" + savePath +
                ", url=" + url +
                ", fileSize=" + fileSize +
                ", downloadId=" + downloadId +
                '}';
    }

    public DownloadInfo update(String url, String savePath,String fileName, boolean isWifiRequired) {
        this.url = url;
        this.isWifiRequired = isWifiRequired;
        // Only a changed file name resets fileSize and savePath; with the same name, the old
        // values are kept. A null stored fileName throws NullPointerException here.
        if (!this.fileName.equals(fileName)) {
            this.fileName = fileName;
            this.fileSize = 0;
            this.savePath = savePath;
        }
        // Status and progress are reset in both cases, so isFinished returns false until completed
        // is called again.
        this.status = DOWNLOAD_STATUS_INIT;
        this.progress = 0;
        return this;
    }
}
