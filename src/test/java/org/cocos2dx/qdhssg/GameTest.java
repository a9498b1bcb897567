/*
 * Robolectric tests of the game activity against the pay and sign-in SDK classes and the cocos2dx
 * engine classes shown here. Each test launches the activity afresh, then reads the views, logs,
 * toasts and shadows it leaves. WandouAccountImpl keeps its signed-in user in a static field, so
 * signOut clears it after each test. Calls into native code are checked by the lines logged under
 * the tag "game", and SDK calls by those under "WandouSDK".
 */
package org.cocos2dx.qdhssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldatia.hjsg.wdj.R;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouAccountImpl;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private game activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(game.class).setup().get();
	}

	/**
	 * Without this, a user signed in by one test would stay signed in for the tests that follow.
	 */
	@After
	public void signOut() {
		WandouAccountImpl.signIn(null);
	}

	/**
	 * Returns the message texts logged under the tag, in logging order, so tests can check both
	 * the content and the position of each entry.
	 */
	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Changes the installed package's meta-data after launch; the assertions that follow expect
	 * the getters to see the new values.
	 */
	private void putMetaData(Bundle values) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putAll(values);
	}

	/**
	 * Index 0 of the content view is the web view layer and index 1 the logo layer.
	 */
	private ViewGroup layer(int index) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
	}

	/**
	 * A full press needs both the down and the up event.
	 */
	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launchShowsTheLogoAndInitialisesThePaySdk() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(0, layer(0).getChildCount());
		assertEquals(Color.WHITE, ((ColorDrawable) layer(1).getBackground()).getColor());
		ImageView logo = (ImageView) layer(1).getChildAt(0);
		assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertEquals("7", game.getSDKCode());
		// Index 0 of the "WandouSDK" log is this init line, which is why later tests read SDK
		// entries from index 1.
		assertTrue(log("INIT").contains("APPID=APPID100000000"));
		assertTrue(log("WandouSDK").contains("PayConfig.init appId=100000000, appKey=placeholder-app-key"));
	}

	@Test
	public void channelSettingsComeFromMetaDataOrDefaults() {
		assertEquals(0, game.getSDKType());
		assertEquals(1, game.getAeraLanguage());
		assertEquals(0, game.getSDKStatus());
		assertEquals("", game.getSDKChargeExtra());
		assertEquals("placeholder-app-key", activity.getMetaData("APPKEY"));

		Bundle values = new Bundle();
		values.putInt("SDK_TYPE", 18);
		values.putString("SDK_LANGUAGE", "2");
		values.putInt("SDK_STATUS", 3);
		values.putString("SDK_CHARGE_EXTRA", "extra");
		putMetaData(values);
		// Meta-data 18 is expected back as 10018, while the raw string from getMetaData stays
		// "18".
		assertEquals(10018, game.getSDKType());
		assertEquals(2, game.getAeraLanguage());
		assertEquals(3, game.getSDKStatus());
		assertEquals("extra", game.getSDKChargeExtra());
		assertEquals("18", activity.getMetaData("SDK_TYPE"));
	}

	@Test
	public void appAndDeviceInfo() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1610612736 bytes / 1048576 = 1536, so the available memory is reported in MiB.
		memory.availMem = 1610612736L;
		shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(1536, game.getAvailMemory());
		assertEquals("1.0", activity.getAppVersionName());
		assertEquals("Game", game.getApplicationName());
		assertEquals("com.eldatia.hjsg.wdj", game.staticGetPackageName());
		assertSame(activity, game.getJavaActivity());
	}

	/**
	 * The first press calls the native exit hook and shows a toast, and only a second press inside
	 * the window kills the process.
	 */
	@Test
	public void backKeyTwiceWithinTwoSecondsExits() {
		pressBack();
		assertEquals(1, log("game").size());
		assertEquals("nativeClickExit()", log("game").get(0));
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		pressBack();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyWindowEndsAfterTwoSeconds() {
		pressBack();
		game.setLocalNotification(60, "later", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(shadowOf(activity.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().isEmpty());
		pressBack();
		// The window has ended, so the second press counts as a first one again and logs another
		// exit call without killing.
		assertEquals(2, log("game").size());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyExitsAtOnceWithStatusBit64() {
		Bundle values = new Bundle();
		// 65 is 64 + 1, so bit 64 is set and a single press exits without calling the native hook.
		values.putInt("SDK_STATUS", 65);
		putMetaData(values);
		pressBack();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(log("game").isEmpty());
	}

	@Test
	public void loginReachesTheGameOnlyWhenSignedIn() {
		// With no user signed in, doLogin fails and nothing is passed to native code.
		game.showLoginView();
		assertTrue(log("game").isEmpty());

		WandouAccountImpl.signIn(new User(42, "nick", "token"));
		game.showLoginView();
		// The native call carries the uid, nick and token, then the SDK code 7.
		assertEquals("nativeLoginRet(42, nick, token code=7, )", log("game").get(0));
	}

	@Test
	public void switchAccountLogsOutThenShowsLogin() {
		WandouAccountImpl.signIn(new User(42, "nick", "token"));
		game.switchLoginView();
		// doLogout clears the signed-in user, so the doLogin that follows it fails and logs
		// "doLogin failed".
		assertEquals("doLogout", log("WandouSDK").get(1));
		assertEquals("doLogin failed", log("WandouSDK").get(2));
		assertTrue(log("game").isEmpty());

		game.onLogoutRet();
		assertEquals("nativeLogoutRet()", log("game").get(0));
	}

	@Test
	public void payHandsTheOrderToThePaySdk() {
		Bundle values = new Bundle();
		values.putInt("SDK_TYPE", 18);
		putMetaData(values);
		// 6.5 yuan becomes 650 fen, and the trade number joins the first argument, the fourth
		// argument and the SDK type 10018 with "|".
		game.showPayView("3", "S3", "r1", "T1", "60 gems", 6.5f);
		assertEquals("pay subject=Game, desc=60 gems, money=650, out_trade_no=3|T1|10018: unpaid", log("WandouSDK").get(1));
	}

	@Test
	public void webViewIsShownLoadedAndRemoved() {
		// The arguments become the left and top margins and then the width and height of the web
		// view.
		activity.displayWebView(10, 20, 300, 200);
		WebView webView = (WebView) layer(0).getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals(0, shadowOf(webView).getBackgroundColor());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		activity.updateURL("https://example.com/notice.html");
		assertEquals("https://example.com/notice.html", shadowOf(webView).getLastLoadedUrl());

		activity.removeWebView();
		assertEquals(0, layer(0).getChildCount());
	}

	@Test
	public void fileChooserIsAnsweredOnceAndNullOnCancel() throws Exception {
		activity.displayWebView(0, 0, 100, 100);
		WebChromeClient client = shadowOf((WebView) layer(0).getChildAt(0)).getWebChromeClient();
		// The method is called by reflection because the test can't reach it through the
		// WebChromeClient type.
		Method openFileChooser = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
		openFileChooser.setAccessible(true);
		final List<Uri> answers = new ArrayList<Uri>();
		ValueCallback<Uri> callback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				answers.add(value);
			}
		};
		ShadowActivity shadow = shadowOf((Activity) activity);
		Uri image = Uri.parse("content://images/1");

		openFileChooser.invoke(client, callback, "", "");
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
		// A second result for the same chooser must not reach the callback again, so answers stays
		// at one.
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(1, answers.size());
		assertEquals(image, answers.get(0));

		openFileChooser.invoke(client, callback, "", "");
		// A cancelled chooser must still answer the callback, with null.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, answers.size());
		assertNull(answers.get(1));
	}

	@Test
	public void closeLogoFadesAndRemovesTheLayerOnce() {
		// Kept before closing, since the layer is expected to be hidden and emptied afterwards.
		ViewGroup logoLayer = layer(1);
		activity.closeLogo();
		assertEquals(300, ((AlphaAnimation) logoLayer.getAnimation()).getDuration());
		// Idling past the 300 ms fade lets its end handler hide the layer and remove the logo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, logoLayer.getVisibility());
		assertEquals(0, logoLayer.getChildCount());

		// The animation is cleared so that the next assertion can tell whether a second close
		// starts a new fade; it must not.
		logoLayer.clearAnimation();
		activity.closeLogo();
		assertNull(logoLayer.getAnimation());
	}

	@Test
	public void serialAndMd5Helpers() {
		assertTrue(game.makeSerial().matches("[0-9a-f]{32}"));
		// "abc" is the standard MD5 test input, and the digest is expected as 32 lowercase hex
		// digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", game.getMd5Value("abc"));
	}
}
