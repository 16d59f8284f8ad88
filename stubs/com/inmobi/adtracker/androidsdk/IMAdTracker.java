// Stand-in for InMobi's ad tracker (an ad service, not rebuilt): it only logs what it is told.
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker
{
	private static IMAdTracker instance = null;

	public static IMAdTracker getInstance()
	{
		if (instance == null)
		{
			instance = new IMAdTracker();
		}
		return instance;
	}

	public void init(Context context, String appId)
	{
		Log.i("InMobi", "init " + appId);
	}

	public void reportAppDownloadGoal()
	{
		Log.i("InMobi", "reportAppDownloadGoal");
	}
}
