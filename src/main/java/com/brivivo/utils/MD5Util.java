/*
 * Both digests get a fresh MessageDigest from newDigest and their text form from toHex, so equal
 * input always gives the same 32-character string.
 */
package com.brivivo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public class MD5Util {

	/**
	 * 文件内容的MD5
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = newDigest();
		InputStream is = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int size;
			// read returns -1 at the end of the file, which ends the loop, and the stream is
			// closed in finally even when reading throws.
			while ((size = is.read(buffer)) > 0) {
				digest.update(buffer, 0, size);
			}
		} finally {
			is.close();
		}
		return toHex(digest.digest());
	}

	/**
	 * 字符串(UTF-8)的MD5
	 */
	public static String getMd5String(String str) {
		MessageDigest digest = newDigest();
		try {
			digest.update(str.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff keeps the byte unsigned and %02x pads it, e.g. byte 0x0a gives
			// "0a" and -1 gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
