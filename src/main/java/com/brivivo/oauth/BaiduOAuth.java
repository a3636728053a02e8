package com.brivivo.oauth;

import android.content.Context;

public class BaiduOAuth extends OAuth2 
{
	public BaiduOAuth(Context context) 
	{
		// Tokens for this provider are saved in, and loaded from, the preferences file named
		// "baidu".
		super(context, "baidu");
	}
}
