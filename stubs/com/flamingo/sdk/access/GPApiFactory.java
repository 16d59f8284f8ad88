// Stand-in for the GuoPan sign-in and pay SDK (a sign-in and billing service, not rebuilt).
package com.flamingo.sdk.access;

public class GPApiFactory
{
	private static GPApi api = null;

	public static GPApi getGPApi()
	{
		if (api == null)
		{
			api = new GPApi();
		}
		return api;
	}
}
