/*
 * Subclasses must make fillWithString read back what createConfigString writes, since
 * ConfigInfoManager stores the one and later feeds it to the other.
 */
package com.brivivo.app.config;

/**
 * A named piece of configuration kept as one string; ConfigInfoManager stores it under its name.
 */
public abstract class AbstractConfigInfo {

	private String mName;

	public AbstractConfigInfo(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	public abstract String createConfigString();

	public abstract void fillWithString(String config);
}
