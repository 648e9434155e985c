package com.talnelix;

/**
 * Told by a FileDownloader, on its worker thread, when its status (0 idle, 1 downloading, 2 error,
 * 3 complete) changes and when its percentage progress moves.
 */
public interface FileDownloaderListener
{
    void onDownloadStatusChange(int status, FileDownloader downloader);

    void onProgressUpdate(int percent, FileDownloader downloader);
}
