// Stand-in for TalkingData's analytics SDK (not served by any registry reached here): it only
// logs what it is told.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent
{
	public static void onResume(Context context)
	{
		Log.i("TCAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context)
	{
		Log.i("TCAgent", "onPause " + context.getClass().getName());
	}
}
