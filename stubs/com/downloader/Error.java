/*
 * Stand-in for Error (com.downloader, PRDownloader), written for this app: why a download failed: an HTTP error status from the server, or a connection or file error.
 */
package com.downloader;

public class Error {

    private final boolean serverError;
    private final boolean connectionError;

    Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }
}
