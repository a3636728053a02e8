/*
 * Holds the OAuth 2 client id, access token and refresh token for one named provider, keeping the
 * two tokens in a private SharedPreferences file named after that provider. The constructor loads
 * the stored tokens at once. The setters change memory only, until storeToken writes the tokens
 * back.
 */
package com.brivivo.oauth;

import android.content.Context;
import android.content.SharedPreferences;

public class OAuth2 
{
	protected Context mContext;
	protected String mName;
	/**
	 * The client id is never saved or loaded; it lives only in memory.
	 */
	protected String mClientId = "";
	protected String mAccessToken = "";
	protected String mRefreshToken = "";
	
	public OAuth2(Context context, String name)
	{
		mContext = context;
		mName = name;
		// Missing keys load as empty strings, so a first run starts with both tokens empty rather
		// than null.
		loadToken();
	}
	
	public String getClientId() {
		return mClientId;
	}
	public void setClientId(String clientId) {
		this.mClientId = clientId;
	}
	public String getAccessToken() {
		return mAccessToken;
	}
	public void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}
	public String getRefreshToken() {
		return mRefreshToken;
	}
	public void setRefreshToken(String refreshToken) {
		this.mRefreshToken = refreshToken;
	}
	public boolean refreshToken() 
	{
		storeToken();
		
		return false;
	}
	public boolean authorized()
	{
		return true;
	}
	
	protected void storeToken()
	{
		SharedPreferences pref = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
		SharedPreferences.Editor pref_editor = pref.edit();
		pref_editor.putString("access_token", mAccessToken);
		pref_editor.putString("refresh_token", mRefreshToken);
		// commit writes synchronously and returns a boolean, which is ignored here.
		pref_editor.commit();
	}
	
	protected void loadToken()
	{
		SharedPreferences pref = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
		
		mAccessToken = pref.getString("access_token", "");
		mRefreshToken = pref.getString("refresh_token", "");
	}
}
