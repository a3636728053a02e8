/*
 * Each call makes a ConfigSettingDataModel, looks the row up by name with a bound argument, and
 * then either copies the row's value into the info or writes the info's string back.
 */
package com.brivivo.app.config;

import android.database.Cursor;

import com.brivivo.app.db.model.ConfigSettingDataModel;
import com.brivivo.app.db.record.ConfigSettingTableRecord;

/**
 * Reads and stores config infos in the setting table of config.db, one row keyed by the info's
 * name.
 */
public class ConfigInfoManager {

	/**
	 * Leaves the info unchanged when nothing is stored under its name.
	 */
	public static void readConfig(AbstractConfigInfo info) {
		ConfigSettingTableRecord record = find(new ConfigSettingDataModel(), info.getName());
		if (record != null)
			info.fillWithString(record.getValue());
	}

	/**
	 * Upsert: a missing name gets a new row with key and value, while an existing row only has its
	 * value replaced, so storing the same info twice updates one row.
	 */
	public static void storeConfig(AbstractConfigInfo info) {
		ConfigSettingDataModel model = new ConfigSettingDataModel();
		ConfigSettingTableRecord record = find(model, info.getName());
		if (record == null) {
			record = new ConfigSettingTableRecord();
			record.setKey(info.getName());
			record.setValue(info.createConfigString());
			model.insert(record);
		} else {
			record.setValue(info.createConfigString());
			model.update(record);
		}
	}

	private static ConfigSettingTableRecord find(ConfigSettingDataModel model, String name) {
		ConfigSettingTableRecord record = null;
		Cursor c = model.getOneCursor(ConfigSettingTableRecord.TABLE_KEY_KEY + "=?",
				new String[] { name });
		// Only the first matching row is read, and the cursor is closed before returning whether
		// or not a row was found.
		if (c.moveToFirst()) {
			record = new ConfigSettingTableRecord();
			record.fillWithCursor(c);
		}
		c.close();
		return record;
	}
}
