/*
 * Carries one book entry, with its name, path and cover path, both as a TableRecord row and as an
 * Android Parcelable. The ColumnName annotations on the setters give each field its column and
 * nullability; cover_path is the only nullable one. Parcel writing puts the parent's fields first
 * and then the three strings, and CREATOR rebuilds a book by reading them back in that same order.
 */
package com.brivivo.thumb.sort;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivivo.thumb.utils.ColumnName;
import com.brivivo.thumb.utils.TableRecord;

public class NceBook extends TableRecord implements Parcelable {
	private String name;
	private String path;
	private String coverPath;
	
	/**
	 * A fresh instance holds empty strings, not null, until setters or parcel reading replace
	 * them.
	 */
	public NceBook() {
		name = "";
		path = "";
		coverPath = "";
	}
	
	public String getName() {
		return name;
	}
	@ColumnName(isNull=false, type="String", value="name")
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	@ColumnName(isNull=false, type="String", value="path")
	public void setPath(String path) {
		this.path = path;
	}
	public String getCoverPath() {
		return coverPath;
	}
	@ColumnName(isNull=true, type="String", value="cover_path")
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	protected void writeToParcel(Parcel dest) {
		super.writeToParcel(dest);
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(coverPath);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		name = source.readString();
		path = source.readString();
		coverPath = source.readString();
	}
	
	/**
	 * Ignores flags and delegates to the protected overload, so both write paths produce the same
	 * parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeToParcel(dest);
	}
	
    /**
     * Starts from an empty book and fills it through readFromParcel, which has to mirror the write
     * order exactly.
     */
    public static Parcelable.Creator<NceBook> CREATOR = new Parcelable.Creator<NceBook>() {
        public NceBook createFromParcel(Parcel in) {
            NceBook nb = new NceBook();
            nb.readFromParcel(in);
            return nb;
        }

        public NceBook[] newArray(int size) {
            return new NceBook[size];
        }
    };
}
