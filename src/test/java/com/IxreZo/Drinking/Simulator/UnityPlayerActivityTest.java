package com.IxreZo.Drinking.Simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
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

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;

	/** Starts the activity that the manifest names for the launcher, as Android does. */
	private void launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
		activity = controller.get();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void assertUnityGot(String method, String message) {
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
		assertEquals(Arrays.asList("startCMS(fromServer=true, crossPromotion=false)", "loadingStarted()"),
				logs("CMS").subList(0, 2));
		assertTrue(logs("AdMob").get(0).matches("AdRequest built with test devices \\[B3EEABB8EE11C2BE770B684D95219ECB, .*, 146EB1E8C2AAB422246512599A5D6D3E\\]"));
		assertUnityGot("DisableLog", "");
	}
}
