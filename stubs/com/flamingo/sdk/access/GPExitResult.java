// Stand-in for the GuoPan sign-in and pay SDK (a sign-in and billing service, not rebuilt).
package com.flamingo.sdk.access;

public class GPExitResult
{
	public int mResultCode;

	public GPExitResult(int mResultCode)
	{
		this.mResultCode = mResultCode;
	}
}
