// Stand-in for AppDriver's tracker (an ad service, not rebuilt): it only logs what it is told.
package net.adways.appdriver.sdk;

import android.content.Context;
import android.util.Log;

public class AppDriverTracker
{
	public static void requestAppDriver(Context context, int siteId, String siteKey)
	{
		Log.i("AppDriverTracker", "requestAppDriver " + siteId + " " + siteKey);
	}
}
