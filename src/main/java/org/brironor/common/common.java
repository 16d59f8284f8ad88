/*
 * Gathers device details and environment facts for native game code and handles the app-upgrade
 * flow. init must run first because it stores the Activity that every instance method uses. It
 * derives a cached device ID, then reads the Android ID, MAC, phone number, IMEI, model and
 * external-storage state, and passes the non-empty values to matching static native methods.
 * GardeToApp either opens the store at once or asks the player through a dialog, and
 * CallGooglePlay prefers the installed store app over a plain view intent. CheckNetworkState
 * reduces connectivity to a small integer code.
 */
package org.brironor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.qxtd.yhy.guopan.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.brironor.dwt.dwt;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class common
{
	private static common instance = null;
	private Activity mActivity = null;
	/**
	 * The dialog's store button reads this at click time, so it holds the URL of the latest
	 * GardeToApp call, not necessarily the one that opened that dialog.
	 */
	private String googleplayAppUrl;

	public static common getInstance()
	{
		if (instance == null)
		{
			instance = new common();
		}
		return instance;
	}

	/**
	 * GetDeviceId only caches its ID in preferences. The six set calls after it forward values to
	 * native code, and the memory figures are only logged.
	 */
	public void init(Activity act)
	{
		mActivity = act;
		GetDeviceId();
		setAndroidId();
		setMacAddress();
		setTelePhone();
		setIMEI();
		setDeviceName();
		setSDCardExist();
		String AvailMemory = ReadSystemMemory.getAvailMemory(act);
		String TotalMemory = ReadSystemMemory.getTotalMemory(act);
		Log.e("AvailMemory", AvailMemory);
		Log.e("TotalMemory", TotalMemory);
	}

	/**
	 * IOException, parser-configuration and SAX failures are swallowed silently; any other
	 * Throwable is rethrown to the caller.
	 */
	public void ReadXML()
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			DocumentBuilder db;

			db = dbf.newDocumentBuilder();

			Document doc = db.parse(mActivity.getResources().getAssets().open("Res.xml"));

			Element root = doc.getDocumentElement();

			NodeList listOfTags = root.getElementsByTagName("tag");

			for (int index = 0; index < listOfTags.getLength(); index++)
			{

			}

		} catch (IOException e)
		{

		} catch (ParserConfigurationException e)
		{

		} catch (SAXException e)
		{

		} catch (Throwable e)
		{
			throw e;
		}

	}

	/**
	 * The ID is computed only while no "deviceID" is stored. Later calls only log the stored
	 * value, and the ID is neither returned nor sent to native code.
	 */
	public void GetDeviceId()
	{
		final String PREFS_NAME = "DemoPushService";
		SharedPreferences mPrefs = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String storedID = mPrefs.getString("deviceID", null);
		if (storedID == null)
		{
			// Each Build field contributes one digit, its length modulo 10, so a board name of
			// length 12 adds "2".
			String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
					+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
					+ (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
					+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13 digits
			String m_szAndroidID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			TelephonyManager TelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			String szImei = TelephonyMgr.getDeviceId();
			WifiManager wm = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
			// String concatenation turns any null piece, such as a missing IMEI or MAC, into the
			// text "null", so the hash input is still built.
			String m_szLongID = szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC;
			MessageDigest m = null;
			try
			{
				// If MD5 is unavailable, m stays null and the update below throws
				// NullPointerException.
				m = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}

			m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
			byte p_md5Data[] = m.digest();
			int i;
			String m_szUniqueID = new String();
			for (i = 0; i < p_md5Data.length; i++)
			{
				// Masking maps the signed byte to 0..255, and values up to 0xF get a leading zero,
				// so each byte yields exactly two hex digits. For example, -1 becomes "ff" and 10
				// becomes "0a", and 16 bytes give 32 characters.
				int b = (0xFF & p_md5Data[i]);

				if (b <= 0xF)
					m_szUniqueID += "0";

				m_szUniqueID += Integer.toHexString(b);

			} // integer to hex

			// Keeps characters 8 through 23, the hex of digest bytes 4 through 11, as a
			// 16-character uppercase ID.
			m_szUniqueID = m_szUniqueID.substring(8, 24).toUpperCase();
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("deviceID", m_szUniqueID);
			editor.commit();
		} else
		{
			Log.e("-------String -----getUniqueID", storedID);
		}
	}

	// 手机ID
	public void setAndroidId()
	{
		String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ID is not forwarded, so native code receives nothing in that case.
		if (androidId != null && !androidId.equals("") && androidId.length() != 0)
		{
			Log.e("androidId", androidId);
			nativeReceiveAndroidId(androidId);
		}
	}

	/**
	 * 获取手机的MAC地址
	 */
	public String getMacAddress()
	{
		String mac = "";
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() != null)
		{
			mac = info.getMacAddress();
			Log.e("-------String -----mac", mac);
		}
		return mac;
	}

	public void setMacAddress()
	{
		WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() != null)
		{
			String mac = info.getMacAddress();
			Log.e("-------String -----mac", mac);
			nativeReceiveMac(mac);
		}
		// 请注意需要加上权限 android.permission.ACCESS_WIFI_STATE
	}

	// 电信号码
	public void setTelePhone()
	{
		TelephonyManager telephonyManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number yields the line's phone number, which can be null or empty when the SIM
		// does not expose it, and nothing is sent then.
		String simSerialNum = telephonyManager.getLine1Number();
		if (simSerialNum != null && !simSerialNum.equals("") && simSerialNum.length() != 0)
		{
			Log.e("TelePhone", simSerialNum);
			nativeReceiveTelephone(simSerialNum);
		}
	}

	// IMEI
	public void setIMEI()
	{
		TelephonyManager telephonyManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if (imei != null && !imei.equals("") && imei.length() != 0)
		{
			Log.e("IMEI", imei);
			nativeReceiveIMEI(imei);
		}
	}

	// 设备名称
	public void setDeviceName()
	{
		String deviceName = Build.MODEL;
		if (deviceName != null && !deviceName.equals("") && deviceName.length() != 0)
		{
			Log.e("deviceName", deviceName);
			nativeReceiveDeviceName(deviceName);
		}

	}

	public void setSDCardExist()
	{
		String sdcardPath;
		// Native code receives the mount path when storage is mounted and the literal "false"
		// otherwise, so it must tell the two apart by value.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			sdcardPath = Environment.getExternalStorageDirectory().getPath();

			sdCardExist(sdcardPath);
		} else
		{
			sdCardExist("false");
		}
	}

	/**
	 * The flag is parsed as an int. 0 opens the store at once and then notifies native code
	 * through CallGooglePlayGardeBack, 1 shows a dialog, and any other number does nothing. A
	 * non-numeric flag throws NumberFormatException.
	 */
	public void GardeToApp(String Url, String upDateFlagString)
	{
		googleplayAppUrl = Url;
		if (Integer.parseInt(upDateFlagString) == 0)
		{
			CallGooglePlay(googleplayAppUrl);
			CallGooglePlayGardeBack();
		} else if (Integer.parseInt(upDateFlagString) == 1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(R.string.upDate_Content);
			builder.setTitle(R.string.upDate_Title);
			// The positive button, labelled with upDate_Cancle, exits the game; the negative one
			// opens the store.
			builder.setPositiveButton(R.string.upDate_Cancle, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					// 退出游戏
					dwt.exitGame();
				}
			});

			builder.setNegativeButton(R.string.upDate_GoToShop, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// 打开googleplay
					CallGooglePlay(googleplayAppUrl);
				}
			});
			builder.create().show();
		}
	}

	// 打开google play
	private void CallGooglePlay(String url)
	{
		try
		{
			final PackageManager pm = mActivity.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
			// Keeps everything from "id=" onward, so a URL ending in "details?id=abc" yields
			// "id=abc" for the market URI. A URL without "id=" makes substring throw, and the
			// catch then opens the raw URL instead.
			String idString = url.substring(url.indexOf("id="), url.length());
			// When the store package is installed, its browser activity is started explicitly with
			// FLAG_ACTIVITY_NEW_TASK and the method returns. Otherwise the loop ends and the URL
			// is opened with a generic view intent.
			for (int i = 0; i < packages.size(); ++i)
			{
				PackageInfo tmpPack = packages.get(i);
				if (tmpPack.packageName.equals("com.android.vending"))
				{
					final Uri uri = Uri.parse("market://details?" + idString);
					final Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(it);
					return;
				}
			}
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mActivity.startActivity(viewIntent);

		} catch (Exception e)
		{
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mActivity.startActivity(viewIntent);
		}
	}

	/**
	 * Returns 1 when mobile data is connected or connecting, even if Wi-Fi is too, since mobile is
	 * tested first, and 2 for Wi-Fi alone. It returns 0 when there is no available active network
	 * or neither type is up. It returns -1 on any exception, such as getNetworkInfo returning null
	 * on a device without that network type.
	 */
	public int CheckNetworkState()
	{
		int state = 0;
		try
		{
			ConnectivityManager con = (ConnectivityManager) mActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State mobileState = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			NetworkInfo.State wifiState = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			boolean wifi = wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING;
			boolean internet = mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING;
			NetworkInfo info = con.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
			{
				if (wifi || internet)
				{
					if (internet)
					{
						Log.e("NewWorkInfo-------", "mobile\u951b\u4f8a\u7d12\u951b\u4f8a\u7d12");
						state = 1;
					} else if (wifi)
					{
						Log.e("NewWorkInfo-------", "wifi\u951b\u4f8a\u7d12\u951b\u4f8a\u7d12");
						state = 2;
					}
				}
			} else
			{
				Log.e("NewWorkInfo-------", "\u6d93\u5d85\u5f72\u9422\ue7d2\u7d12\u951b\u4f8a\u7d12\u951b\u4f8a\u7d12");
			}
		} catch (Exception e)
		{
			state = -1;
		}
		return state;
	}

	public static native void ExitGame();

	/**
	 * Static entry point that forwards to the native ExitGame.
	 */
	public static void exitGame()
	{
		common.ExitGame();
	}

	/**
	 * These static natives receive the values gathered during init, and their bodies live in the
	 * loaded native library.
	 */
	public static native void nativeReceiveAndroidId(String androidId);

	public static native void nativeReceiveMac(String mac);

	public static native void nativeReceiveTelephone(String mac);

	public static native void nativeReceiveIMEI(String imei);

	public static native void nativeReceiveDeviceName(String deviceName);

	public static native void CallGooglePlayGardeBack();

	public static native void sdCardExist(String sdpath);

}
