/*
 * Callbacks for a download's byte progress, errors and final status, each with optional extra
 * values.
 */
package com.brivivo.download;

public interface IDownloadMonitor {
    public void progress(long pos, long total);

    public void error(int errCode, Object... objs);

    public void completed(int status, Object... objs);
}
