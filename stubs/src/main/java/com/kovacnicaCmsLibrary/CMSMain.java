/*
 * Stand-in for the CMS ad and options library (com.kovacnicaCmsLibrary.CMSMain). The CMS and its
 * ad networks are a service that can't be reached from here and is not rebuilt: this plain
 * replacement logs, under the tag "CMS", each call it gets, and takes the server's answer from
 * cms.properties (ads: the action IDs that have an ad; startInterstitial: the start interstitial's
 * ID; <optionID>.<fieldID>: an option field's value). Its takeovers are placeholders that close at
 * once.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public final class CMSMain {
	private static final String TAG = "CMS";

	/** The callbacks the CMS makes to its host. */
	public interface CMSMainInterface {
		void optionsReady();

		void cmsStarted();

		void nativeDidClick(String actionID);

		void takeoverADdisplayedForActionID(String actionID);

		void takeoverADhiddenForActionID(String actionID);

		void nativeAvaiableForActionID(String actionID);

		void bannerAvaiableForActionID(String actionID);

		void bannerUnavaibleForActionID(String actionID);

		void startInterstitialAvaiableForActionID(String actionID);

		void startInterstitialUnavaiableForActionID(String actionID);

		void videoRewardedUnavaiableForActionID(String actionID);

		void videoRewardedAvaiableForActionID(String actionID);

		void nativeUnavaiableForActionID(String actionID);

		void videoRewardedForActionID(String actionID);
	}

	private static CMSMainInterface listener;
	private static boolean awaitingAnswer;
	private static boolean loading;
	private static Properties answer = new Properties();
	private static Set<String> ads = new HashSet<String>();

	private CMSMain() {
	}

	public static void startCMS(boolean fromServer, boolean crossPromotion) {
		Log.i(TAG, "startCMS(fromServer=" + fromServer + ", crossPromotion=" + crossPromotion + ")");
		answer = new Properties();
		ads = new HashSet<String>();
		awaitingAnswer = true;
	}

	public static void loadingStarted() {
		Log.i(TAG, "loadingStarted()");
		loading = true;
	}

	public static void loadingHidden() {
		Log.i(TAG, "loadingHidden()");
		loading = false;
	}

	public static void pause(Activity activity) {
		Log.i(TAG, "pause()");
	}

	public static void resume(Activity activity, CMSMainInterface cmsListener) {
		Log.i(TAG, "resume()");
		listener = cmsListener;
		if (awaitingAnswer) {
			awaitingAnswer = false;
			receiveAnswer();
		}
	}

	/** The server's answer arrives: options first, then the start interstitial if loading is shown. */
	private static void receiveAnswer() {
		try (InputStream in = CMSMain.class.getResourceAsStream("/cms.properties")) {
			answer.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("cms.properties can't be read", e);
		}
		ads = new HashSet<String>(Arrays.asList(answer.getProperty("ads", "").split("\\s*,\\s*")));
		Log.i(TAG, "answer: ads " + ads);
		listener.cmsStarted();
		listener.optionsReady();
		if (loading) {
			String startID = answer.getProperty("startInterstitial");
			if (hasAd(startID)) {
				listener.startInterstitialAvaiableForActionID(startID);
			} else {
				listener.startInterstitialUnavaiableForActionID(startID);
			}
		}
	}

	public static boolean isADreadyForActionID(Activity activity, String actionID) {
		Log.i(TAG, "isADreadyForActionID(" + actionID + ")");
		return hasAd(actionID);
	}

	private static boolean hasAd(String actionID) {
		return actionID != null && !actionID.isEmpty() && ads.contains(actionID);
	}

	/** A solid-coloured, banner-sized placeholder for a listed ID; null for any other. */
	public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
		Log.i(TAG, "bannerViewForActionID(" + actionID + ")");
		if (!hasAd(actionID)) {
			return null;
		}
		float density = activity.getResources().getDisplayMetrics().density;
		FrameLayout banner = new FrameLayout(activity);
		banner.setBackgroundColor(Color.rgb(255, 140, 0));
		banner.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
		return banner;
	}

	public static boolean showInterstitialForActionID(Activity activity, String actionID) {
		return showTakeover("showInterstitialForActionID", actionID, false);
	}

	public static boolean showVideoRewardlForActionID(Activity activity, String actionID) {
		return showTakeover("showVideoRewardlForActionID", actionID, true);
	}

	public static boolean showStartInterstitialForActionID(Activity activity, String actionID) {
		return showTakeover("showStartInterstitialForActionID", actionID, false);
	}

	public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
		return showTakeover("showExitInterstitialForActionID", actionID, false);
	}

	/** The placeholder takeover is displayed, rewards a video, and is hidden at once. */
	private static boolean showTakeover(String call, String actionID, boolean video) {
		Log.i(TAG, call + "(" + actionID + ")");
		if (!hasAd(actionID)) {
			return false;
		}
		listener.takeoverADdisplayedForActionID(actionID);
		if (video) {
			listener.videoRewardedForActionID(actionID);
		}
		listener.takeoverADhiddenForActionID(actionID);
		return true;
	}

	public static String valueOfFieldForOptionID(Activity activity, String optionID, String fieldID) {
		Log.i(TAG, "valueOfFieldForOptionID(" + optionID + ", " + fieldID + ")");
		return answer.getProperty(optionID + "." + fieldID);
	}
}
