/*
 * Splits sentences into space-separated words, and cuts text down to the part that starts at its
 * first letter or opening quote, after deleting two Unicode ranges of characters and a few marks.
 * The dictionary and LRC entry points both end in filterEnglish; the LRC one first round-trips the
 * text through GB2312. No state is kept between calls.
 */
package com.brivivo.app.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class ToolUtils {

    public static final int PICK_TYPE_DICT = 0;
    public static final int PICK_TYPE_LRC = 1;

    private static final String TAG = "ToolUtils";

    /**
     * Splits on single spaces, so a run of spaces yields empty strings, which the isEmpty check
     * drops: "a  b" gives [a, b]. Null or empty input gives an empty list.
     */
    public static List<String> sentenceToWord(String sentence) {
        List<String> sentenceToWordList = new LinkedList<String>();

        if (!TextUtils.isEmpty(sentence)) {
            String tmpString = sentence.trim();
            String[] wordArray = tmpString.split(" ");

            for (String word : wordArray) {
                if (word.equals(" ")) {
                    continue;
                } else {
                    if (!TextUtils.isEmpty(word)) {
                        sentenceToWordList.add(word.trim());
                    }
                }
            }
        }

        return sentenceToWordList;
    }


    /**
     * Also deletes ',', '.' and '!' from each word, so "Hi, there!" gives [Hi, there]. The
     * emptiness check runs before that deletion, so a word made only of such marks, as in "a ! b",
     * adds an empty string.
     */
    public static List<String> sentenceToPerWord(String sentence) {
        List<String> sentenceToWordList = new LinkedList<String>();

        if (!TextUtils.isEmpty(sentence)) {
            String tmpString = sentence.trim();
            String[] wordArray = tmpString.split(" ");

            for (String word : wordArray) {
                word = word.replace(" ", "");

                if (word.equals(" ")) {
                    Log.d(TAG, "has space");
                    continue;
                } else {
                    if (!TextUtils.isEmpty(word)) {

                        if (word.contains(" ")) {
                            Log.d(TAG, "has space 2");
                        }

                        sentenceToWordList.add(word.replace(",", "").replace(".", "").replace("!", "").trim());
                    } else {
                        Log.d(TAG, "has space");
                    }
                }
            }
        }

        return sentenceToWordList;
    }


    /**
     * Deletes every character in the two regex ranges, then '#', '。' and the curly double quotes,
     * trims, and drops everything before the first letter or special_char quote. Example: "# 1.
     * Hello" becomes "1. Hello" after the trim and "Hello" after the cut. Text with no letter or
     * quote comes back whole.
     */
    public static String filterEnglish(String info, int type) {
        String regEx = "[\\u4E00-\\u9FA5]*";
        String regEx2 = "[\\uFE30-\\uFFA0]*";

        String tmpString = info.replaceAll(regEx, "");
        tmpString = tmpString.replaceAll(regEx2, "");
        tmpString = tmpString.replace("#", "");
        tmpString = tmpString.replaceAll("。", "");
        tmpString = tmpString.replaceAll("”", "");
        tmpString = tmpString.replaceAll("“", "");
        tmpString = tmpString.trim();

        String special_char = "\'\"\u2018\u201C";

        for (int i = 0; i < tmpString.length(); i++) {
            if (Character.isLetter(tmpString.charAt(i)) || special_char.contains(Character.toString(tmpString.charAt(i)))) {
                tmpString = tmpString.substring(i);
                break;
            }
        }

        return tmpString;
    }


    public static String filterDictEnglish(String info) {
        return filterEnglish(info, PICK_TYPE_DICT);
    }

    public static String filterLrcEnglish(String info) {
        String tmpString = "";

        // Null or empty text returns "" without reaching filterEnglish.
        if (info == null || info.length() == 0) {
            tmpString = "";
        } else {
            tmpString = info;
            try {
                // Encodes and decodes the text with the same charset, GB2312; if that charset
                // is unavailable, the original text is filtered instead.
                tmpString = new String(info.getBytes("GB2312"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            tmpString = filterEnglish(tmpString, PICK_TYPE_LRC);
        }


        return tmpString;
    }

}
