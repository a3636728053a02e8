package com.brivivo.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;

public class EncryptUtils {
	/**
	 * @param mesg the base string
	 * @return string after Base64 encoding
	 */
	public static String base64Encode(String mesg) {
		// getBytes uses the platform default charset, and Base64.DEFAULT wraps output lines with
		// newlines.
		return Base64.encodeToString(mesg.getBytes(), Base64.DEFAULT);
	}
	
	/**
	 * @param encrypto the string after Base64 encoding 
	 * @return base string
	 */
	public static String base64Decode(String encrypto) {
		// Bytes are decoded with the platform default charset, matching base64Encode on the same
		// platform.
		return new String(Base64.decode(encrypto, Base64.DEFAULT));
	}
	
	
	/**
	 * @param toLocalPath the path of the file
	 * @return the checksum of the file
	 */
	public static String getMD5CheckSum(String toLocalPath) {
		// Stays empty if reading the file fails.
		String checksum = "";
		try {
			checksum = MD5Util.getFileMD5String(new File(toLocalPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return checksum;
	}
	
	/**
	 * @param files file name list
	 * @return MD5 checksum of the concatenated names
	 */
	public static String getMD5CheckSum(String [] files) {
		// Names are joined with no separator, so {"ab","c"} and {"a","bc"} give the same sum. Null
		// or empty input gives an empty string.
		String md5sum = "";
		if (files == null || files.length == 0) {} else {
			StringBuilder builder = new StringBuilder();
			for (String file : files) {
				builder.append(file);
			}
			// get MD5 Digest
			md5sum = MD5Util.getMd5String(builder.toString());
		}
		return md5sum;
	}
}
