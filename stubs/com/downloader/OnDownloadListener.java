/*
 * Stand-in for OnDownloadListener (com.downloader, PRDownloader), written for this app: called on the main thread when a download ends with the file in place, or fails.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
