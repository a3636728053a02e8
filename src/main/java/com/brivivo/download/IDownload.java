/*
 * Contract for carrying out a DownloadTask and reporting its outcome to a monitor.
 */
package com.brivivo.download;

public interface IDownload {
    public void download(DownloadTask task, IDownloadMonitor monitor);
}
