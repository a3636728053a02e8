/*
 * Implements IDownload on top of BaiduAPI. The constructor builds the OAuth object and the API
 * client. download checks the task, streams its source path to its destination, and relays
 * progress and completion to the caller's monitor.
 */
package com.brivivo.download;

import android.content.Context;

import com.brivivo.app.utils.PathUtils;
import com.brivivo.oauth.BaiduOAuth;
import com.brivivo.utils.LogUtils;

import java.net.URLEncoder;

public class BaiduDownload implements IDownload {
    private Context mContext;
    private BaiduAPI mApi;

    public BaiduDownload(Context context) {
        mContext = context;
        BaiduOAuth oauth = new BaiduOAuth(mContext);
        oauth.setAccessToken("YOUR_ACCESS_TOKEN");
        mApi = new BaiduAPI(oauth);

    }

    @Override
    public void download(DownloadTask task, final IDownloadMonitor monitor) {
        // A null task, or an empty source or destination, is reported as error -1 with no request.
        // Both paths must be non-null, because isEmpty is called on them.
        if (task == null || task.getFromPath().isEmpty()
                || task.getToPath().isEmpty()) {
            if (monitor != null) {
                monitor.error(-1);
            }
        } else {

            // The source path is URL-encoded before BaiduAPI adds the app folder. The boolean
            // result is not used, so the outcome reaches the caller only through completed.
            mApi.downloadStreamFile(URLEncoder.encode(task.getFromPath()),
                    task.getToPath(), new IDataTransfer.IDataTransferMonitor() {

                        @Override
                        public void progress(long pos, long total) {
                            LogUtils.d("downloading....[" + pos + "]-->["
                                    + total + "]");
                            if (monitor != null) {
                                monitor.progress(pos, total);
                            }
                        }

                        @Override
                        public void error(int errCode) {
                            // Errors are only logged, never forwarded; if the metadata lookup
                            // finds nothing, no callback reaches the caller at all.
                            LogUtils.d("ErrorCode:" + errCode);
                        }

                        @Override
                        public void completed(int status, Object... objs) {
                            // This log line is written on every completion, including status -1
                            // from a failed write or checksum.
                            LogUtils.d("=========download successfully========");
                            if (monitor != null) {
                                monitor.completed(status, objs);
                            }
                        }
                    });
        }

    }

    /**
     * Downloads a fixed file from the app folder into the app directory using its own OAuth and
     * API instances, and only logs progress and completion.
     */
    public void test() {
        BaiduOAuth oauth = new BaiduOAuth(mContext);
        oauth.setAccessToken("YOUR_ACCESS_TOKEN");
        BaiduAPI api = new BaiduAPI(oauth);
        api.downloadStreamFile("thumbenglish-android-app.apk", PathUtils.getAppPath()
                + "/thumbenglish-android-app-update.apk", new IDataTransfer.IDataTransferMonitor() {

            @Override
            public void progress(long pos, long total) {
                LogUtils.d("downloading....[" + pos + "]-->[" + total + "]");
            }

            @Override
            public void error(int errCode) {
                LogUtils.d("ErrorCode:" + errCode);
            }

            @Override
            public void completed(int status, Object... objs) {
                LogUtils.d("=========download successfully========");
            }
        });
    }

}
