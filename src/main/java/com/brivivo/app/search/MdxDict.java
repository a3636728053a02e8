/*
 * Holds one dictionary's settings and lookup state (name, path, flags, the word looked up, its
 * explanation and the text encoding) and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. CREATOR
 * is what the platform uses to rebuild instances.
 */
package com.brivivo.app.search;

import android.os.Parcel;
import android.os.Parcelable;

public class MdxDict implements Parcelable{
	private String name;
	private String path;
	private boolean active;
	private String word;
	private String explanation;
	private String encoding;
	private boolean expand;
	private boolean hasContent;
	private boolean loaded;
	
	public MdxDict() {
		init();
	}
	
	/**
	 * Sets the defaults used by the no-argument and short constructors: empty strings, UTF-8
	 * encoding and false flags. hasContent is not touched here and keeps Java's default of false.
	 */
	private void init() {
		word = "";
		name = "";
		path = "";
		active = false;
		expand = false;
		explanation = "";
		encoding = "UTF-8";
		loaded = false;
	}
	
	/**
	 * Copies seven fields from the given entry without calling init, so hasContent and loaded
	 * start false whatever the source holds.
	 */
	public MdxDict(MdxDict entry) {
		name = entry.getName();
		path = entry.getPath();
		active = entry.isActive();
		word = entry.getWord();
		explanation = entry.getExplanation();
		encoding = entry.getEncoding();
		expand = entry.isExpand();
	}
	
	public MdxDict(String name, String path, boolean active) {
		init();
		
		this.name = name;
		this.path = path;
		this.active = active;
	}
	
	public MdxDict(String name, String path, boolean active, boolean expand) {
		init();
		
		this.name = name;
		this.path = path;
		this.active = active;
		this.expand = expand;
	}
	
	/**
	 * Does not call init, so any null argument stays null, and hasContent and loaded stay false.
	 */
	public MdxDict(String name, String path, boolean active, String word, String explanation, String encoding, boolean expand) {
		this.name = name;
		this.path = path;
		this.active = active;
		this.word = word;
		this.explanation = explanation;
		this.encoding = encoding;
		this.expand = expand;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getExplanation() {
		return explanation;
	}
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public boolean isHasContent() {
		return hasContent;
	}
	public void setHasContent(boolean hasContent) {
		this.hasContent = hasContent;
	}
	

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order here is the wire format. loaded is not written, so an instance rebuilt from
		// a parcel always has loaded false.
		out.writeString(name);
		out.writeString(path);
		// Booleans go out as the ints 1 or 0 and are read back by comparing with 1.
		out.writeInt(active==true?1:0);
		out.writeString(word);
		out.writeString(explanation);
		out.writeString(encoding);
		out.writeInt(expand==true?1:0);
		out.writeInt(hasContent==false?0:1);
	}
	
	public static final Parcelable.Creator<MdxDict> CREATOR = 
			new Parcelable.Creator<MdxDict>() {
		
		@Override
		public MdxDict createFromParcel(Parcel in) {
			return new MdxDict(in);
		}

		@Override
		public MdxDict[] newArray(int size) {
			return new MdxDict[size];
		}
		
	};
	
	public MdxDict(Parcel in) {
		name = in.readString();
		path = in.readString();
		active = in.readInt()==1;
		word = in.readString();
		explanation = in.readString();
		encoding = in.readString();
		expand = in.readInt()==1;
		hasContent = in.readInt()==1;
	}
	
}
