package org.androidpushinfo;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the push service, which reads its host and port from the "DemoPushService" preferences.
 */
public class ServiceManagers
{
	private Context mContext;

	public ServiceManagers(Context context)
	{
		mContext = context;
	}

	public void startService()
	{
		mContext.startService(new Intent(mContext, PushService.class));
	}
}
