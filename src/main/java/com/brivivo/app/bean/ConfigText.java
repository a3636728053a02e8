/*
 * Turns config values into one string by appending each value followed by the separator, and
 * parses such a string back into a token list that is read from the front. getParser returns a new
 * parser on each call, so separate parsers share no state.
 */
package com.brivivo.app.bean;

import java.util.LinkedList;
import java.util.List;

public abstract class ConfigText implements Config{

	private static final String SEPARATOR = "TEXT";
	
	public ConfigText() {
		super();
	}

	@Override
	public ConfigParser getParser(){
		return new ConfigTextParser();
	}
	
	public static final  class ConfigTextParser implements ConfigParser{

		
		private StringBuilder mCode = new StringBuilder();
		private List<String> configs = null;
		
		@Override
		public void write(int n) {
			mCode.append(n).append(SEPARATOR);
		}

		@Override
		public void write(boolean b) {
			mCode.append(b?"1":"0").append(SEPARATOR);
		}

		@Override
		public void write(String s) {
			mCode.append(s).append(SEPARATOR);
		}
		
		@Override
		public void write(float f){
			mCode.append(f).append(SEPARATOR);
		}
		
		@Override
		public String toString() {
			return mCode.toString();
		}

		@Override
		public void setString(String s) {
			if(configs==null){
				configs = new LinkedList<String>();
			}
			// For example, write(3) then write(true) gives "3TEXT1TEXT", and split drops the
			// trailing empty piece, which leaves ["3", "1"]; tokens are added to any already
			// present.
			String[] params = s.split(SEPARATOR);
			for(String c:params){
				configs.add(c);
			}
		}

		@Override
		public int readInt() {
			// An empty or unset queue gives -1 instead of throwing.
			if(configs==null||configs.size()==0)
				return -1;
			return Integer.parseInt(configs.remove(0));
		}

		@Override
		public String readString() {
			if(configs==null||configs.size()==0)
				return "";
			return configs.remove(0);
		}

		@Override
		public boolean readBoolean() {
			if(configs==null||configs.size()==0)
				return false;
			return configs.remove(0).equals("1")?true:false;
		}

		@Override
		public float readFloat() {
			if(configs==null||configs.size()==0)
				return 0;
			return Float.parseFloat(configs.remove(0));
		}
		
		
	}
}
