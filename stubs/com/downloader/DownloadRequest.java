/*
 * Stand-in for DownloadRequest (com.downloader, PRDownloader), written for this app: one download of
 * a URL to dirPath/fileName, run by PRDownloader's background threads; see PRDownloader.
 */
package com.downloader;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest implements Runnable {

    static final int RUNNING = 0;
    static final int PAUSED = 1;
    static final int CANCELLED = 2;
    static final int DONE = 3;

    private static final int TIMEOUT_MILLIS = 20000;
    private static final long PROGRESS_INTERVAL_MILLIS = 100;

    /** Made by PRDownloader.download; build() gives the request. */
    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * The builder keeps only the URL, folder and file name. The library's builder also offers
         * a tag, a priority, timeouts and headers, and this stub has none of them.
         */
        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private int downloadId;
    private volatile int status = DONE;

    private DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download on a background thread and returns its id for pause and cancel. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        status = RUNNING;
        downloadId = PRDownloader.register(this);
        PRDownloader.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status == RUNNING && onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });
        PRDownloader.EXECUTOR.execute(this);
        return downloadId;
    }

    /** Ends a running download as PAUSED or CANCELLED; its transfer loop stops at the next block. */
    void stop(final int newStatus) {
        synchronized (this) {
            if (status != RUNNING) {
                return;
            }
            status = newStatus;
        }
        PRDownloader.unregister(downloadId);
        if (newStatus == CANCELLED) {
            tempFile().delete();
        }
        PRDownloader.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (newStatus == PAUSED && onPauseListener != null) {
                    onPauseListener.onPause();
                } else if (newStatus == CANCELLED && onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    private File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        File temp = tempFile();
        try {
            new File(dirPath).mkdirs();
            long written = temp.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (written > 0) {
                connection.setRequestProperty("Range", "bytes=" + written + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                // A refused range means the partial file is no use; the next try starts over.
                if (code == 416) {
                    temp.delete();
                }
                finish(new Error(true, false));
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                written = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : written + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp, written > 0);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int count;
                while (status == RUNNING && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    written += count;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MILLIS) {
                        lastReport = now;
                        reportProgress(new Progress(written, total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (status == CANCELLED) {
                temp.delete();
                return;
            }
            if (status != RUNNING) {
                return;
            }
            if (total >= 0 && written < total) {
                finish(new Error(false, true));
                return;
            }
            reportProgress(new Progress(written, total < 0 ? written : total));
            File target = new File(dirPath, fileName);
            target.delete();
            finish(temp.renameTo(target) ? null : new Error(false, false));
        } catch (IOException e) {
            if (status == CANCELLED) {
                temp.delete();
            }
            finish(new Error(false, true));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(final Progress progress) {
        PRDownloader.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (status == RUNNING && onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    /** Reports the end on the main thread, unless the download was paused or cancelled first. */
    private void finish(final Error error) {
        PRDownloader.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadRequest.this) {
                    if (status != RUNNING) {
                        return;
                    }
                    status = DONE;
                }
                PRDownloader.unregister(downloadId);
                if (onDownloadListener == null) {
                    return;
                }
                if (error == null) {
                    onDownloadListener.onDownloadComplete();
                } else {
                    onDownloadListener.onError(error);
                }
            }
        });
    }
}
