/*
 * Model bound to the "setting" table of the "config" database.
 */
package com.brivivo.app.db.model;

import com.brivivo.app.db.Database;

public class ConfigSettingDataModel extends AbstractDataModel
{
	public ConfigSettingDataModel()
	{
		super(new Database("config", "setting"));
	}
}
