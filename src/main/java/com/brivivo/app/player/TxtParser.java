/*
 * Reads a plain text file into untimed entries, one per non-blank line, each passed through
 * filterSubtitle. Like SrtParser, it returns null for an empty path, a missing file or a failed
 * UTF-8 conversion. If reading throws an IOException, it returns the lines read so far.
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

public class TxtParser extends SubtitleParser {
	public List<ISubtitleContent> parser(String file) {
		if (file.isEmpty())
			return null;

		File txtFile = new File(file);
		if (!txtFile.exists())
			return null;

		List<ISubtitleContent> txtList = new LinkedList<ISubtitleContent>();
		if (!FileUtils.convertToUTF8(file)) {
			LogUtils.e("文件读取错误");
			return null;
		}

		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new FileReader(txtFile));
			while (bReader.ready()) {
				String line = bReader.readLine();

				if (line.length() == 0)
					continue;

				// A line that filtering leaves empty, such as one with only digits, still becomes
				// an entry.
				TxtContent txtContent = new TxtContent();
				txtContent.setSubtitle(filterSubtitle(line));
				txtList.add(txtContent);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bReader != null) {
                try {
                	bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
		return txtList;
	}
}
