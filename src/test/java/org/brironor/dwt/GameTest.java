/*
 * Holds the helpers that the other test classes import statically, and tests dwt's jobs as native
 * code and Android trigger them. call feeds an event and message to
 * NativeInterFace.CallAndroidFunction, as the native side would, then idles the main looper so
 * work posted to dwt's handler finishes before any assertion. Results are read from ShadowLog by
 * tag, from Robolectric shadows of system services, and from started intents and dialogs. await
 * covers work that finishes on other threads.
 */
package org.brironor.dwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.flamingo.sdk.access.GPApiFactory;
import com.qxtd.yhy.guopan.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.brironor.common.MySdkInterface;
import org.brironor.common.NativeInterFace;
import org.brironor.common.WebViewActivity;
import org.brironor.common.common;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The jobs as the game's native code and Android start them; "game" is the log of what libgame
 * received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * Returns only the message text, in logging order. ShadowLog keeps every entry from the start
	 * of the test, so checks look for containment or position rather than exact lists, except
	 * where the log is known to be fresh.
	 */
	static List<String> log(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	static List<String> game()
	{
		return log("game");
	}

	static void idle()
	{
		// Runs every task queued on the main looper. Calls that post to dwt's handler have no
		// effect until this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static dwt launch()
	{
		// setup takes the activity through create, start and resume, so everything dwt does at
		// launch has happened by the time this returns.
		return Robolectric.buildActivity(dwt.class).setup().get();
	}

	static void call(String event, String msg)
	{
		NativeInterFace.CallAndroidFunction(event, msg);
		idle();
	}

	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls up to 200 times at 50 ms, about ten seconds, for work on other threads. The final
	 * assertTrue fails if the condition is still false.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	// A loopback port where nothing listens.
	static int unusedPort() throws IOException
	{
		// The socket binds a free port and closes on leaving the block, so a connection to that
		// port finds no listener.
		try (ServerSocket closed = new ServerSocket(0))
		{
			return closed.getLocalPort();
		}
	}

	@Test
	public void launchHandsIdentifiersToTheGameAndKeepsOneDeviceId()
	{
		// ANDROID_ID, device ID and phone number are set before launch because dwt reads them
		// while starting.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		ShadowTelephonyManager phone = shadowOf(app().getSystemService(TelephonyManager.class));
		phone.setDeviceId("359881030314356");
		phone.setLine1Number("13800138000");
		dwt game = launch();
		assertNotNull(dwt.getHandler());
		assertSame(game.mySdk, NativeInterFace.MySdk);
		// Each identifier reaches the game through its own call, with the value as set above or as
		// Robolectric supplies it.
		assertTrue(game().containsAll(Arrays.asList("nativeReceiveAndroidId a1b2c3", "nativeReceiveMac 02:00:00:00:00:00",
				"nativeReceiveTelephone 13800138000", "nativeReceiveIMEI 359881030314356",
				"nativeReceiveDeviceName robolectric", "sdCardExist false")));
		assertEquals(1, log("AvailMemory").size());
		// The total is formatted as a readable size, for example "1.50 GB", which this pattern
		// accepts.
		assertTrue(log("TotalMemory").get(0).matches("[\\d.]+ [KMGT]?B"));
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(log("SDK测试").contains("初始化回调:初始化成功"));

		// The device ID is 16 upper-case hex characters stored in the DemoPushService preferences;
		// PushService later sends it to the push server.
		String deviceId = game.getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).getString("deviceID", null);
		assertTrue(deviceId.matches("[0-9A-F]{16}"));
		// A second launch under a different ANDROID_ID must keep the stored value, so the ID is
		// made once and then reused.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "other");
		assertEquals(deviceId, launch().getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).getString("deviceID", null));
	}

	@Test
	public void lifecycleReachesAnalyticsAndTheSdk()
	{
		ActivityController<dwt> controller = Robolectric.buildActivity(dwt.class).setup();
		// The resumed activity's class name is passed to analytics on resume and on pause.
		assertTrue(log("TCAgent").contains("onResume org.brironor.dwt.dwt"));
		assertTrue(log("SDK测试").contains("onResume"));
		controller.pause();
		assertTrue(log("TCAgent").contains("onPause org.brironor.dwt.dwt"));
		assertTrue(log("SDK测试").contains("onPause"));
		controller.stop().destroy();
		assertTrue(log("SDK测试").contains("destroy"));
	}

	@Test
	public void backKeyExitsThroughGuoPanOrTheExitDialog()
	{
		dwt game = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With the SDK chosen at launch, back is consumed and the last thing the game receives is
		// ExitGame.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(Arrays.asList("ExitGame"), game().subList(game().size() - 1, game().size()));

		ShadowLog.clear();
		// With a plain MySdkInterface in its place, back shows the exit dialog instead.
		game.mySdk = new MySdkInterface();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.eixt_title), shadowOf(dialog).getTitle().toString());
		assertEquals(game.getString(R.string.exit_content), shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses the dialog; the positive button below is what sends
		// ExitGame.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(game().contains("ExitGame"));

		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game().contains("ExitGame"));
	}

	@Test
	public void loginHandsTokenAndUinToTheGameAndLogoutSignsOut()
	{
		launch();
		// Event 1011055 starts the login, and the game must get event 8151 carrying "token#uin"
		// from the GuoPan API.
		call("1011055", "null");
		String token = GPApiFactory.getGPApi().getLoginToken();
		assertTrue(game().contains("PushLuaEvent 8151 " + token + "#" + GPApiFactory.getGPApi().getLoginUin()));
		// Event 1021055 signs out, after which the API has no login token.
		call("1021055", "null");
		assertTrue(log("GPApi").contains("logout guest"));
		assertNull(GPApiFactory.getGPApi().getLoginToken());
	}

	@Test
	public void valuesAreNumberedInOrderWithOrWithoutClosingSeparator()
	{
		launch();
		// Fields are separated by "####". A trailing separator must give the same five values, so
		// the empty last piece is dropped.
		call("1031055", "r1####Ann####7####s2####North");
		call("1031055", "r1####Ann####7####s2####North####");
		String logged = "sdkloginExtendData: userId == r1 userName ==Ann level==7 serverId ==s2 serverName == North";
		assertEquals(Arrays.asList(logged, logged), log("SDK测试").stream().filter(line -> line.startsWith("sdkloginExtendData"))
				.collect(Collectors.toList()));
	}

	@Test
	public void payHandsGuoPanTheOrder()
	{
		launch();
		// From these fields the order uses the 6th as the name, the 5th as the price, and the 1st,
		// 4th and 7th (u1, p2, s3) for both the serial and the reserved text. The serial ends in
		// "guopan" followed by digits.
		call("1041055", "u1####Ann####7####p2####6####Gems####s3####North####100#ally#2");
		assertTrue(log("GPApi").stream().anyMatch(line -> line.matches(
				"buy Gems price=6 count=1 serial=u1__p2__s3__guopan\\d+ item=p2 reserved=u1,p2,s3")));
	}

	@Test
	public void accountManagerAndActiveCodeReachTheSdk()
	{
		launch();
		// Event 1061055 opens the account manager, and event 1051055 passes its message on as the
		// activation code.
		call("1061055", "null");
		call("1051055", "CODE7");
		assertTrue(log("SDK测试").containsAll(Arrays.asList("accountManager", "sdkActiveCode code:CODE7")));
	}

	@Test
	public void adSdksStartWithDeepLinkParamsAndAppDriverOnRequest()
	{
		// The deep link's query parameter campaign=spring must reach the MM SDK's init log.
		Robolectric.buildActivity(dwt.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?campaign=spring")))
				.setup();
		dwt.initAdvertisementSDK();
		idle();
		assertTrue(log("InMobi").containsAll(Arrays.asList("init YOUR_INMOBI_APP_ID", "reportAppDownloadGoal")));
		assertTrue(log("InitMMSdk").get(0).contains("campaign: spring"));
		assertEquals(Arrays.asList("Ok"), log("InitSglFackbookAds"));
		// Events 100, 102 and 103 must leave AppDriver untouched. Event 104 and
		// Advertisement_CPE_Action each make one request, hence the count of 2 below.
		for (String event : new String[] { "100", "102", "103" })
		{
			call(event, "null");
		}
		assertTrue(log("AppDriverTracker").isEmpty());
		call("104", "null");
		dwt.Advertisement_CPE_Action();
		idle();
		assertEquals(2, log("AppDriverTracker").stream().filter(line -> line.startsWith("requestAppDriver 9660")).count());
	}

	@Test
	public void upgradeOpensTheStoreOrAsksFirst()
	{
		dwt game = launch();
		String url = "https://play.google.com/store/apps/details?id=com.qxtd.yhy.guopan";
		dwt.CallGooglePlayShop(url, "0");
		idle();
		assertEquals(Uri.parse(url), shadowOf(app()).getNextStartedActivity().getData());
		assertTrue(game().contains("CallGooglePlayGardeBack"));
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app().getPackageManager()).installPackage(store);
		dwt.CallGooglePlayShop(url, "0");
		idle();
		assertEquals(Uri.parse("market://details?id=com.qxtd.yhy.guopan"), shadowOf(app()).getNextStartedActivity().getData());

		// Mode "1" asks first. Its negative button opens the store app, and its positive button
		// exits the game.
		dwt.CallGooglePlayShop(url, "1");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.upDate_Title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("com.android.vending", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game().contains("ExitGame"));

		// Event 1000 with the URL shows the upgrade dialog with the content text.
		call("1000", url);
		assertEquals(game.getString(R.string.upDate_Content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void webViewShowsTheUrlWhileOpen()
	{
		launch();
		// callWebView only starts the activity, so the test builds WebViewActivity from that
		// intent to check the URL and the open flag.
		dwt.callWebView("https://example.org/news");
		idle();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		// The WebView is the only view placed in the content frame.
		WebView view = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.org/news", shadowOf(view).getLastLoadedUrl());
		assertTrue(dwt.WebViewOpened);
		page.pause().stop().destroy();
		assertFalse(dwt.WebViewOpened);
	}

	@Test
	public void networkStateIsMobileWifiNoneOrError()
	{
		launch();
		// Robolectric's default network counts as mobile (1). An active Wi-Fi gives 2, an active
		// but disconnected network gives 0, and missing Wi-Fi info gives -1.
		assertEquals(1, dwt.getNewWorkState());
		ShadowConnectivityManager network = shadowOf(app().getSystemService(ConnectivityManager.class));
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		network.setActiveNetworkInfo(wifi);
		assertEquals(2, dwt.getNewWorkState());
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		assertEquals(0, dwt.getNewWorkState());
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals(-1, dwt.getNewWorkState());
	}

	@Test
	public void javaMemoryIsTheVmsTotal()
	{
		long memory = dwt.getJavaMemory();
		// The value must be positive and no larger than the VM's maximum heap.
		assertTrue(memory > 0 && memory <= Runtime.getRuntime().maxMemory());
	}

	@Test
	public void exitGameReachesTheGame()
	{
		launch();
		// Both exit paths must reach the game, so ExitGame appears twice.
		dwt.exitGame();
		common.exitGame();
		assertEquals(2, game().stream().filter("ExitGame"::equals).count());
	}

	@Test
	public void pushEventLuaJoinsValuesWithHash()
	{
		// The list form adds '#' after every item ("a#b#"), the varargs form puts '#' only between
		// values, and an event with no values is sent bare.
		NativeInterFace.getInstance().PushEventLua(5, Arrays.asList("a", "b"));
		NativeInterFace.PushEventLua(6);
		NativeInterFace.PushEventLua(7, "a", "b", "c", "d", "e");
		assertEquals(Arrays.asList("PushLuaEvent 5 a#b#", "PushLuaEvent 6", "PushLuaEvent 7 a#b#c#d#e"), game());
	}

	@Test
	public void guoPanInitRetriesAtMostThreeTimes()
	{
		// Four retryInit calls must leave exactly four initSdk lines in all, together with the
		// SDK's init-failure message.
		SDKGuoPan sdk = (SDKGuoPan) launch().mySdk;
		for (int i = 0; i < 4; i++)
		{
			sdk.retryInit();
		}
		assertEquals(4, log("GPApi").stream().filter(line -> line.startsWith("initSdk")).count());
		assertTrue(log("SDK测试").contains("初始化失败，请检查网络"));
	}
}
