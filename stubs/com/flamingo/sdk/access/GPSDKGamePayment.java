// Stand-in for the GuoPan sign-in and pay SDK (a sign-in and billing service, not rebuilt).
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment
{
	public String mItemName;
	public String mPaymentDes;
	public int mItemPrice;
	public int mItemCount;
	public Activity mCurrentActivity;
	public String mSerialNumber;
	public String mItemId;
	public String mReserved;
}
