package com.cyvizo.pet.network;

import okhttp3.ResponseBody;

/**
 * The download body of ModelDownloader: download.ProgressResponseBody reporting each read to the
 * downloader's DownloadProgressReporter.
 */
public final class ProgressResponseBody extends download.ProgressResponseBody {

    public ProgressResponseBody(ResponseBody wrappedBody, DownloadProgressReporter reporter) {
        super(wrappedBody, reporter::reportProgress);
    }
}
