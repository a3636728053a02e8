/*
 * Guesses a file's encoding from its first two bytes and maps the result to a Java charset name.
 * Each instance works in one of two modes, set by its constructor. With a directory and a file
 * name, detect() inspects that one file. With a directory alone, detectAll() lists the directory
 * through FileUtils.listFile, leaving out mSkipExt, and returns one single-entry map per path. The
 * method that doesn't fit the mode returns null.
 */
package com.brivivo.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * utility for file charset
 *
 */
public  class CharsetUtils {
	/**
	 * GB2312, GB18030 and UNKNOW are never chosen by a byte check; UNKNOW is only the result of a
	 * failed read.
	 */
	public enum Charset {
		UTF8, 
		UTF16LE, 
		UNICODE, 
		GBK, 
		GB2312, 
		GB18030, 
		UNKNOW};
	
	// directory name
	private String  mDir = "";
	private String  mFilename = "";
	
	// scan all files in directory or not
	private boolean mScanAll = true;
	
	// extension to skip
	private String [] mSkipExt = null;
	
	/**
	 * Single-file mode: only detect() works on this instance.
	 */
	public CharsetUtils(String dir, String filename) {
		this.mDir = dir;
		this.mFilename = filename;
		this.mScanAll = false;
		this.mSkipExt = null;
	}
	
	/**
	 * Directory mode for detectAll(); mFilename stays empty.
	 */
	public CharsetUtils(String dir) {
		this.mDir = dir;
		this.mFilename = "";
		this.mScanAll = true;
		this.mSkipExt = null;
	}
	
	/**
	 * Leaves the directory empty, so this instance is only useful through detectCharset, as
	 * getCharset uses it.
	 */
	public CharsetUtils() {
		this.mDir = "";
		this.mFilename = "";
		this.mScanAll = true;
		this.mSkipExt = null;
	}
	
	/**
	 * set skip extension
	 * @param skipExt: extensions such as ".txt"
	 */
	public void setSkipExt(String [] skipExt) {
		this.mSkipExt = skipExt;
	}
	
	private Charset detectCharset(String filepath) {
		Charset charset = Charset.UNKNOW;
		BufferedInputStream bis = null;
		
		// If opening or reading throws, the trace is printed and UNKNOW is returned.
		try {
			bis = new BufferedInputStream(new FileInputStream(filepath));
			
			// the first two bytes decide the charset
			int magic = (bis.read() << 8) + bis.read();
			// Bytes EF BB BF give (0xEF << 8) + 0xBB = 0xefbb, so UTF8. Any other pair falls to
			// GBK, including files without a byte-order mark and an empty file, where two reads of
			// -1 give -257.
			switch (magic) {
			case 0xfeff:
				charset = Charset.UNICODE;
				break;
			case 0xfffe:
				charset = Charset.UTF16LE;
				break;
			case 0xefbb:
				charset = Charset.UTF8;
				break;
				default:
					charset = Charset.GBK;
					break;
			}
			
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return charset;
	}
	
	/**
	 * resolve one specific file charset
	 * @return charset: utf8 ect charset identifier
	 */
	public Charset detect() {
		// Stays null in directory mode.
		Charset charset = null;
		
		if (this.mScanAll) {
			System.out.println("please use detectAll to scan all file charset");
		} else {
			// Paths are joined with "/" whatever the platform separator.
			String filepath = mDir + "/" + mFilename;
			charset = detectCharset(filepath);
		}
		
		return charset;
	}
	
	/**
	 * resolve all file charset in the assign directory
	 * @return list of filename - charset map
	 */
	public List<Map<String, Charset>> detectAll() {
		List<Map<String, Charset>> charsets = null;
		if (!this.mScanAll) {
			LogUtils.d("please use detect to scan assign file charset");			
		} else {
			// A null mSkipExt makes listFile return every entry unfiltered.
			String [] files = FileUtils.listFile(mDir, this.mSkipExt);
			
			if (files == null || files.length == 0) {
				LogUtils.d(this.mDir + " is empty directory.");
			} else {
				// String.compareTo orders by char code, so "B.txt" sorts before "a.txt".
				Arrays.sort(files, new Comparator<String>(){
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}					
				});
				
				// Each map holds one entry keyed by the full path, so list order keeps the sorted
				// order.
				charsets = new LinkedList<Map<String,Charset>>();
				for (String filename : files) {
					String filepath = this.mDir + "/" + filename;
					Map<String, Charset> map = new HashMap<String, CharsetUtils.Charset>();
					map.put(filepath, detectCharset(filepath));
					charsets.add(map);
				}
			}
		}
		
		return charsets;
	}
	
	
	/**
	 * print file-charset map
	 * @param charsets: file-charset map
	 */
	public void print(List<Map<String, Charset>> charsets) {
		for (Map<String, Charset> map : charsets) {
			for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext();) {
				String filename = iter.next();
				LogUtils.d(filename + "-->" + toString(map.get(filename)));
			}
		}
	}

	public static Charset getCharset(String filepath) {
		return new CharsetUtils().detectCharset(filepath);
	}

	/**
	 * GB2312, GB18030 and UNKNOW all map to an empty string.
	 */
	public static String toString(Charset charset) {
		String code = "";
		switch (charset) {
			case UTF8:
				code = "UTF-8";
				break;
			case UTF16LE:
				code = "UTF-16LE";
				break;
			case UNICODE:
				code = "Unicode";
				break;
			case GBK:
				code = "GBK";
				break;
			default:
				break;
		}
		return code;
	}

	public static boolean isUTF8(Charset charset){
		return charset == Charset.UTF8;
	}
}
