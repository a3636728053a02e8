/*
 * Runtime-retained method annotation giving a column's type label, name and nullability, readable
 * by reflection, as used on the TaskStat setters.
 */
package com.brivivo.thumb.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ColumnName {
	String type();
	String value();
	boolean isNull();
}
