/*
 * OAuth client bound to the "baidu" preferences file, which also holds the PCS address that
 * getPcsUrl reads.
 */
package com.brivivo.oauth;

import android.content.Context;

public class BaiduOAuth extends OAuth2 
{
	public BaiduOAuth(Context context) 
	{
		super(context, "baidu");
	}
	
	/**
	 * PCS接口地址，设置项"pcs_url"(与令牌同在"baidu"中)，默认为百度PCS的地址
	 */
	public String getPcsUrl()
	{
		return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE)
				.getString("pcs_url", "https://pcs.baidu.com/rest/2.0/pcs");
	}
}
