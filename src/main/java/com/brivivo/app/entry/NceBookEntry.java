/*
 * Holds two book entries side by side, each with a name, a rate and a source type that defaults to
 * network.
 */
package com.brivivo.app.entry;

public class NceBookEntry {
	public final static int TYPE_NET = 0;
	public final static int TYPE_LOCAL = 1;

	public String name1;
	public String rate1;
	public int type1 = TYPE_NET;

	public String name2;
	public String rate2;
	public int type2 = TYPE_NET;
}
