/*
 * Hashes a string's bytes, in the platform default charset, with SHA-1 and returns the digest as
 * Base64 text. Null or empty input returns "".
 */
package com.brivivo.app.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
	
	public static String Sha1Digest(String content) {
		String digest_base64 = "";
		if (TextUtils.isEmpty(content)) {
			return digest_base64;
		}
		
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(content.getBytes());
			byte[] digest_byte = digest.digest();
			// Base64.DEFAULT ends the text with a newline, so the 20 digest bytes give 28
			// characters plus a line break.
			digest_base64 = new String(Base64.encode(digest_byte, Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return digest_base64;
	}
	
}
