/*
 * Describes one download: source path, destination path, priority and an optional Messenger for
 * notifications. It can be passed between Android components as a Parcelable.
 */
package com.brivivo.download;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTask implements Parcelable {
    private String fromPath;
    private String toPath;
    private int priority;
    /**
     * May be null; the Messenger parcel helpers keep a null as null.
     */
    private Messenger notifyMessenger;

    public DownloadTask() {

    }

    public String getFromPath() {
        return fromPath;
    }

    public void setFromPath(String fromPath) {
        this.fromPath = fromPath;
    }

    public String getToPath() {
        return toPath;
    }

    public void setToPath(String toPath) {
        this.toPath = toPath;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Messenger getNotifyMessenger() {
        return notifyMessenger;
    }

    public void setNotifyMessenger(Messenger notifyMessenger) {
        this.notifyMessenger = notifyMessenger;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors or other special objects need flagging.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel reads back in the same order;
        // reordering either side would misassign them.
        dest.writeString(fromPath);
        dest.writeString(toPath);
        dest.writeInt(priority);
        Messenger.writeMessengerOrNullToParcel(notifyMessenger, dest);
    }

    /**
     * Android finds this through the public static CREATOR field when unparcelling.
     */
    public static Parcelable.Creator<DownloadTask> CREATOR = new Parcelable.Creator<DownloadTask>() {

        @Override
        public DownloadTask createFromParcel(Parcel source) {
            DownloadTask task = new DownloadTask();

            task.setFromPath(source.readString());
            task.setToPath(source.readString());
            task.setPriority(source.readInt());
            task.setNotifyMessenger(Messenger.readMessengerOrNullFromParcel(source));

            return task;
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

}
