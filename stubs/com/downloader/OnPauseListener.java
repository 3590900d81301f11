/*
 * Stand-in for OnPauseListener (com.downloader, PRDownloader), written for this app: called on the main thread when a download is paused.
 */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
