/*
 * Adapts the GPApiFactory account and payment SDK to the game's MySdkInterface hooks, using the
 * inherited activity and log tag. sdkInit starts SDK initialization with the app id and key. The
 * init observer retries network and configuration failures through retryInit, which counts
 * attempts in mInitCount. sdklogin opens the SDK login, and on success the user observer pushes
 * the login token and UIN to the game through NativeInterFace. sdkPay turns the game's order
 * fields into a one-item GPSDKGamePayment, and quitGame hands the back key to the SDK exit flow,
 * whose observer ends the game through dwt.exitGame.
 */
package org.brironor.dwt;

import android.util.Log;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.brironor.common.MySdkInterface;
import org.brironor.common.NativeInterFace;

public class SDKGuoPan extends MySdkInterface {
	private String APP_ID = "YOUR_GUOPAN_APP_ID";
	private String APP_KEY = "YOUR_GUOPAN_APP_KEY";

	/**
	 * Acts on the init result code: 1 (network error) and 2 (configuration error) go to retryInit,
	 * while 3 (game needs update) and 0 (success) are only logged.
	 */
	private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

		@Override
		public void onInitFinish(GPSDKInitResult initResult) {
			Log.i(tag, "GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
			switch (initResult.mInitErrCode) {
			case 1: {
				Log.i(tag, "初始化回调:初始化网络错误");
				// 网络异常引发的错误，进行init重试
				retryInit();
				break;
			}
			case 2: {
				Log.i(tag, "初始化回调:初始化配置错误");
				retryInit();
				break;
			}
			case 3: {
				Log.i(tag, "初始化回调:游戏需要更新");
				break;
			}

			case 0: {
				Log.i(tag, "初始化回调:初始化成功");
				break;
			}

			default:
				break;
			}

		}

	};
	
	/**
	 * Number of init retries made so far. Only retryInit changes it and nothing resets it, so the
	 * limit of three covers the object's whole lifetime.
	 */
	private int mInitCount = 0;
	private IGPUserObsv mUserObsv = new IGPUserObsv() {

		@Override
		public void onFinish(GPUserResult result) {
			switch (result.mErrCode) {
			case 0: {
				Log.i(tag, "登录回调:登录成功");
				Log.i(tag, "用户UIN：" + GPApiFactory.getGPApi().getLoginUin() + '\n' + "用户AccountName："
						+ GPApiFactory.getGPApi().getAccountName());

				// Sends the login token and UIN to the game under event id 8151. A failed login
				// (1) only logs and sends nothing.
				NativeInterFace.PushEventLua(8151, GPApiFactory.getGPApi().getLoginToken(), GPApiFactory.getGPApi().getLoginUin());
				break;
			}
			case 1: {
				Log.i(tag, "登录回调:登录失败");
				break;
			}
			default:
				break;
			}
		}

	};

	private IGPExitObsv mExitObsv = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult exitResult) {
			// Only result 1 ends the game through dwt.exitGame. Results 6 (dialog failed to open)
			// and 7 (dialog closed) leave the game running.
			switch (exitResult.mResultCode) {
			case 1: {
				Log.i(tag, "退出回调:调用退出游戏，请执行退出逻辑");
				dwt.exitGame();
				break;
			}
			case 6: {
				Log.i(tag, "退出回调:调用退出弹框失败");
				break;
			}
			case 7: {
				Log.i(tag, "退出回调:调用关闭退出弹框");
				break;
			}

			default:
				break;
			}
		}

	};

	private IGPPayObsv mPayObsv = new IGPPayObsv() {
		@Override
		public void onPayFinish(GPPayResult payResult) {

		}
	};

	@Override
	public void sdkInit() {
		super.sdkInit();
		// The outcome is delivered to mInitObsv, which may call initSdk again through retryInit.
		GPApiFactory.getGPApi().initSdk(activity, APP_ID, APP_KEY, mInitObsv);
	}

	@Override
	public void sdklogin() {
		super.sdklogin();
        GPApiFactory.getGPApi().login(activity.getApplication(), mUserObsv);
	}

	@Override
	public void sdkloginExtendData(String RoleID, String RoleName, String RoleLv, String SvrID, String SvrName) {
		super.sdkloginExtendData(RoleID, RoleName, RoleLv, SvrID, SvrName);
	}

	@Override
	public void sdklogout() {
		super.sdklogout();
		GPApiFactory.getGPApi().logout();
	}

	@Override
	public void accountManager() {
		super.accountManager();
	}

	@Override
	public void sdkPay(String userId, String userName, String userLv, String price, String productId, String productName, String svrId, String svrName,
			String gold, String allianceName, String vipLevel) {
		super.sdkPay(userId, userName, userLv, price, productId, productName, svrId, svrName, gold, allianceName, vipLevel);
		
		// 游戏传递的参数，在GPSDKGamePayment类内
		GPSDKGamePayment payParam = new GPSDKGamePayment();
		payParam.mItemName = productName;
		payParam.mPaymentDes = productName;
		// Throws NumberFormatException unless price is a plain integer string, so a value such as
		// 6.00 fails before buy is ever called.
		payParam.mItemPrice = Integer.valueOf(price);
		payParam.mItemCount = 1;
		payParam.mCurrentActivity = activity;
		// With userId u1, productId p9, svrId s2 and a clock reading of 123, this yields
		// u1__p9__s2__guopan123. The timestamp makes repeated purchases of the same item differ
		// unless they fall in the same millisecond.
		payParam.mSerialNumber = userId+ "__"+productId + "__" + svrId + "__"
				+ "guopan" + System.currentTimeMillis();
		payParam.mItemId = productId;
		// Holds the same three ids joined by commas, for example u1,p9,s2.
		payParam.mReserved = userId + "," + productId + "," + svrId;
		GPApiFactory.getGPApi().buy(payParam, mPayObsv);
	}

	@Override
	public void sdkActiveCode(String activeCode) {
		super.sdkActiveCode(activeCode);
	}

	@Override
	public boolean quitGame() {
		super.quitGame();
		GPApiFactory.getGPApi().exit(mExitObsv);
		// Returning true tells dwt.onKeyDown not to show its own exit dialog, because the SDK exit
		// flow takes its place.
		return true;
	}

	@Override
	public void destroy() {
		super.destroy();


	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * init失败，游戏可尝试重新init
	 * */
	public void retryInit() {
		// Failures seen at counts 0, 1 and 2 each trigger one more initSdk. The fourth failure
		// finds 3 here and gives up, so at most three retries are made.
		if (mInitCount >= 3) {
			/**
			 * 多次重试无效，放弃重试，请用户查看网络状态
			 * */
			Log.i(tag, "初始化失败，请检查网络");
			Log.i(tag, "初始化失败，请检查网络");
		} else {
			mInitCount++;
			Log.i(tag, "初始化失败，进行第" + mInitCount + "次初始化重试");
			Log.i(tag, "初始化失败，进行第" + mInitCount + "次初始化重试");
			GPApiFactory.getGPApi().initSdk(activity, APP_ID, APP_KEY, mInitObsv);
		}
	}

}
