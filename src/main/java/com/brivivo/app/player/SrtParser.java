/*
 * Reads an SRT-style file into timed subtitle entries, one per cue. Lines are read in order while
 * a flag alternates between seeking a time line containing "-->" and taking the next non-blank
 * line as that cue's text, filtered by filterSubtitle. getTime converts each side of the arrow to
 * milliseconds.
 */
package com.brivivo.app.player;

import com.brivivo.utils.FileUtils;
import com.brivivo.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SrtParser extends SubtitleParser {
	public List<ISubtitleContent> parser(String file) {
		// An empty path, a missing file or a failed conversion gives null; an IOException below
		// instead returns the entries read so far.
		if (file.isEmpty())
			return null;

		File srtFile = new File(file);
		if (!srtFile.exists())
			return null;

		List<ISubtitleContent> srtList = new LinkedList<ISubtitleContent>();
		if (!FileUtils.convertToUTF8(file)) {
			LogUtils.e("文件读取错误");
			return null;
		}

		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new FileReader(srtFile));
			SrtContent srtContent = null;
			boolean subtitleLine = false;
			while (bReader.ready()) {
				String line = bReader.readLine();
				if (line.length() == 0)
					continue;
				
				// Index lines and extra text lines of a cue fall through here, so only a cue's
				// first text line is kept.
				if (line.contains("-->") || subtitleLine) {
					if (subtitleLine) {
						if (srtContent != null) {
							srtContent.setSubtitle(filterSubtitle(line));
							srtList.add(srtContent);
							srtContent = null;
						}
					} else {
						String[] strs = line.split("-->");
						
						long start, end;
						start = getTime(strs[0]);
						end = getTime(strs[1]);
						
						srtContent = new SrtContent();
						srtContent.setStart(start);
						srtContent.setEnd(end);
					}
					
					// A time line is followed by one subtitle line
					if (subtitleLine) {
						subtitleLine = false;
					} else {
						subtitleLine = true;
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			 if(bReader != null) {
                 try {
                     bReader.close();
                 } catch(IOException e) {
                     e.printStackTrace();
                 }
             }
		}
		
		return srtList;
	}
	
	private static long[] TIMES = new long[] {
		3600000, 60000, 1000, 1
	};
	
	/**
	 * Fields are weighted left to right by TIMES, from hours down: "00:01:02,500" becomes
	 * 00:01:02:500, giving 60000 + 2000 + 500 = 62500 ms.
	 */
	private long getTime(String str) {
		String time = str.trim();
		time = time.replace(",", ":");
		String[] strs = time.split(":");

		long c = 0;
		for (int i = 0; i < strs.length; i++) {
			c += (Integer.parseInt(strs[i]) * TIMES[i]);
		}
		
		return c;
	}
}
