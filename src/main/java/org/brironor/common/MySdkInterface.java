/*
 * Default SDK hooks in which every method only writes a debug line to Logcat under tag and does no
 * SDK work. NativeInterFace.Dispatch calls the login, logout, extend-data, pay, active-code and
 * account methods on whatever instance was passed to NativeInterFace.setMySdk, so the instance
 * supplied there decides the real behaviour.
 */
package org.brironor.common;

import android.app.Activity;
import android.util.Log;

public class MySdkInterface {
	public Activity activity = null;
	public static final int SDK_TAG = 1043;
	public String tag = "SDK测试";
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	public void sdkInit(){
		//Needs sdk init
		Log.d(tag, "sdkInit");
	}
	
	public void sdklogin(){
		//Needs sdk login
		Log.d(tag, "sdklogin");
	}
	
	public void sdkloginExtendData(String userId, String userName, String level, String serverId, String serverName){
		//Extend sdk interface
		Log.d(tag, "sdkloginExtendData: userId == " + userId + " userName ==" + userName + " level==" + level 
				 + " serverId ==" + serverId+ " serverName == "+serverName);
	}
	
	public void sdklogout(){
		Log.d(tag, "sdklogout");
	}
	
	public void accountManager(){
		Log.d(tag, "accountManager");
	}
	
	/**
	 * The last three arguments come from one '#'-separated field that Dispatch splits. payId is
	 * accepted but is not part of the log line.
	 */
	public void sdkPay(String userId, String userName, String userLevel, String money, String payId, String ProductName 
						,String serverId,String serverName,String gold, String allianceName, String vipLevel
						){
		Log.d(tag, "sdkPay userId == " + userId +
				"  userName == "+ userName +
				"  userLevel == "+ userLevel +
				"  money == "+ money +
				"  ProductName == "+ ProductName + 
				" serverId == "+ serverId +
				" serverName ==" + serverName+
				" gold==" + gold+
				" allianceName==" + allianceName+
				" vipLevel==" + vipLevel);
	}
	
	public void sdkActiveCode(String code){
		
		Log.d(tag, "sdkActiveCode code:" + code);
	}
	
	/**
	 * Returns false unconditionally.
	 */
	public boolean quitGame(){
		Log.d(tag, "quitGame");
		return false;
	}
	public void destroy(){
		Log.d(tag, "destroy");
	}
	
	public void onResume(){
		Log.d(tag, "onResume");
	}
	
	public void onPause(){
		Log.d(tag, "onPause");
	}
	
	public void onStop(){
		Log.d(tag, "onStop");
	}
	

}
