/*
 * Builds a request URL from a host and, for GET, its parameters, then opens an HTTPS connection
 * and keeps the response stream for a caller to read. getDataStream returns null until a
 * sendRequest call succeeds, and sendRequest prints any connection failure and reports it as
 * false.
 */
package com.brivivo.download;

import com.brivivo.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class WebRequest {
	public final static int POST = 0;
	public final static int GET = 1;

	private String mHost = "";
	private Map<String, String> mParams;
	private int mMethod = GET;
	private String mURL = "";
	private InputStream mDataStream = null;

	public WebRequest() {

	}

	public WebRequest(String host) {
		mHost = host;
	}

	public void setHost(String host) {
		mHost = host;
	}

	public void setParameters(Map<String, String> params) {
		mParams = params;
	}

	public void setMethod(int method) {
		mMethod = method;
	}

	private String parseParameters() {
		// Only GET puts parameters in the query; any other method, or a null map, yields an empty
		// string.
		String pStr = "";
		if (mMethod != GET)
			return pStr;

		if (null == mParams)
			return pStr;

		for (String key : mParams.keySet()) {
			String val = mParams.get(key);
			pStr += key + "=" + val + "&";
		}

		if (!pStr.isEmpty()) {
			// Drops the trailing '&': a map holding a=1 and b=2 builds "a=1&b=2&", then "a=1&b=2",
			// in the map's key order.
			pStr = pStr.substring(0, pStr.length() - 1);
		}

		return pStr;
	}

	public boolean sendRequest() {
		boolean ret = false;

		String pStr = parseParameters();
		// The '?' is added only when there is a query, so with no parameters the URL is the host
		// alone.
		mURL = mHost + (pStr.isEmpty() ? "" : "?" + pStr);
		LogUtils.d(mURL);

		try {
			URL url = new URL(mURL);
			HttpsURLConnection conn = (HttpsURLConnection) url
					.openConnection();
			conn.connect();

			mDataStream = conn.getInputStream();

			ret = true;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public InputStream getDataStream() {
		return mDataStream;
	}
}
