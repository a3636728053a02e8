/*
 * Describes one key of a word keyboard layout: its label, number, pressed and empty flags, and
 * styling for four states (normal, press, disable, highlight). Each state has foreground and
 * background colour strings plus an Android drawable resource id. A pure-colour flag sits beside
 * both sets, which are always stored together. Keys are built with defaults, from a number and
 * label, or copied from another key, then adjusted through setters.
 */
package com.brivivo.thumb.sort;

import com.brivivo.app.R;

/**
 * 单词键盘布局中的按键信息
 * 
 */
public class WordKey {

	private String word; // 键上的字符
	
	private int num; // 按键编号
	
	private boolean active; // 是否处于被`按压`状态
	
	private boolean isEmpty; // 是否为空
	
	/**
	 * Colours are kept as hex strings. The defaults mix six-digit and eight-digit forms, so
	 * whatever parses them has to accept both.
	 */
	private String normalForeground;

	private String normalBackground;

	private String pressForeground;

	private String pressBackground;

	private String disableForeground;

	private String disableBackground;

	private String highlightForeground;

	private String highlightBackground;

	private boolean isPureColor; // 是否使用纯色背景
	
	/**
	 * Drawable fields hold R.drawable resource ids, one per key state, and they are kept even when
	 * the pure-colour flag is set.
	 */
	private int normalDrawable;

	private int pressDrawable;

	private int disableDrawable;

	private int highlightDrawable;

	/**
	 * Builds a blank key with number 0 and an empty label, yet isEmpty stays false, so an empty
	 * label alone does not mark the key as empty.
	 */
	public WordKey() {
		
		num = 0;
		word = "";
		active = false;
		isEmpty = false;
		normalForeground = "#000000";
		normalBackground = "#F0F0F0";
		pressForeground = "#00000000";
		pressBackground = "#F0F0F0";
		disableForeground = "#00000000";
		disableBackground = "#F0F0F0";
		highlightForeground = "#000000";
		highlightBackground = "#F0F0F0";
		isPureColor = false;
		normalDrawable = R.drawable.sort_keyboard_btn_style;
		pressDrawable = R.drawable.sort_keyboard_btn_press_style;
		disableDrawable = R.drawable.sort_keyboard_btn_disable_style;
		highlightDrawable = R.drawable.sort_keyboard_btn_highlight_style;
	}
	
	/**
	 * Repeats the default styling of the no-argument constructor line for line. Changing a default
	 * colour or drawable means editing both constructors, or keys built one way will look
	 * different from keys built the other.
	 */
	public WordKey(final int num, final String word) {
		
		this.num = num;
		this.word = word;
		isEmpty = false;
		active = false;
		normalForeground = "#000000";
		normalBackground = "#F0F0F0";
		pressForeground = "#00000000";
		pressBackground = "#F0F0F0";
		disableForeground = "#00000000";
		disableBackground = "#F0F0F0";
		highlightForeground = "#000000";
		highlightBackground = "#F0F0F0";
		isPureColor = false;
		normalDrawable = R.drawable.sort_keyboard_btn_style;
		pressDrawable = R.drawable.sort_keyboard_btn_press_style;
		disableDrawable = R.drawable.sort_keyboard_btn_disable_style;
		highlightDrawable = R.drawable.sort_keyboard_btn_highlight_style;
	}

	/**
	 * Copies all seventeen fields through the getters. The copy shares the String references, and
	 * since Strings cannot change in place, a setter call on either key leaves the other
	 * untouched. A null key throws NullPointerException at the first getter.
	 */
	public WordKey(final WordKey key) {

		num = key.getNum();
		word = key.getWord();
		isEmpty = key.isEmpty();
		active = key.isActive();
		normalForeground = key.getNormalForeground();
		normalBackground = key.getNormalBackground();
		pressForeground = key.getPressForeground();
		pressBackground = key.getPressBackground();
		disableForeground = key.getDisableForeground();
		disableBackground = key.getDisableBackground();
		highlightForeground = key.getHighlightForeground();
		highlightBackground = key.getHighlightBackground();
		isPureColor = key.isPureColor();
		normalDrawable = key.getNormalDrawable();
		pressDrawable = key.getPressDrawable();
		disableDrawable = key.getDisableDrawable();
		highlightDrawable = key.getHighlightDrawable();
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the pressed state only; which colour set or drawable follows from it is not chosen
	 * here.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * Only flips the flag; the label, number and styling are left as they were.
	 */
	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getNormalForeground() {
		return normalForeground;
	}

	public void setNormalForeground(String normalForeground) {
		this.normalForeground = normalForeground;
	}

	public String getNormalBackground() {
		return normalBackground;
	}

	public void setNormalBackground(String normalBackground) {
		this.normalBackground = normalBackground;
	}

	public String getPressForeground() {
		return pressForeground;
	}

	public void setPressForeground(String pressForeground) {
		this.pressForeground = pressForeground;
	}

	public String getPressBackground() {
		return pressBackground;
	}

	public void setPressBackground(String pressBackground) {
		this.pressBackground = pressBackground;
	}

	public String getDisableForeground() {
		return disableForeground;
	}

	public void setDisableForeground(String disableForeground) {
		this.disableForeground = disableForeground;
	}

	public String getDisableBackground() {
		return disableBackground;
	}

	public void setDisableBackground(String disableBackground) {
		this.disableBackground = disableBackground;
	}

	public String getHighlightForeground() {
		return highlightForeground;
	}

	public void setHighlightForeground(String highlightForeground) {
		this.highlightForeground = highlightForeground;
	}

	public String getHighlightBackground() {
		return highlightBackground;
	}

	public void setHighlightBackground(String highlightBackground) {
		this.highlightBackground = highlightBackground;
	}

	public boolean isPureColor() {
		return isPureColor;
	}

	/**
	 * Changes only the flag; no colour or drawable is altered here.
	 */
	public void setPureColor(boolean isPureColor) {
		this.isPureColor = isPureColor;
	}

	public int getNormalDrawable() {
		return normalDrawable;
	}

	public void setNormalDrawable(int normalDrawable) {
		this.normalDrawable = normalDrawable;
	}

	public int getPressDrawable() {
		return pressDrawable;
	}

	public void setPressDrawable(int pressDrawable) {
		this.pressDrawable = pressDrawable;
	}

	public int getDisableDrawable() {
		return disableDrawable;
	}

	public void setDisableDrawable(int disableDrawable) {
		this.disableDrawable = disableDrawable;
	}

	public int getHighlightDrawable() {
		return highlightDrawable;
	}

	public void setHighlightDrawable(int highlightDrawable) {
		this.highlightDrawable = highlightDrawable;
	}	
}
