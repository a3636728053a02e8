/*
 * Immutable bundle of user settings: two algorithm switches, a notify switch, a dictionary path
 * and a desktop menu switch, all set once through the constructor and read only through getters.
 */
package com.brivivo.app.entry;

public class SettingEntry {
	/**
	 * The only constructor assigns every field, so these initial values are always overwritten
	 * before callers can read them.
	 */
	private boolean dropAlgo = true;
	private boolean lifeAlgo = false;
	private boolean notify = false;
	private String dictPath = "";
	private boolean desktopMenu = false;

	public SettingEntry(boolean dropAlgo, boolean lifeAlgo, boolean notify,
			String dictPath, boolean desktopMenu) {
		super();
		this.dropAlgo = dropAlgo;
		this.lifeAlgo = lifeAlgo;
		this.notify = notify;
		this.dictPath = dictPath;
		this.desktopMenu = desktopMenu;
	}

	public boolean isDropAlgo() {
		return dropAlgo;
	}

	public boolean isLifeAlgo() {
		return lifeAlgo;
	}

	public boolean isNotify() {
		return notify;
	}

	public String getDictPath() {
		return dictPath;
	}

	public boolean isDesktopMenu() {
		return desktopMenu;
	}

}
