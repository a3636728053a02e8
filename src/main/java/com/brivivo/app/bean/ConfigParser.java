/*
 * Declares a reader and writer for config values: values are written in order, then read back in
 * that same order after setString.
 */
package com.brivivo.app.bean;

public interface ConfigParser {

	public void write(int n);

	public void write(boolean b);
	
	public void write(String s);
	
	public int readInt();
	
	public String readString();
	
	public boolean readBoolean();
	
	public void setString(String s);
	
	public void write(float f);
	
	public float readFloat();
	
	@Override
	public String toString();
}
