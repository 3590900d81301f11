/*
 * Stand-in for PRDownloader (com.downloader), written for this app: downloads a URL to a file on a
 * background thread with HttpURLConnection. The bytes go to "<fileName>.temp" beside the target and
 * the file takes its own name only when complete; a paused download leaves the partial file, and the
 * next download of the same file asks the server for the rest. Listeners run on the main thread.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {

    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    /** Stops the download and keeps its partial file; does nothing for an id that is not running. */
    public static void pause(int downloadId) {
        DownloadRequest request = RUNNING.get(downloadId);
        if (request != null) {
            request.stop(DownloadRequest.PAUSED);
        }
    }

    /** Stops the download and deletes its partial file; does nothing for an id that is not running. */
    public static void cancel(int downloadId) {
        DownloadRequest request = RUNNING.get(downloadId);
        if (request != null) {
            request.stop(DownloadRequest.CANCELLED);
        }
    }

    public static void cancelAll() {
        for (DownloadRequest request : RUNNING.values()) {
            request.stop(DownloadRequest.CANCELLED);
        }
    }

    static int register(DownloadRequest request) {
        int downloadId = NEXT_ID.getAndIncrement();
        RUNNING.put(downloadId, request);
        return downloadId;
    }

    static void unregister(int downloadId) {
        RUNNING.remove(downloadId);
    }
}
