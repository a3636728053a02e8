/*
 * Contract for moving a request's response to a destination with a chosen buffer size, reporting
 * progress, errors and a completion status through a monitor.
 */
package com.brivivo.download;

public interface IDataTransfer {
    void setRequest(WebRequest request);

    void setDataBuffer(int bufferSize);

    void setDestPath(String path);
    
    void transfer();

    void setMonitor(IDataTransferMonitor monitor);

    interface IDataTransferMonitor {

        void progress(long pos, long total);

        void error(int errCode);

        void completed(int status, Object... objs);

    }

}
