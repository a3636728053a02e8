/*
 * Turns one file into an LRCInfo in three steps: collect every leading time tag with its line's
 * text, sort the entries by time, then fill in ends and drop the entries without text. A file that
 * cannot be opened gives an empty info.
 */
package com.brivivo.app.player;

import com.brivivo.utils.FileUtils;
import com.brivivo.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an LRC file: "[mm:ss.xx]text", one or more time tags per line. Tags without a time
 * ([ti:...], [ar:...]) are skipped. Each line ends where the next one starts, the last at 0; a time
 * tag with no text only ends the line before it.
 */
public class LrcParser {
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(\\.\\d+)?)\\]");

	public LRCInfo parser(String path) {
		LRCInfo info = new LRCInfo();
		InputStreamReader isr = FileUtils.getReader(path);
		if (isr == null) {
			LogUtils.e("文件读取错误");
			return info;
		}

		List<LrcProcess.LrcContent> lines = new ArrayList<LrcProcess.LrcContent>();
		BufferedReader bReader = new BufferedReader(isr);
		try {
			String line;
			while ((line = bReader.readLine()) != null) {
				// Removes U+FEFF, a byte order mark, which would otherwise keep the first tag off
				// position 0.
				line = line.replace("\uFEFF", "").trim();
				Matcher matcher = TIME_TAG.matcher(line);
				int textStart = 0;
				List<Long> times = new ArrayList<Long>();
				// 行首连续的时间标签
				while (matcher.find() && matcher.start() == textStart) {
					// Minutes times 60000 plus seconds times 1000, rounded, e.g. [01:02.50] gives
					// 60000 + 2500 = 62500 ms.
					times.add(Long.parseLong(matcher.group(1)) * 60000
							+ Math.round(Double.parseDouble(matcher.group(2)) * 1000));
					textStart = matcher.end();
				}
				String text = line.substring(textStart).trim();
				for (long time : times) {
					// A line with two tags, e.g. [00:01.00][00:05.00]Hi, gives two entries with
					// the same text.
					lines.add(new LrcProcess.LrcContent(time, text));
				}
			}
		} catch (IOException e) {
			// Lines read before the error are still sorted and returned.
			e.printStackTrace();
		} finally {
			try {
				bReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Collections.sort is stable, so entries with equal times keep their file order.
		Collections.sort(lines, new Comparator<LrcProcess.LrcContent>() {
			@Override
			public int compare(LrcProcess.LrcContent lhs, LrcProcess.LrcContent rhs) {
				return lhs.getStart() < rhs.getStart() ? -1 : (lhs.getStart() > rhs.getStart() ? 1 : 0);
			}
		});
		for (int i = 0; i < lines.size(); i++) {
			LrcProcess.LrcContent content = lines.get(i);
			if (i + 1 < lines.size()) {
				// Ends are set before empty entries are dropped, which is how a bare tag still
				// closes the line before it.
				content.setEnd(lines.get(i + 1).getStart());
			}
			if (content.getLrc().length() > 0) {
				info.getSubtitles().add(content);
			}
		}
		return info;
	}
}
