/*
 * Stand-in for Flurry's analytics agent (com.flurry.android.FlurryAgent). Flurry is served only as
 * AARs, which lack init(Context, String), and its service can't be reached from here: this plain
 * replacement logs, under the tag "Flurry", each call with its arguments.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "Flurry";

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		Log.i(TAG, "setLogEnabled(" + enabled + ")");
	}

	/**
	 * The context is ignored and nothing is set up here, whereas the real init starts the agent
	 * for this API key.
	 */
	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init(" + apiKey + ")");
	}

	public static void onStartSession(Context context) {
		Log.i(TAG, "onStartSession()");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession()");
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.i(TAG, "logEvent(" + event + ", " + parameters + ")");
	}
}
