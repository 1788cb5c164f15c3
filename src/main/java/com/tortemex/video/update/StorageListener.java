/*
 * Declares callbacks that report each outcome of a download's storage and connection checks, from
 * start through mount, space, size and file-creation failures.
 */
package com.tortemex.video.update;

interface StorageListener {
    void onStartPre();

    void onNotDownload(String url);

    void onAlreadyDownload(String filePath);

    void onStorageNotMount(final String sdcardPath);

    void onFileSizeError();

    void onStorageNotEnough(long fileSize, long availableSize);

    void onDownloadUrlConnectError(String url);

    void onCreateFailed(String filePath);

    void onDownloadNotFinished(String filePath);
}
