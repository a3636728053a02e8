/*
 * Downloads a URL into a local file on an AsyncTask and mirrors progress on a ProgressBar. start
 * passes the remote and local paths to a new DownTask. doInBackground stores the content length in
 * mTotalSize and streams 1 KB chunks, keeping the running byte count in mCurPos and publishing it
 * after each chunk. onProgressUpdate turns that count into a percentage, and onPostExecute fills
 * the bar however the task ended.
 */
package com.brivivo.app.utils;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtils {
	
	public DownloadUtils(String remote_path,String local_path,ProgressBar bar) {
		mRemotePath = remote_path;
		mLocalPath = local_path;
		mProgressBar = bar;
	}
	
	public void start() {
		// Each call runs a new task; AsyncTask.execute must be called from the main thread.
		new DownTask().execute(new String[] {mRemotePath,mLocalPath});
	}
	
	public class DownTask extends AsyncTask<String,Long,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... value) {
			try {
				URL url = new URL(value[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				InputStream input = connection.getInputStream();
				mTotalSize = connection.getContentLength();
				// A missing (-1) or zero content length ends the task before any file is written,
				// which also keeps onProgressUpdate from dividing by zero.
				if (0 >= mTotalSize) {
					return "";
				}
				
				if (null == input) {
					return "";
				}
				
				FileOutputStream fout = new FileOutputStream(value[1]);
				byte[] buffer = new byte[1024];
				int count = -1;
				mCurPos = 0;
				while ((count = input.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
					mCurPos += count;
					publishProgress(mCurPos);
				}
				fout.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(Long... values) {
	        // The value is a percentage, for example 50000 of 200000 bytes gives 50000*100/200000
	        // = 25.
	        mProgressBar.setProgress( Double.valueOf((Double.valueOf(values[0])*100)/mTotalSize).intValue());
	    }
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute also runs after the early returns and caught exceptions, so the bar
			// shows full even when nothing was downloaded.
			mProgressBar.setProgress(mProgressBar.getMax());
		}
		
	}
	
	/**
	 * Written on the background thread and read in onProgressUpdate on the main thread.
	 */
	private long mTotalSize = 0;
	private long mCurPos = 0;
	private String mRemotePath = "";
	private String mLocalPath = "";
	private ProgressBar mProgressBar = null;
	
}
