/*
 * Copies a WebRequest's response stream into a local file in fixed-size chunks. Progress is
 * reported as running byte counts against the size in the BaiduFileInfo. A single completed status
 * follows: 0 on success, -1 on any I/O failure. The request, destination, buffer size and monitor
 * are set before transfer is called.
 */
package com.brivivo.download;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataTransfer implements IDataTransfer {
    private WebRequest mRequest = null;
    private String mDestPath = "";
    private IDataTransferMonitor mMonitor = null;
    /**
     * Bytes per read; a size of 0 makes every read return 0 and ends the copy at once.
     */
    private int mBufferSize = 1024;
    private BaiduFileInfo mFileInfo = null;

    /**
     * This constructor leaves mFileInfo null, yet transfer reads its size, so transfers need the
     * two-argument constructor.
     */
    public DataTransfer() {

    }

    public DataTransfer(WebRequest request,BaiduFileInfo fileInfo) {
        mRequest = request;
        mFileInfo = fileInfo;
    }

    @Override
    public void setRequest(WebRequest request) {
        mRequest = request;

    }

    @Override
    public void setDestPath(String path) {
        mDestPath = path;
    }

    @Override
    public void transfer() {
        // Without a request nothing happens and the monitor gets no callback.
        if (mRequest != null) {
            int status = 0;

            try {
                InputStream is = mRequest.getDataStream();
                FileOutputStream fos = new FileOutputStream(mDestPath);
                byte[] buffer = new byte[mBufferSize];
                long pos = 0;
                // total is the size the service listed, not a count from the stream, so pos can
                // end above or below it.
                long total= mFileInfo.getSize();
                while (true) {
                    int size = is.read(buffer, 0, buffer.length);
                    // Both a 0 read and -1 at end of stream end the loop.
                    if (size <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, size);

                    pos += size;

                    if (mMonitor != null) {
                        mMonitor.progress(pos, total);
                    }
                }

                fos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                status = -1;
            } catch (IOException e) {
                e.printStackTrace();
                status = -1;
            }

            if (mMonitor != null) {
                mMonitor.completed(status);
            }

        }

    }

    @Override
    public void setMonitor(IDataTransferMonitor monitor) {
        mMonitor = monitor;
    }

    @Override
    public void setDataBuffer(int bufferSize) {
        mBufferSize = bufferSize;

    }

}
