// Stand-in for the GuoPan sign-in and pay SDK (a sign-in and billing service, not rebuilt).
// Plain behaviour: init succeeds (0); login signs in one local account with a new token each time
// (0); exit reports that the player confirmed (1); buy logs the payment and answers unpaid (1).
package com.flamingo.sdk.access;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class GPApi
{
	private static final String TAG = "GPApi";
	private static final String LOCAL_UIN = "10001";
	private static final String LOCAL_ACCOUNT = "guest";
	private String loginToken = null;

	public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv)
	{
		Log.i(TAG, "initSdk " + appId + " " + appKey);
		obsv.onInitFinish(new GPSDKInitResult(0));
	}

	public void login(Context context, IGPUserObsv obsv)
	{
		loginToken = UUID.randomUUID().toString();
		Log.i(TAG, "login " + LOCAL_ACCOUNT);
		obsv.onFinish(new GPUserResult(0));
	}

	public void logout()
	{
		Log.i(TAG, "logout " + LOCAL_ACCOUNT);
		loginToken = null;
	}

	public String getLoginUin()
	{
		return loginToken == null ? null : LOCAL_UIN;
	}

	public String getAccountName()
	{
		return loginToken == null ? null : LOCAL_ACCOUNT;
	}

	public String getLoginToken()
	{
		return loginToken;
	}

	public void exit(IGPExitObsv obsv)
	{
		Log.i(TAG, "exit");
		obsv.onExitFinish(new GPExitResult(1));
	}

	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv)
	{
		Log.i(TAG, "buy " + payment.mItemName + " price=" + payment.mItemPrice + " count=" + payment.mItemCount
				+ " serial=" + payment.mSerialNumber + " item=" + payment.mItemId + " reserved=" + payment.mReserved);
		obsv.onPayFinish(new GPPayResult(1));
	}
}
