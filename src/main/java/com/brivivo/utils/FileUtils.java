package com.brivivo.utils;

import android.util.Log;

import com.brivivo.utils.CharsetUtils.Charset;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

public class FileUtils {
	/**
	 * list files of one directory
	 * @param dir directory to list
	 * @param skipExt extensions of files to leave out
	 * @return file names, or null if the directory doesn't exist
	 */
	public static String [] listFile(String dir, final String ... skipExt) {
		// Also null when dir isn't a directory, since File.list returns null then.
		String [] filenames = null;
		File file = new File(dir);
		
		if (!file.exists()) {
			LogUtils.d(dir + " didn't exists.");
		} else if (skipExt != null) {
			filenames = file.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					boolean ack = true;
					
					// This is a suffix match on the whole name: ".txt" skips "a.txt", and "txt"
					// would also skip "atxt".
					for (String ext : skipExt) {
						if (filename.endsWith(ext)) {
							ack = false;
							break;
						}
					}
					return ack;
				}
			});
		} else {
			filenames = file.list();
		}

		return filenames;
	}
	
	/**
	 * get one of the file inputstream reader in the map
	 * @param filemap file path - charset map
	 * @return reader of the first file, or null if the map is empty
	 */
	public static InputStreamReader getOneReader(Map<String, CharsetUtils.Charset> filemap) {
		InputStreamReader reader = null;
		
		// With several entries, the one chosen follows the map's iteration order. Maps from
		// detectAll hold exactly one.
		Iterator<String> iter = filemap.keySet().iterator();
		if (iter.hasNext()) {
			String filepath = iter.next();
			reader = getInputStreamReader(filepath, filemap.get(filepath));
		}
		
		return reader;
	}
	
	/**
	 * Returns null if the file is missing, the charset name isn't supported, or opening fails. The
	 * caller owns closing the reader.
	 */
	private static InputStreamReader getInputStreamReader(String filepath, Charset charset) {
		InputStreamReader isr = null;
		File file = new File(filepath);
		
		if (!file.exists()) {
			LogUtils.e(filepath + " not exits.");
		} else {
			try {
				FileInputStream fis = new FileInputStream(file);
				isr = new InputStreamReader(fis, CharsetUtils.toString(charset));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return isr;
	}
	
	/**
	 * get a reader for dir/filename using its detected charset
	 * @param dir directory of the file
	 * @param filename name of the file
	 * @return reader, or null if the file doesn't exist
	 */
	public static InputStreamReader getReader(String dir, String filename) {
		// Single-file mode, so detect() returns a charset rather than null.
		CharsetUtils util = new CharsetUtils(dir, filename);
		Charset charset = util.detect();
		return getInputStreamReader(dir + "/" + filename, charset);
	}
	
	public static InputStreamReader getReader(String filepath) {
		Charset charset = CharsetUtils.getCharset(filepath);
		return getInputStreamReader(filepath, charset);
	}
	public static boolean convertToUTF8(String filepath) {
		Log.i("TAG", "convertToUTF8");
		Charset charset = CharsetUtils.getCharset(filepath);
		boolean ret = true;
		// Only files starting with bytes EF BB count as UTF-8 and are left alone. All others are
		// rewritten through filepath.tmp.
		if (!CharsetUtils.isUTF8(charset)) {
			InputStreamReader isr = getInputStreamReader(filepath, charset);
			if (isr == null) {
				return false;
			}
			String tmppath = filepath + ".tmp";
			BufferedWriter writer = null;
			try {
				// FileWriter encodes with the platform default charset.
				writer = new BufferedWriter(new FileWriter(tmppath));
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
			char[] buf = new char[1024];
			try {
				while (ret && isr.ready()) {
					int count = isr.read(buf, 0, 1024);
					if (count == 0) {
						break;
					}
					writer.write(buf, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			} finally {
				// Both streams are closed here, before the swap, so the temp copy is fully written
				// before it replaces the original.
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
						ret = false;
					}
				}
			}
			
			// A copy that failed is dropped and the original kept.
			if (!ret) {
				new File(tmppath).delete();
				return ret;
			}
			// replace the original file with the converted copy
			File origin = new File(filepath);
			// The original is deleted first so the .tmp copy can be renamed to its path.
			ret = origin.delete();
			File tmpFile = new File(tmppath);
			File newFile = new File(filepath);
			ret = ret && tmpFile.renameTo(newFile);
		}
		return ret;
	}
}
