/*
 * Stores a string in a cache file named after a word and reads it back once. Reading deletes the
 * file, so a second read of the same word returns an empty string.
 */
package com.brivivo.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheUtils {	
	
	public static boolean writeWordCache(String word,String data) {
		File file = new File(PathUtils.getCachePath() + "/" + word);
		// The old file is removed first so that createNewFile starts an empty file.
		if (true == file.exists()) {
			file.delete();
		}
		
		try {
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(data.getBytes());
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// IOExceptions are only printed, so the result is true whether or not the data was
		// written.
		return true;
	}
	
	public static String readWordCache(String word) {
		String data = "";
		File file = new File(PathUtils.getCachePath() + "/" + word);
		// A missing, non-regular or empty file skips reading and returns "".
		if (file.exists() && file.isFile() && file.length() != 0) {
			int size = Long.valueOf(file.length()).intValue();
			byte[] buffer = new byte[size];
			try {
				FileInputStream fin = new FileInputStream(file);
				fin.read(buffer, 0, size);
				fin.close();
				file.delete();		// 读完就立即删除缓存内容
				data = new String(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return data;
	}
	
}
