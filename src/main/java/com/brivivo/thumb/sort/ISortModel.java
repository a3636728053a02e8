/*
 * Storage contract for AbsSortable records: fetch by index or by example, update, delete, and list
 * by flag or by example.
 */
package com.brivivo.thumb.sort;

import java.util.List;

public interface ISortModel {
	public AbsSortable getData(int index);
	public AbsSortable getData(AbsSortable data);
	public boolean updateData(AbsSortable data);
	public boolean deleteData(AbsSortable data);
	public List<AbsSortable> getAllData(int byFlag);
	public List<AbsSortable> getAllData(AbsSortable data);
}
