/*
 * Drives UnityPlayerActivity through Robolectric and checks what reaches Unity, the CMS, Flurry
 * and AdMob by reading back the lines those classes log under the tags Unity, CMS, Flurry and
 * AdMob. Each test first calls build() or launch(), which set the controller and activity fields
 * the test body then uses. Many tests clear ShadowLog after launching, so later assertions see
 * only the calls the test itself causes. The readiness checks rely on the CMS answer: IDs 1 to 6
 * report Ready, while 7, 9 and the empty ID report NotReady.
 */
package com.IxreZo.Drinking.Simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JUnit makes a new instance for each test, so controller and activity stay null until build()
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;

	/** Builds the activity that the manifest names for the launcher, as Android does. */
	private ActivityController<UnityPlayerActivity> build() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails at once if the manifest's launcher names another activity, so every test runs the
		// activity that is actually started.
		assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// Only builds the activity; no lifecycle step runs until the caller moves the controller,
		// as launch() does with setup() or the exit test does with create() alone.
		controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent);
		activity = controller.get();
		return controller;
	}

	private void launch() {
		// setup() runs create, start, postCreate, resume and visible, so the CMS answer and its ad
		// callbacks arrive during resume, before the test body continues.
		build().setup();
	}

	/**
	 * Messages come back in the order they were logged since the last ShadowLog.clear(), and the
	 * tag must match exactly.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void assertUnityGot(String method, String message) {
		// Rebuilds the exact line UnitySendMessage logs for the WebelinxCMS object:
		// ("BannerStatus", "Ready") gives UnitySendMessage(WebelinxCMS, BannerStatus, Ready).
		// contains() ignores position, so any matching send since the last clear passes.
		String sent = "UnitySendMessage(WebelinxCMS, " + method + ", " + message + ")";
		assertTrue(sent, logs("Unity").contains(sent));
	}

	@Test
	public void startsTheGame() {
		launch();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		LinearLayout bannerLayout = (LinearLayout) activity.mUnityPlayer.getChildAt(0);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
				((FrameLayout.LayoutParams) bannerLayout.getLayoutParams()).gravity);
		assertEquals(Arrays.asList("setLogEnabled(false)", "init(" + activity.getString(R.string.flurryID) + ")",
				"onStartSession()"), logs("Flurry"));
		// Only the first two CMS calls are fixed; the calls that follow depend on when the answer
		// arrives.
		assertEquals(Arrays.asList("startCMS(fromServer=true, crossPromotion=false)", "loadingStarted()"),
				logs("CMS").subList(0, 2));
		// The first and last test device IDs must match exactly; the middle entry is not checked.
		assertTrue(logs("AdMob").get(0).matches("AdRequest built with test devices \\[B3EEABB8EE11C2BE770B684D95219ECB, .*, 146EB1E8C2AAB422246512599A5D6D3E\\]"));
		assertUnityGot("DisableLog", "");
	}

	@Test
	public void lifecycleReachesUnityCmsAndFlurry() {
		launch();
		// Clearing after setup drops the launch calls, so the lists below hold only what pause,
		// stop, start and resume cause.
		ShadowLog.clear();
		controller.pause().stop();
		assertEquals(Arrays.asList("pause()"), logs("CMS"));
		assertEquals(Arrays.asList("onEndSession()"), logs("Flurry"));
		controller.start().resume();
		// Unity is checked only after resume, so its pause() from the earlier step sits in the
		// same list.
		assertEquals(Arrays.asList("pause()", "resume()"), logs("Unity"));
		assertEquals(Arrays.asList("pause()", "resume()"), logs("CMS"));
		assertEquals(Arrays.asList("onEndSession()", "onStartSession()"), logs("Flurry"));

		ShadowLog.clear();
		activity.onLowMemory();
		// Both the low-memory callback and a RUNNING_CRITICAL trim reach Unity as lowMemory(),
		// which gives the two entries checked below.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		controller.windowFocusChanged(false);
		controller.pause().stop().destroy();
		List<String> got = logs("Unity");
		assertEquals(Arrays.asList("lowMemory()", "lowMemory()"), got.subList(0, 2));
		// The configuration's text is not fixed, so only the prefix is matched.
		assertTrue(got.get(2).startsWith("configurationChanged("));
		// stop() adds nothing to the Unity log, so pause() directly follows the focus change and
		// destroy() ends in quit().
		assertEquals(Arrays.asList("windowFocusChanged(false)", "pause()", "quit()"), got.subList(3, 6));
	}

	@Test
	public void trimBelowCriticalDoesNotReachUnity() {
		launch();
		ShadowLog.clear();
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		// UI_HIDDEN (20) is above RUNNING_CRITICAL (15) yet must not reach Unity, so a threshold
		// test of level >= RUNNING_CRITICAL would fail here.
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		assertEquals(new ArrayList<String>(), logs("Unity"));
	}

	@Test
	public void inputIsInjectedIntoUnityAndBackDoesNotFinish() {
		launch();
		ShadowLog.clear();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// This constructor makes an ACTION_MULTIPLE event that carries the characters "ab".
		activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
		hover.setSource(InputDevice.SOURCE_MOUSE);
		// A hover from a mouse source goes down the generic motion path, not the touch path.
		activity.dispatchGenericMotionEvent(hover);
		List<String> got = logs("Unity");
		// Exactly five entries: each event is injected once, in dispatch order.
		assertEquals(5, got.size());
		assertTrue(got.get(0).matches("injectEvent\\(KeyEvent \\{ action=ACTION_DOWN, keyCode=4,.*"));
		assertTrue(got.get(1).matches("injectEvent\\(KeyEvent \\{ action=ACTION_UP, keyCode=4,.*"));
		assertTrue(got.get(2).matches("injectEvent\\(KeyEvent \\{ action=ACTION_MULTIPLE.*"));
		assertTrue(got.get(3).matches("injectEvent\\(MotionEvent \\{ action=ACTION_DOWN.*"));
		assertTrue(got.get(4).matches("injectEvent\\(MotionEvent \\{ action=ACTION_HOVER_MOVE.*"));
		// Back goes to Unity instead of closing the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cmsReadyTellsUnity() {
		launch();
		assertUnityGot("OnCMSReady", "true");
	}

	@Test
	public void startInterstitialHidesLoadingScreenWhenShownOrUnavailable() {
		launch();
		// The launch already reported the start interstitial as available, because the loading
		// screen was showing when the answer came in during resume.
		assertUnityGot("SetStartInterstitialAvailability", "1");
		ShadowLog.clear();
		activity.ShowInterstitial("2");
		// An ordinary interstitial must leave the loading screen up; only the start interstitial
		// hides it.
		assertFalse(logs("CMS").contains("loadingHidden()"));
		activity.ShowStartInterstitial("1");
		assertTrue(logs("CMS").contains("loadingHidden()"));
		assertUnityGot("ShowMessage", "Prikazan je start interstitial sa ID-jem 1");
		activity.ShowStartInterstitial("9");
		assertUnityGot("InterstitialStatus", "NotReady#9");

		ShadowLog.clear();
		activity.startInterstitialUnavaiableForActionID("1");
		// A report that the start interstitial is unavailable hides the loading screen exactly
		// once.
		assertEquals(Arrays.asList("loadingHidden()"), logs("CMS"));
	}

	@Test
	public void bannerShowsAloneAndHides() {
		launch();
		ViewGroup bannerLayout = (ViewGroup) activity.mUnityPlayer.getChildAt(0);
		activity.IsBannerAvailable("1");
		// Banner status carries no #ID, unlike the other formats.
		assertUnityGot("BannerStatus", "Ready");
		activity.ShowBanner("1");
		assertEquals(1, bannerLayout.getChildCount());
		assertSame(activity.banner, bannerLayout.getChildAt(0));
		activity.HideBanner();
		assertEquals(0, bannerLayout.getChildCount());
	}

	@Test
	public void secondShowBannerReplacesAndFailedOneKeepsTheShownBanner() {
		launch();
		ViewGroup bannerLayout = (ViewGroup) activity.mUnityPlayer.getChildAt(0);
		activity.ShowBanner("1");
		// Showing the same ID twice still leaves a single child, the newer banner.
		activity.ShowBanner("1");
		View shown = activity.banner;
		assertEquals(1, bannerLayout.getChildCount());
		assertSame(shown, bannerLayout.getChildAt(0));
		// A failed show reports NotReady and leaves the banner that is already shown in place.
		activity.ShowBanner("9");
		assertUnityGot("BannerStatus", "NotReady");
		assertEquals(1, bannerLayout.getChildCount());
		assertSame(shown, bannerLayout.getChildAt(0));
	}

	@Test
	public void interstitialIsReadyAndShows() {
		launch();
		activity.IsInterstitialAvailable("2");
		assertUnityGot("InterstitialStatus", "Ready#2");
		activity.ShowInterstitial("2");
		assertUnityGot("ShowMessage", "Prikazan je interstitial sa ID-jem 2");
	}

	@Test
	public void videoRewardIsReadyShowsAndRewards() {
		launch();
		activity.IsVideoRewardAvailable("3");
		assertUnityGot("VideoRewardStatus", "Ready#3");
		activity.ShowVideoReward("3");
		assertUnityGot("VideoRewardStatus", "Reward#3");
		assertUnityGot("ShowMessage", "Prikazan je VideoReward sa ID-jem 3");
	}

	@Test
	public void stickeeIsReady() {
		launch();
		activity.IsStickeeAdsAvailable("4");
		assertUnityGot("StickeeStatus", "Ready#4");
	}

	@Test
	public void anyAdIsReady() {
		launch();
		activity.IsADreadyForActionForID("5");
		assertUnityGot("ADstatus", "Ready#5");
	}

	@Test
	public void unlistedOrEmptyIdIsNotReady() {
		launch();
		activity.IsBannerAvailable("");
		assertUnityGot("BannerStatus", "NotReady");
		activity.IsInterstitialAvailable("9");
		assertUnityGot("InterstitialStatus", "NotReady#9");
		activity.ShowInterstitial("");
		// A failed ShowInterstitial reports through InterstitialStatus, here with an empty ID
		// after the #.
		assertUnityGot("InterstitialStatus", "NotReady#");
		activity.IsVideoRewardAvailable("");
		assertUnityGot("VideoRewardStatus", "NotReady#");
		activity.ShowVideoReward("9");
		assertUnityGot("VideoRewardStatus", "NotReady#9");
		activity.IsStickeeAdsAvailable("9");
		assertUnityGot("StickeeStatus", "NotReady#9");
		activity.IsADreadyForActionForID("");
		assertUnityGot("ADstatus", "NotReady#");
	}

	@Test
	public void valueFromServerOrNull() {
		launch();
		activity.getValueFromServer("rateUs", "interval");
		// The reply joins the value, option ID and field ID with #, and a missing field sends the
		// text null.
		assertUnityGot("ReturnedValueFromServer", "3#rateUs#interval");
		activity.getValueFromServer("rateUs", "missing");
		assertUnityGot("ReturnedValueFromServer", "null#rateUs#missing");
	}

	@Test
	public void exitInterstitialFinishesOnceHidden() {
		launch();
		// The takeover is hidden at once, and hiding the exit interstitial finishes the activity.
		activity.ShowExitInterstitial("6");
		assertUnityGot("ShowMessage", "Prikazan je interstitial sa ID-jem 6");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unshownExitFinishesOnlyForTheExitId() {
		// create() alone never reaches CMSMain.resume, so the answer is never loaded and every ID,
		// even the exit ID 6, is not ready.
		build().create();
		activity.ShowExitInterstitial("7");
		assertUnityGot("InterstitialStatus", "NotReady#7");
		assertFalse(activity.isFinishing());
		// Even when it is not shown, the exit ID finishes the activity, while 7 did not.
		activity.ShowExitInterstitial("6");
		assertUnityGot("InterstitialStatus", "NotReady#6");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flurryEventLogsEventWithItsParameter() {
		launch();
		// The text splits on # into event name, parameter key and value, so Level#name#3 gives
		// logEvent(Level, {name=3}).
		activity.FlurryEvent("Level#name#3");
		assertTrue(logs("Flurry").contains("logEvent(Level, {name=3})"));
	}

	@Test
	public void nullOrShortFlurryEventLogsNothing() {
		launch();
		ShadowLog.clear();
		activity.FlurryEvent(null);
		activity.FlurryEvent("Level");
		// null, or fewer than three parts, sends no event at all.
		activity.FlurryEvent("Level#name");
		assertEquals(new ArrayList<String>(), logs("Flurry"));
	}

	@Test
	public void immersiveModeReturnsAfterTakeoverIsHidden() {
		launch();
		activity.ShowInterstitial("2");
		View decor = activity.getWindow().getDecorView();
		// Reporting the system bars as shown (flags 0) makes the activity restore the sticky
		// immersive flags.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
	}
}
