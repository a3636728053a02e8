/*
 * Parcelable wrapper for one word: writeToParcel writes the word, and CREATOR rebuilds the entry
 * through the private Parcel constructor.
 */
package com.brivivo.app.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One completion or history word, passed between SearchService and its clients in a Bundle.
 */
public class SearchCompleteEntry implements Parcelable {

	private String word = "";

	public SearchCompleteEntry() {
	}

	/**
	 * Reads in the order writeToParcel wrote, so adding a field means changing both together.
	 */
	private SearchCompleteEntry(Parcel in) {
		word = in.readString();
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(word);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild entries, and arrays of
	 * them through newArray.
	 */
	public static final Parcelable.Creator<SearchCompleteEntry> CREATOR =
			new Parcelable.Creator<SearchCompleteEntry>() {
		@Override
		public SearchCompleteEntry createFromParcel(Parcel in) {
			return new SearchCompleteEntry(in);
		}

		@Override
		public SearchCompleteEntry[] newArray(int size) {
			return new SearchCompleteEntry[size];
		}
	};
}
