/*
 * Plain holder for one file entry, filled through its setters; only path, size and the block MD5
 * list can be read back.
 */
package com.brivivo.download;

/**
 * 百度网盘(PCS)文件信息：meta/list接口返回的一项
 */
public class BaiduFileInfo {
    private long fsID;
    /**
     * Path starts empty and the MD5 list null, so readers see those until the setters run.
     */
    private String path = "";
    private long ctime;
    private long mtime;
    private long size;
    private boolean dir;
    /** 分块MD5列表(block_list) */
    private String[] MD5List;

    public void setFsID(long fsID) {
        this.fsID = fsID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String[] getMD5List() {
        return MD5List;
    }

    public void setMD5List(String[] MD5List) {
        this.MD5List = MD5List;
    }
}
