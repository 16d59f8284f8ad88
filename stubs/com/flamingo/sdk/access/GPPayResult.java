// Stand-in for the GuoPan sign-in and pay SDK (a sign-in and billing service, not rebuilt).
package com.flamingo.sdk.access;

public class GPPayResult
{
	public int mErrCode;

	public GPPayResult(int mErrCode)
	{
		this.mErrCode = mErrCode;
	}
}
