/*
 * Stand-in for OnProgressListener (com.downloader, PRDownloader), written for this app: called on the main thread with the bytes written so far.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
