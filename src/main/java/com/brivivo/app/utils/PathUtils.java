/*
 * Builds folder paths under an app folder on external storage and creates each folder when its
 * getter is called. The dictionary folder can be changed through the "setting_prefs" preferences.
 * Fixed database and table names come from plain getters. The .mdx files in the dictionary folder
 * are scanned into a static MdxDict list. An MD5 checksum of their names decides whether the list
 * stored through ConfigInfoManager can be reused or must be rebuilt and stored again.
 */
package com.brivivo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.brivivo.app.config.ConfigInfoManager;
import com.brivivo.app.config.DictConfigInfo;
import com.brivivo.app.search.MdxDict;
import com.brivivo.utils.EncryptUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.List;

public class PathUtils {
	
	private static final String LOG_TAG = "PathUtils";
	
	/**
	 * Creates the folder and its parents if it is missing. If a plain file sits at the path, that
	 * file is deleted first so the folder can be made. Failures of delete or mkdirs are not
	 * reported.
	 */
	public static void checkDirPath(String path) {
		File file = new File(path);
		if (false == file.exists()) {
			file.mkdirs();
		} else if (false == file.isDirectory()) {
			file.delete();
			file.mkdirs();
		}
	}
	
	public static String getAppPath() {
		// Each getter calls checkDirPath, so the folder is created on first use rather than at
		// startup.
		checkDirPath(APP_PATH);
		return APP_PATH;
	}
	
	public static String getNcePath() {
		String path = APP_PATH + "/Nce";
		checkDirPath(path);
		return path;
	}
	
	public static String getTedPath() {
		String path = APP_PATH + "/Ted";
		checkDirPath(path);
		return path;
	}
	
	public static String getDataPath() {
		String path = APP_PATH + "/Data";
		checkDirPath(path);
		return path;
	}
	
	public static String getDBPath() {
		String path = APP_PATH + "/Databases";
		checkDirPath(path);
		return path;
	}
	
	public static String getConfigPath() {
		String path = APP_PATH + "/Config";
		checkDirPath(path);
		return path;
	}
	
	public static String getCachePath() {
		String path = APP_PATH + "/Cache";
		checkDirPath(path);
		return path;
	}
	
	public static String getMoviePath() {
		String path = APP_PATH + "/Movie";
		checkDirPath(path);
		return path;
	}
	
	public static String getGrammarPath() {
		String path = APP_PATH + "/Grammar";
		checkDirPath(path);
		return path;
	}
	
	public static String getDictPath(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
		String default_path = APP_PATH + "/" + "Dicts";
		// The stored path wins over the default. checkDirPath runs on it too, so a newly set path
		// is created when it is next read.
		String path =settings.getString(KEY_DICT_PATH, default_path);
		checkDirPath(path);
		return path;
	}

	/**
	 * Changing the path does not empty mMdxs, so getMdxs keeps returning the list scanned from the
	 * earlier folder.
	 */
	public static void setDictPath(Context context, String path) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_DICT_PATH, path);
		editor.commit();
	}

	public static String getFirstDictPath(Context context) {
		// The file name is fixed, for example "<dict path>/dict.mdx".
		return getDictPath(context) + "/" + "dict.mdx";
	}

	public static String getRemotePath() {
		return REMOTE_PATH;
	}
	
	public static String getDictDBName() {
		// For example, this returns "tedict_1.db".
		return DICT_DB + "." + "db";
	}
	
	public static String getDictSTName() {
		return "dict_st";
	}
	
	public static String getNceDBName() {
		return NCE_DB + "." + "db";
	}
	
	public static String getNceSTName() {
		return "nce_st";
	}
	
	public static String getNceArticleName() {
		return "nce_articles";
	}
	
	public static String getArticleTableName() {
		return "articles";
	}
	
	public static String getNceBookName() {
		return "nce_book";
	}
	
	public static String getNceLabelName() {
		return "nce_label";
	}
	
	public static String getMovieDBName() {
		return MOVIE_DB + "." + "db";
	}
	
	public static String getMovieSTName() {
		return "movie_st";
	}
	
	public static List<MdxDict> getMdxs(Context context) {
		// A scan runs only while the list is empty, so a folder with no .mdx files is scanned
		// again, with its toast, on every call.
		if(true == mMdxs.isEmpty()) {
			scanMdx(context);
			Log.i(LOG_TAG,"getMdx--scan");
		} else {
			Log.i(LOG_TAG,"getMdx--cache");
		}
		
		// The shared list itself is returned, so changes callers make to it are what saveMdxs
		// stores.
		return mMdxs;
	}
	
	public static void saveMdxs(Context context) {
		// mDictConf exists only after a scan has found the dictionary folder, so saving before
		// that does nothing.
		if (null != mDictConf) {
			mDictConf.setDicts(mMdxs);
			ConfigInfoManager.storeConfig(mDictConf);
		}
	}
	
	private static void scanMdx(Context context) {
		File dir = new File(PathUtils.getDictPath(context));
		if(false == (dir.exists() && dir.isDirectory())) {
			Toast.makeText(context, "没有词库文件", Toast.LENGTH_SHORT).show();
		} else {
			String[] name_list = dir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String file_name) {
					// Matches names ending in ".mdx", as the loop below cuts the name at its last dot.
					return file_name.endsWith(".mdx");
				}
			});
			// The checksum covers only the file names, so replacing a file's contents under the
			// same name keeps the stored list.
			String md5sum = EncryptUtils.getMD5CheckSum(name_list);
			
			mDictConf = new DictConfigInfo();
			ConfigInfoManager.readConfig(mDictConf);
			// An empty folder matches the empty checksum of a config that holds no list.
			if(null != mDictConf.getDicts() && true == md5sum.equals(mDictConf.getCheckSum())) {
				// The stored list is reused as it is, keeping whatever the config holds for each
				// dictionary instead of rebuilding the entries.
				mMdxs = mDictConf.getDicts();
				return;
			}
			
			if(null != name_list && name_list.length > 0) {
				String item = "";
				for(String name:name_list) {
					// The name is cut at its last dot, for example "basic.en.mdx" gives
					// "basic.en".
					item = name.substring(0, name.lastIndexOf("."));
					// scanMdx runs only while mMdxs is empty, so the entries are added to an empty
					// list.
					mMdxs.add(new MdxDict(item, PathUtils.getDictPath(context) + "/" + name, true));
				}
				mDictConf.setCheckSum(md5sum);
				mDictConf.setDicts(mMdxs);
				ConfigInfoManager.storeConfig(mDictConf);	// update checksum once
			} else {
				Toast.makeText(context, "没有词库文件", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	private static final String APP_PATH = Environment.getExternalStorageDirectory() + "/" + "ThumbEnglish";		// app run path
	private static final String NCE_DB = "tence_1";		// nce database name
	private static final String MOVIE_DB = "movie_1";	// movie database name
	private static final String DICT_DB = "tedict_1";	// dict database name
	private static final String REMOTE_PATH = "/apps";
	
	private static final String PREF_NAME = "setting_prefs";	// 文件保存的名称
	private static final String KEY_DICT_PATH = "dict_path";	// 词库文件保存的路径Key
	
	/**
	 * A static cache shared by getMdxs, saveMdxs and scanMdx.
	 */
	private static List<MdxDict> mMdxs = new LinkedList<MdxDict>();
	private static DictConfigInfo mDictConf = null;
	
}
