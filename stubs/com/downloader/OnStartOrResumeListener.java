/*
 * Stand-in for OnStartOrResumeListener (com.downloader, PRDownloader), written for this app: called on the main thread when a download starts.
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
