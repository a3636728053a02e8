/*
 * Stores a checksum and a list of dictionaries under the config name "dict". createConfigString
 * writes the checksum, then ":name#path#flag" for each dictionary, where the flag is 1 when the
 * dictionary is active. fillWithString splits on ':' and builds a dictionary from each piece that
 * has exactly three '#' fields.
 */
package com.brivivo.app.config;

import com.brivivo.app.search.MdxDict;

import java.util.LinkedList;
import java.util.List;

public class DictConfigInfo extends AbstractConfigInfo {

	private String mCheckSum = "";
	private List<MdxDict> mDicts = null;

	public DictConfigInfo() {
		super("dict");
	}

	public DictConfigInfo(String checksum, List<MdxDict> dicts) {
		super("dict");
		this.mCheckSum = checksum;
		this.mDicts = dicts;
	}

	public String getCheckSum() {
		return mCheckSum;
	}

	public void setCheckSum(String checksum) {
		this.mCheckSum = checksum;
	}

	public List<MdxDict> getDicts() {
		return mDicts;
	}

	public void setDicts(List<MdxDict> dicts) {
		this.mDicts = dicts;
	}

	@Override
	public String createConfigString() {
		StringBuilder sb = new StringBuilder();
		if (!mCheckSum.isEmpty())
			sb.append(mCheckSum);
		if (mDicts != null && !mDicts.isEmpty()) {
			for (MdxDict dict : mDicts) {
				sb.append(":").append(dict.getName())
						.append("#").append(dict.getPath())
						.append("#")
						.append(dict.isActive() ? 1 : 0);
			}
		}
		return sb.toString();
	}

	@Override
	public void fillWithString(String config) {
		if (config.isEmpty())
			return;
		// For example, "abc:en#/d/en.mdx#1" gives ["abc", "en#/d/en.mdx#1"]; the first piece
		// becomes the checksum and the second an active dictionary.
		String[] pieces = config.split(":");
		if (pieces == null || pieces.length <= 0)
			return;
		mCheckSum = pieces[0];

		if (mDicts == null)
			mDicts = new LinkedList<MdxDict>();
		// Starting at 0 also tests the checksum piece, which is skipped unless it splits into
		// three fields; new entries are appended to the existing list.
		for (int i = 0; i < pieces.length; i++) {
			if(pieces[i].isEmpty())
				continue;
			String[] areas = pieces[i].split("#");
			if (areas == null || areas.length != 3)
				continue;
			mDicts.add(new MdxDict(areas[0], areas[1], areas[2].equals("1")));
		}
	}

}
