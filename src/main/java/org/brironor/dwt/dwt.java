/*
 * Cocos2d-x game activity that loads the native game library, creates the SDKGuoPan adapter and
 * routes requests from its static entry points onto a single Handler. Each static request method
 * packs its string arguments into a Bundle under keys 1, 2 and 3 in order, then posts a message
 * code. The handler serves codes 6 and 12 itself, ignores 5, and passes every other code to
 * NativeInterFace.Dispatch. The static handler field is created only in onCreate through
 * initGameHander, so the static request methods throw a NullPointerException if called before
 * onCreate. Lifecycle events are forwarded to the analytics agents and to mySdk, and the back key
 * goes to mySdk.quitGame, with a local exit dialog as the fallback.
 */
package org.brironor.dwt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.qxtd.yhy.guopan.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.brironor.common.GoogleplayBilling;
import org.brironor.common.MySdkInterface;
import org.brironor.common.NativeInterFace;
import org.brironor.common.common;

public class dwt extends Cocos2dxActivity {
	static {
		// Runs once when the class loads, so libgame.so is loaded before any of its native methods
		// run.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d("sdk", "sdk初始化0");
		// mySdk is assigned at its declaration when the activity is constructed, so this only logs
		// if that initializer yields null; the mySdk calls below would then throw.
		if (mySdk == null) {
			Log.e("sdk", "------------请初始化mySdk变量在dwt文件里。");
		}

		// Creates the handler before anything can post to it and registers mySdk with
		// NativeInterFace before the SDK is started.
		initGameHander();

		 common.getInstance().init(this);
		 
		 this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
		
		// Handed over before sdkInit, because SDKGuoPan.sdkInit passes activity to initSdk.
		mySdk.setActivity(this);
		Log.d("sdk", "sdk初始化1");

		mySdk.sdkInit();
		Log.d("sdk", "sdk初始化2");

	}

	private static Handler handler;
	public static boolean WebViewOpened = false;
	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler handler) {
		dwt.handler = handler;
	}
	@SuppressLint("HandlerLeak")
	public void initGameHander() {
		// The no-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread. Every posted request is therefore handled there, in the order it was sent.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 5:
					break;
				case 6: {
					// The push request payload is read but not used
					Bundle pb = (Bundle) msg.obj;
					pb.getString("reqMes");
				}
				break;
				
				case 12:{
				// Starts the ad trackers with this activity, which AdvertisementSDK needs for its
				// conversion and deep-link lookups.
				AdvertisementSDK.getInstance().Init(dwt.this);
					
				}
				break;
					
					default:
					// Every code not handled above goes to Dispatch, including 3, 7, 9, 10, 11,
					// 14 and 15. A null obj, as sent for 15, casts to a null Bundle.
					NativeInterFace.getInstance().Dispatch(msg.what,
							(Bundle) msg.obj,dwt.this);
					break;
				}

			}
		};
	    NativeInterFace.setMySdk(mySdk);
		
	}

	public static void callWebView(final String in_urladdress) {
		
		
		{   Bundle bundle = new Bundle();
			bundle.putString("1", in_urladdress);
			// The URL sits under key 1, and code 3 sends it on to Dispatch.
			Message msg = handler.obtainMessage(3, bundle);
			handler.sendMessage(msg);

		}
	}

	public MySdkInterface mySdk = new SDKGuoPan();

	public static void callNativeCrashReport(final String signal,
			final String version,final String Url) {

		Bundle bundle = new Bundle();
		bundle.putString("1", signal);
		bundle.putString("2", version);
		bundle.putString("3", Url);
		Message msg = handler
				.obtainMessage(11, bundle);
		handler.sendMessage(msg);

	}

	public static void callGooglePlayBilling(String orderId, String payload) {
		Bundle bundle = new Bundle();
		bundle.putString("1", orderId);
		bundle.putString("2", payload);
		Message msg = handler.obtainMessage(7,
				bundle);
		handler.sendMessage(msg);
	}

	public static void Advertisement_CPE_Action() {
		
		Message msg = handler.obtainMessage(15);
		handler.sendMessage(msg);
	
		
	
	}
	
	
	public static void GooglePlayBillingInit(String orderHead, String count,
			String publicKey) {
				Bundle bundle = new Bundle();
				bundle.putString("1", orderHead);
				bundle.putString("2", count);
				bundle.putString("3", publicKey);
				Message msg = handler.obtainMessage(
						9, bundle);
				handler.sendMessage(msg);
	}


	public static void CallGooglePlayShop(String googleplayAppUrl,
			String upDateFlagString) {
		Bundle bundle = new Bundle();
		bundle.putString("1", googleplayAppUrl);
		bundle.putString("2", upDateFlagString);
		Message msg = handler.obtainMessage(10,
				bundle);
		handler.sendMessage(msg);

	}

	public static long getJavaMemory() {

		// totalMemory is the heap the runtime has reserved so far, including free space inside it,
		// not the amount actually in use.
		return Runtime.getRuntime().totalMemory();
	}
	
	public static void  initAdvertisementSDK(){
		
		
		{   Message msg = handler.obtainMessage(12);
			handler.sendMessage(msg);

		}		
		
		
		
	}

public static void registerServerPushInfo(String serverPushHost,
			String serverPushPort,String serverPushUrl){
		Bundle bundle = new Bundle();
		bundle.putString("1", serverPushHost);
		bundle.putString("2", serverPushPort);
		bundle.putString("3", serverPushUrl);
		Message msg = handler.obtainMessage(14,
				bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		mySdk.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		mySdk.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GoogleplayBilling.getInstance().onDestroy();
		mySdk.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is acted on, and it is always consumed.
		// Repeats from a held back key have a repeat count above zero and fall through to
		// Cocos2dxActivity, as any other key does.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The dialog is the fallback for adapters whose quitGame returns false. SDKGuoPan
			// returns true, so its own exit flow is used instead.
			if (!mySdk.quitGame()) {
				dialog();
			}
			return true;
		} else {
			
			return super.onKeyDown(keyCode, event);
		}
		

		
		
	}

	public void dialog() {
		Log.d("onKeyDown dialog", "onKeyDown dialog1");
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(R.string.exit_content);
		// 显示标题
		b.setTitle(R.string.eixt_title);
		/* 若点击退出，则退出游戏 */
		Log.d("onKeyDown dialog", "onKeyDown dialog2");
		b.setPositiveButton(R.string.exit_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						/* 退出游戏 */
						Log.d("onKeyDown dialog", "onKeyDown dialog4");
						dialog.dismiss();
						exitGame();
					}

				});
		/* 点击取消button,则直接关闭 */
		b.setNegativeButton(R.string.exit_cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("onKeyDown dialog", "onKeyDown dialog3");
						dialog.dismiss();
					}
				});

		b.create().show();
	}

	public static void exitGame() {
		common.ExitGame();
	}

	public static int getNewWorkState() {
		// Passes common's network state value through unchanged.
		return common.getInstance().CheckNetworkState();
	}
	
}
