/*
 * Stand-in for OnCancelListener (com.downloader, PRDownloader), written for this app: called on the main thread when a download is cancelled.
 */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
