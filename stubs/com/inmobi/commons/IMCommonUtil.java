// Stand-in for InMobi's ad SDK (an ad service, not rebuilt): it only logs what it is told.
package com.inmobi.commons;

import android.util.Log;

public class IMCommonUtil
{
	public enum LOG_LEVEL
	{
		NONE, DEBUG, VERBOSE
	}

	public static void setLogLevel(LOG_LEVEL level)
	{
		Log.i("InMobi", "setLogLevel " + level);
	}
}
