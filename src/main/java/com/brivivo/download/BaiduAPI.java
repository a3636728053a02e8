/*
 * Client for a cloud-storage REST service whose base URL comes from the OAuth object. Each call
 * builds a GET WebRequest with a method name and the access token, then collects the response text
 * in the transfer's completed callback. The text is parsed right after transfer() returns, so the
 * code relies on the callback having run by then. File metadata becomes BaiduFileInfo objects, and
 * downloadStreamFile streams a file to local storage.
 */
package com.brivivo.download;

import com.brivivo.oauth.BaiduOAuth;
import com.brivivo.utils.EncryptUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAPI {
    /**
     * Supplies the access token added to every request.
     */
    private BaiduOAuth mOAuth;
    /**
     * App folder placed before every relative path given to getFileInfo and getFileList; downloads
     * by BaiduFileInfo use the path the service returned instead.
     */
    private static final String PREFIX_PATH = "/apps/thumbenglish/";
    /** PCS接口地址，见BaiduOAuth.getPcsUrl */
    private String mPcsUrl;

    /**
     * Calls authorized() before reading the service URL, which is captured once here and reused
     * for every request.
     */
    public BaiduAPI(BaiduOAuth oauth) {
        mOAuth = oauth;
        mOAuth.authorized();
        mPcsUrl = oauth.getPcsUrl();
    }

    /**
     * Returns the quota value from the info response, or 0 when the request fails or the JSON
     * lacks quota, because parse errors are only printed.
     */
    public long getNetDiskQuota() {
        long quotaSize = 0;
        // Declared final so the anonymous monitor can append the response body to it.
        final StringBuffer sb = new StringBuffer();
        WebRequest request = new WebRequest(
                mPcsUrl + "/quota");
        request.setMethod(WebRequest.GET);

        Map<String, String> params = new HashMap<>();
        params.put("method", "info");

        params.put("access_token", mOAuth.getAccessToken());

        request.setParameters(params);

        if (request.sendRequest()) {
            JsonTransfer transfer = new JsonTransfer(request);
            transfer.setMonitor(new IDataTransfer.IDataTransferMonitor() {

                @Override
                public void progress(long pos, long total) {

                }

                @Override
                public void error(int errCode) {

                }

                @Override
                public void completed(int status, Object... objs) {
                    // The cast expects the JSON transfer to pass the body String as the first
                    // extra argument.
                    String json = (String) objs[0];
                    sb.append(json);
                }
            });
            transfer.transfer();
        }

        // A failed send leaves the buffer empty, and parsing empty text throws into the catch,
        // which keeps quotaSize at 0.
        try {
            JSONObject jobj = new JSONObject(sb.toString());
            quotaSize = jobj.getLong("quota");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return quotaSize;
    }

    /**
     * Returns the metadata entries for one path under PREFIX_PATH. The result is null when the
     * list is empty, the request fails or the JSON does not parse. An exception part way through
     * returns the entries parsed so far.
     */
    public List<BaiduFileInfo> getFileInfo(String relativePath) {
        List<BaiduFileInfo> fileinfos = null;

        final StringBuffer sb = new StringBuffer();
        WebRequest request = new WebRequest(
                mPcsUrl + "/file");
        request.setMethod(WebRequest.GET);

        Map<String, String> params = new HashMap<>();
        params.put("method", "meta");

        params.put("access_token", mOAuth.getAccessToken());

        // A relativePath of "book.txt" is sent as /apps/thumbenglish/book.txt.
        params.put("path", PREFIX_PATH + relativePath);

        request.setParameters(params);

        if (request.sendRequest()) {
            JsonTransfer transfer = new JsonTransfer(request);
            transfer.setMonitor(new IDataTransfer.IDataTransferMonitor() {

                @Override
                public void progress(long pos, long total) {

                }

                @Override
                public void error(int errCode) {

                }

                @Override
                public void completed(int status, Object... objs) {
                    String json = (String) objs[0];
                    sb.append(json);
                }
            });
            transfer.transfer();
        }

        try {
            JSONObject jobj = new JSONObject(sb.toString());
            JSONArray joArray = jobj.getJSONArray("list");
            // The list is created only when there is at least one entry, so callers get null,
            // never an empty list.
            if(joArray.length()>0){
                fileinfos = new LinkedList<>();
            }
            for(int i=0;i<joArray.length();++i){
                JSONObject jo = joArray.getJSONObject(i);
                BaiduFileInfo info = new BaiduFileInfo();
                info.setFsID(jo.getLong("fs_id"));
                info.setPath(jo.getString("path"));
                info.setCtime(jo.getLong("ctime"));
                info.setMtime(jo.getLong("mtime"));
                info.setSize(jo.getLong("size"));
                // Only an isdir of 1 marks a directory.
                info.setDir(jo.getInt("isdir")==1);
                
                // Entries without block_list, or with an empty two-character array text, keep no
                // MD5 list, so their downloads skip the checksum.
                if(jo.has("block_list")){
                String MD5ListStr = jo.getString("block_list").trim();
               
                // strip the surrounding brackets and quotes, then split the block MD5s
                if(MD5ListStr.length()>2){
                info.setMD5List(MD5ListStr.substring(1, MD5ListStr.length()-2).replaceAll("\"", "").split(","));
                }
                }
                fileinfos.add(info);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileinfos;
    }

    /**
     * Lists a directory under PREFIX_PATH with the same null-on-empty and partial-on-error results
     * as getFileInfo. These entries carry no fs_id and take their MD5 from the md5 field.
     */
    public List<BaiduFileInfo> getFileList(String relativeDir) {
        List<BaiduFileInfo> fileinfos = null;

        final StringBuffer sb = new StringBuffer();
        WebRequest request = new WebRequest(
                mPcsUrl + "/file");
        request.setMethod(WebRequest.GET);

        Map<String, String> params = new HashMap<>();
        params.put("method", "list");

        params.put("access_token", mOAuth.getAccessToken());

        params.put("path", PREFIX_PATH + relativeDir);

        request.setParameters(params);

        if (request.sendRequest()) {
            JsonTransfer transfer = new JsonTransfer(request);
            transfer.setMonitor(new IDataTransfer.IDataTransferMonitor() {

                @Override
                public void progress(long pos, long total) {

                }

                @Override
                public void error(int errCode) {

                }

                @Override
                public void completed(int status, Object... objs) {
                    String json = (String) objs[0];
                    sb.append(json);
                }
            });
            transfer.transfer();
        }

        try {
            JSONObject jobj = new JSONObject(sb.toString());
            JSONArray joArray = jobj.getJSONArray("list");
            if(joArray.length()>0){
                fileinfos = new LinkedList<>();
            }
            for(int i=0;i<joArray.length();++i){
                JSONObject jo = joArray.getJSONObject(i);
                BaiduFileInfo info = new BaiduFileInfo();
                info.setPath(jo.getString("path"));
                info.setCtime(jo.getLong("ctime"));
                info.setMtime(jo.getLong("mtime"));
                info.setSize(jo.getLong("size"));
                info.setDir(jo.getInt("isdir")==1);
                
                if(jo.has("md5")){
                String MD5ListStr = jo.getString("md5").trim();
               
                // a plain MD5, or a bracketed list of them
                if(MD5ListStr.length()>2){
                // Removing brackets and quotes before splitting turns ["a","b"] into a and b,
                // while a bare value stays one element.
                info.setMD5List(MD5ListStr.replaceAll("[\\[\\]\"]", "").split(","));
                }
                }
                fileinfos.add(info);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileinfos;
    }

    /**
     * Looks up metadata first and downloads the first entry; it returns false without any download
     * request when the lookup finds nothing.
     */
    public boolean downloadStreamFile(String relativePath, String toLocalPath,
            IDataTransfer.IDataTransferMonitor monitor) {
        boolean ret = false;

        List<BaiduFileInfo> fileInfos = getFileInfo(relativePath);
        if (fileInfos != null && fileInfos.size() > 0) {
            BaiduFileInfo info = fileInfos.get(0);
            ret = downloadStreamFile(info, toLocalPath, monitor);
        }

        return ret;
    }

    /**
     * Streams fileinfo's service path to toLocalPath and returns true only when the final status,
     * after any MD5 check, is 0.
     */
    public boolean downloadStreamFile(final BaiduFileInfo fileinfo,
            final String toLocalPath, final IDataTransfer.IDataTransferMonitor monitor) {
        boolean ret = false;
        // A one-element array lets the anonymous monitor hand the status back; it stays -1 if
        // completed never runs.
        final int[] result = {-1};

        WebRequest request = new WebRequest(
                mPcsUrl + "/file");
        request.setMethod(WebRequest.GET);

        Map<String, String> params = new HashMap<>();
        params.put("method", "download");

        params.put("access_token", mOAuth.getAccessToken());

        // The one-argument URLEncoder.encode uses the platform default charset.
        params.put("path", URLEncoder.encode(fileinfo.getPath()));

        request.setParameters(params);

        if (request.sendRequest()) {
            // The file info goes along so progress can report its listed size as the total.
            DataTransfer transfer = new DataTransfer(request, fileinfo);
            transfer.setDestPath(toLocalPath);

            transfer.setMonitor(new IDataTransfer.IDataTransferMonitor() {

                @Override
                public void progress(long pos, long total) {
                    if (monitor != null) {
                        monitor.progress(pos, total);
                    }
                }

                @Override
                public void error(int errCode) {
                    if (monitor != null) {
                        monitor.error(errCode);
                    }
                }

                @Override
                public void completed(int status, Object... objs) {
                    // verify the downloaded file against its MD5: only a file of one block has
                    // the whole file's MD5 in its block list
                    if (status == 0) {
                        String[] md5s = fileinfo.getMD5List();
                        if (md5s != null && md5s.length == 1) {
                            if (MD5CheckSum(toLocalPath, md5s[0])) {
                                status = 0;
                            } else {
                                status = -1;
                            }

                        }
                    }
                    // The status is stored before the caller's monitor is told, and that monitor
                    // receives it without extra arguments.
                    result[0] = status;
                    if (monitor != null) {
                        monitor.completed(status);
                    }
                }
            });
            transfer.transfer();
            // Reading result here works because DataTransfer calls completed before transfer()
            // returns.
            ret = result[0] == 0;
        }

        return ret;
    }

    /**
     * Compares the checksum from EncryptUtils with the expected MD5 by exact string equality, so
     * letter case must match.
     */
    protected boolean MD5CheckSum(String toLocalPath, String md5) {
        boolean ret = false;
        String checksum = EncryptUtils.getMD5CheckSum(toLocalPath);
        if (checksum.equals(md5)) {
            ret = true;
        }
        return ret;
    }

}
