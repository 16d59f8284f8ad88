// Stand-in for Millennial Media's advertiser SDK (an ad service, not rebuilt): it logs what it is
// told, and parseUri gives the deep link's query parameters.
package com.millennialmedia.android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class MMAdvertiserSDK
{
	public static void trackConversion(Context context, String goalId)
	{
		Log.i("MMAdvertiserSDK", "trackConversion " + goalId);
	}

	public static void setInfo(HashMap<String, Object> info)
	{
		Log.i("MMAdvertiserSDK", "setInfo " + info);
	}

	public static HashMap<String, String> parseUri(Context context, Uri uri)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		for (String name : uri.getQueryParameterNames())
		{
			params.put(name, uri.getQueryParameter(name));
		}
		return params;
	}
}
