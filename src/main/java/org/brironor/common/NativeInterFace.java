/*
 * Routes calls between native game code and Android services in both directions. Inbound,
 * CallAndroidFunction turns an event number and a '####'-separated argument string into a Bundle
 * keyed "1", "2", and so on. It posts that Bundle to dwt's handler as a message whose what is the
 * event. Dispatch takes an event number with such a Bundle and switches on it to reach the MySdk
 * hooks, advertising, billing, upgrade, web view, crash report or push-service setup. Outbound,
 * the PushEventLua overloads join their arguments with '#' and pass them to the native
 * PushLuaEvent.
 */
package org.brironor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.util.List;

import org.androidpushinfo.ServiceManagers;
import org.brironor.dwt.AdvertisementSDK;
import org.brironor.dwt.dwt;

public class NativeInterFace
{
	private static NativeInterFace instance = null;
	public static void setMySdk(MySdkInterface sdk){
		MySdk = sdk;
	}
	/**
	 * Null until setMySdk runs. The six SDK cases in Dispatch call through it and throw
	 * NullPointerException while it is null.
	 */
	public static MySdkInterface MySdk = null;
	
	/**
	 * 获取SdkInstance
	 *
	 */
	public static NativeInterFace getInstance()
	{
		if (instance == null)
		{
			instance = new NativeInterFace();
		}
		return instance;
	}

	/**
	 * event must be a decimal integer string, or parseInt throws NumberFormatException before
	 * anything is posted. The literal text "null" means no arguments and posts an empty Bundle.
	 */
	public static void CallAndroidFunction(String event, String msg)
	{
		Log.i("CallAndroidFunction", event);
		Log.i("CallAndroidFunction ", "paramContent = " + msg);
		Bundle data = new Bundle();
		if (!msg.equals("null"))
		{
			String[] pieces = msg.split("####");
			// Every piece is stored: "a####b" and "a####b####" both give "1"="a" and "2"="b", since
			// split drops trailing empty pieces.
			for (int j = 0; j < pieces.length; ++j)
			{
				data.putString(Integer.toString(j + 1), pieces[j]);
			}
		}
		// The Bundle travels as the message's obj, not through setData, so the receiving handler
		// has to read it from msg.obj.
		Message message = dwt.getHandler().obtainMessage(Integer.parseInt(event), data);
		dwt.getHandler().sendMessage(message);
	}

	/**
	 * Arguments are read by position key, and a key that was not sent comes back as null from
	 * getString.
	 */
	public void Dispatch(int event, Bundle data, Activity mGameActivity)
	{
		Log.e("Dispatch", event + "");
		switch (event)
		{
		case 1011055: // sdk login
			MySdk.sdklogin();
			break;
		case 1021055: // sdk logout
			MySdk.sdklogout();
			break;
		case 1031055: // login extend data
			// 更新数据
			String userId = data.getString("1");
			String userName = data.getString("2");
			String level = data.getString("3");
			String serverId = data.getString("4");
			String serverName = data.getString("5");
			MySdk.sdkloginExtendData(userId, userName, level, serverId, serverName);
			break;
		// The key order is userId, userName, level, payId, money, product, serverId, serverName,
		// extras, while sdkPay takes money before payId. Key 9 is split on a single '#', which the
		// '####' split left intact: "500#Lions#3" gives gold "500", allianceName "Lions" and
		// vipLevel "3". Fewer than three pieces throws ArrayIndexOutOfBoundsException, and a
		// missing key 9 throws NullPointerException.
		case 1041055: // sdk pay
			 userId = data.getString("1");
			 userName = data.getString("2");
			String userLevel = data.getString("3");
			String payId = data.getString("4");
			String money = data.getString("5");
			
			String productName = data.getString("6");
			 serverId = data.getString("7");
			 serverName = data.getString("8");
			String params=data.getString("9");
			String[] extras = params.split("#");
			MySdk.sdkPay( userId,  userName,  userLevel,  money,  payId, productName, 
					serverId, serverName,  extras[0],extras[1],extras[2]);
			break;
		case 1051055: // sdk active code
			MySdk.sdkActiveCode(data.getString("1"));
			break;
		case 1061055: // account manager
			MySdk.accountManager();
			break;
		case 100: // facebook ads
			AdvertisementSDK.getInstance().InitSglFackbookAds();
			break;
		case 102: // mm ads
			AdvertisementSDK.getInstance().InitMMSdk();
			break;
		case 103: // tapjoy ads
			AdvertisementSDK.getInstance().InitSglTapjoySdk();
			break;
		// Event 15 falls through, so it initialises AppDriver exactly as 104 does.
		case 15: // CPE action, told to AppDriver
		case 104: // appdriver ads
			AdvertisementSDK.getInstance().InitAppDriver();
			break;
		case 7: // in-app purchase
			String orderId = data.getString("1");
			String payload = data.getString("2");
			GoogleplayBilling.getInstance().Payment(orderId, payload);
			break;
		// Case 10 takes the upgrade flag from key 2, whereas 1000 always passes "1", the flag for
		// which GardeToApp shows a confirm dialog.
		case 10: // upgrade to app, with the game's own flag
			common.getInstance().GardeToApp(data.getString("1"), data.getString("2"));
			break;
		case 1000: // upgrade to app
			String URL = data.getString("1");
			common.getInstance().GardeToApp(URL, "1");
			break;
		// The URL reaches WebViewActivity as the "urladdress" extra.
		case 3: // web view
			String webUrl = data.getString("1");
			Intent webintent = new Intent().setClass(mGameActivity, WebViewActivity.class);
			webintent.putExtra("urladdress", webUrl);
			mGameActivity.startActivity(webintent);

			break;
		// signalId is only logged; version and URL go to the crash reporter.
		case 11: // crash report
			String signalId = data.getString("1");
			String version = data.getString("2");
			String Url = data.getString("3");
			Log.e("HANDLER_NATIVE_CRASHREPORT", signalId);
			CrashReport.getInstance().sendLog(version, Url);
			break;
		case 910007: // consume in-app order
			GoogleplayBilling.getInstance().ConsumeOrder();
			break;
		case 9: // billing authorization
			String orderHead = data.getString("1");
			String count = data.getString("2");
			String publicKey = data.getString("3");
			GoogleplayBilling.getInstance().Init(mGameActivity, orderHead, count, publicKey);
			break;
		// Host and port go into the same "DemoPushService" preferences file that
		// common.GetDeviceId uses. commit writes synchronously, so both values are stored before
		// the service is started.
		case 14: // push service host
			String hostId = data.getString("1");
			String portNum = data.getString("2");

			Log.e("serverIp = ", hostId);
			Log.e("port = ", portNum);
			final String PREFS_NAME = "DemoPushService";
			SharedPreferences mPrefs = mGameActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("hostId", hostId);
			editor.putString("portNum", portNum);
			editor.commit();
			ServiceManagers mServiceManager = new ServiceManagers(mGameActivity);
			mServiceManager.startService();
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * Every item gets a trailing '#', so ["a","b"] gives "a#b#" and an empty list gives "". The
	 * static overloads join without a trailing separator, so (e, "a", "b") gives "a#b".
	 */
	public void PushEventLua(int event, List<String> ParamList){
		String  paramStr="";
		for(int i=0;i<ParamList.size();i++)
		{
			paramStr=paramStr+ParamList.get(i)+"#";
		}
		PushLuaEvent(event,paramStr);
	}
	
	public static void PushEventLua(int event)
	{
		PushLuaEvent(event,"");
	}
	public static void PushEventLua(int event, String param1)
	{
		PushLuaEvent(event,param1);
	}
	public static void PushEventLua(int event, String param1, String param2)
	{
		PushLuaEvent(event,param1+"#"+param2);
	}
	public static void PushEventLua(int event, String param1, String param2,String param3)
	{
		PushLuaEvent(event,param1+"#"+param2+"#"+param3);
	}
	public static void PushEventLua(int event, String param1, String param2,String param3,String param4)
	{
		PushLuaEvent(event,param1+"#"+param2+"#"+param3+"#"+param4);
	}
	public static void PushEventLua(int event, String param1, String param2,String param3,String param4,String param5)
	{
		PushLuaEvent(event,param1+"#"+param2+"#"+param3+"#"+param4+"#"+param5);
	}
	/**
	 * Every overload ends here, and its body lives in the loaded native library.
	 */
	public static native void PushLuaEvent(int event, String paramStr);
	
	

}
