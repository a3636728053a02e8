/*
 * Prints debug and error messages to standard output with a bracketed level prefix.
 */
package com.brivivo.utils;

public class LogUtils {
	public static void d(String args) {
		System.out.println("[Debug]" + args);
	}
	
	public static void e(String args) {
		System.out.println("[Error]" + args);
	}
}
