/*
 * Model bound to the "count" table of the "config" database.
 */
package com.brivivo.app.db.model;

import com.brivivo.app.db.Database;

public class ConfigCountDataModel extends AbstractDataModel
{
	public ConfigCountDataModel()
	{
		super(new Database("config", "count"));
	}
}
