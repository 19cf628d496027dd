/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer). The Unity engine is a whole host
 * program that no registry serves and that is not rebuilt here: this plain view only logs, under
 * the tag "Unity", each call that would reach the engine, so that a run shows what Unity got.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "Unity";

	/** The activity that hosts the player, set when the player is created. */
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
		currentActivity = (Activity) context;
		Log.i(TAG, "UnityPlayer(" + context.getClass().getSimpleName() + ")");
	}

	/** What a Unity script's game object would receive. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logged here, whereas the real player delivers the message to the named game
		// object's method.
		Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
	}

	public void quit() {
		Log.i(TAG, "quit()");
	}

	public void pause() {
		Log.i(TAG, "pause()");
	}

	public void resume() {
		Log.i(TAG, "resume()");
	}

	public void lowMemory() {
		Log.i(TAG, "lowMemory()");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged(" + newConfig + ")");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged(" + hasFocus + ")");
	}

	/** Every event is taken by the engine. */
	public boolean injectEvent(InputEvent event) {
		Log.i(TAG, "injectEvent(" + event + ")");
		// Always true here, whereas the real player reports whether the engine consumed the event.
		return true;
	}
}
