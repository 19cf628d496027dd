/*
 * Hosts the Unity game view in a full-screen activity and connects it to an ad and cross-promotion
 * library (CMSMain) and to Flurry analytics. onCreate builds the Unity player with a
 * bottom-centred banner container, starts Flurry and CMSMain, and asks Unity to turn off logging.
 * Lifecycle, memory, focus and input events are then forwarded to the Unity player. Unity calls
 * the public methods to check or show ads, and most replies go back through UnitySendMessage as
 * status strings such as "Ready#id" or "NotReady#id". CMSMain callbacks update the start
 * interstitial id, hide the loading state, finish the activity for the exit action id, and pass
 * rewards on to Unity.
 */
package com.IxreZo.Drinking.Simulator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.kovacnicaCmsLibrary.CMSMain;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity implements CMSMain.CMSMainInterface {
	
	/**
	 * Adds an additional view to the default Unity view 
	 * creating more application specific layouts.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Holds at most one banner view, because ShowBanner clears it before adding a banner and
	 * HideBanner empties it.
	 */
	private LinearLayout layout;
	/**
	 * The last banner view that CMSMain returned in ShowBanner. It may be null.
	 */
	ViewGroup banner;
	@SuppressWarnings("unused")
	Bundle extras;
	/**
	 * The action id that finishes the activity, either when its takeover ad is hidden or when its
	 * exit interstitial can't be shown. onCreate sets it to "6".
	 */
	String exitID;
	/**
	 * Starts as "0" and is replaced by startInterstitialAvaiableForActionID.
	 * takeoverADdisplayedForActionID compares it case-insensitively to decide whether to hide the
	 * loading state.
	 */
	String startInterstitialID="0";
	private String MY_FLURRY_APIKEY ;
	/**
	 * When true, onCreate sends DisableLog to Unity through DisableUnityLogMethod.
	 */
	boolean disableUnityLog=true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// A window feature request must be made before content is set, so this comes before
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);
		
		mUnityPlayer = new UnityPlayer(this);

		layout = new LinearLayout(UnityPlayer.currentActivity);
		FrameLayout.LayoutParams mlayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mlayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
		layout.setLayoutParams(mlayoutParams);

		// The banner container is a child of the Unity view, so banners draw over the game at the
		// bottom centre.
		mUnityPlayer.addView(layout);

		setContentView(mUnityPlayer);
		
		// Focus goes to the player so that key events reach it.
		mUnityPlayer.requestFocus();


		
		//Flurry
		MY_FLURRY_APIKEY= getApplicationContext().getString(R.string.flurryID);
		exitID="6";
		FlurryAgent.setLogEnabled(false);
		// init Flurry
		FlurryAgent.init(this, MY_FLURRY_APIKEY);
		// Both flags come from string resources. Each one is on only when its value is "YES" in
		// any letter case, and any other value turns it off.
		CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
		// The loading state started here is cleared through CMSLoadingHidden, either when the
		// start interstitial is displayed or when it is reported unavailable.
		CMSLoadingStarted();

		//AdMob
		extras = getIntent().getExtras();

		AdRequest.Builder adBuild= new AdRequest.Builder();
		          adBuild.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		          adBuild.addTestDevice("99633A9B9397F32DA5BE37BA14786937");
		          adBuild.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
		          adBuild.addTestDevice("20F7432278FFD0F9AB5E78B6CB211BAB");
		          adBuild.addTestDevice("95C3C1E186DF0F9500274EB91FE3A7E7");
		          adBuild.addTestDevice("7E4B7D82F48244F9C2BCB4C588C031CF");
		          adBuild.addTestDevice("B2F714811B11FEA5144FF60BC8F4D8BA");
		          adBuild.addTestDevice("53FF8377EE7EA2FF9491AD13AA1B685E");
		          adBuild.addTestDevice("C6998A1ACB135552A7B11590C6F89142");
		          adBuild.addTestDevice("C6998A1ACB135552A7B11590C6F89142");
		          adBuild.addTestDevice("73E7A1A1708E4344079B34BBC60FE039");
		          adBuild.addTestDevice("9A0A4BFF5E63B3A117F835057F3778DE");
		          adBuild.addTestDevice("14C9A71B00E3EFBF78C393752C4E6258");
		          adBuild.build();
		
		// Sends DisableLog to Unity once during creation, and only when disableUnityLog is set.
		DisableUnityLogMethod();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Replaces the stored extras with those of the newest intent, so extras always reflects
		// the latest launch.
		extras = intent.getExtras();
	}

	@Override protected void onDestroy ()
	{
		// The Unity player is shut down before the activity itself is destroyed.
		mUnityPlayer.quit();

		super.onDestroy();
	}

	@Override protected void onStart() 
	{
		super.onStart();
		//Flurry
		FlurryAgent.onStartSession(this);
	}
	@Override protected void onStop() 
	{
		super.onStop();
		// Flurry
		FlurryAgent.onEndSession(this);
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		// CMSMain is paused before the Unity player, and onResume resumes them in the same order.
		CMSMain.pause(this);
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();

		// The activity is passed twice: once as the context and once as the callback interface
		// that receives the CMSMain events below.
		CMSMain.resume(this,this);
		mUnityPlayer.resume();
	}

	// Low Memory Unity
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical running level is forwarded to Unity. Other trim levels go to super
		// only.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	// This ensures the layout will be correct.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Force event injection of multiple key events by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events don't reach onKeyDown or onKeyUp, so they are injected here. All
		// other key events take normal dispatch, which ends in the overrides below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass these events to Unity for processing
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The result comes from injectEvent, so Unity decides whether each key or touch event is
		// consumed, including the Back key.
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	//FUNKCIJE CMS
		
	void CMSLoadingStarted(){
		CMSMain.loadingStarted();
	}

	void CMSLoadingHidden(){
		CMSMain.loadingHidden();
	}

	void StartInterstitialBeforeSplashFinished(){
	}
	
	@Override
	public void optionsReady() {
		// Tells the Unity receiver that the CMS options are ready, sending the argument "true".
		UnityPlayer.UnitySendMessage("WebelinxCMS","OnCMSReady","true");
		
	}
	
    @Override
	public void cmsStarted() {
	
	}
    
	@Override
	public void nativeDidClick(String actionID) {
		
	}

	@Override
	public void takeoverADdisplayedForActionID(String actionID) {
		// Hides loading only when the displayed takeover ad is the start interstitial. For
		// example, with startInterstitialID "0", an actionID of "0" hides loading and "3" does
		// not.
		if (startInterstitialID.equalsIgnoreCase(actionID)) {
			CMSLoadingHidden();
		}
		
		
	}

	@Override
	public void takeoverADhiddenForActionID(String actionID) {
		 // For the exit action, for example "6", the activity finishes. The immersive listener
		 // below is still installed afterwards.
		 if (actionID.equalsIgnoreCase(exitID)) {
				finish();
				
		 }
		 // Reinstalls the immersive-mode listener after every hidden takeover ad.
		 UiChangeListener();
		
	}

	@Override
	public void nativeAvaiableForActionID(String actionID) {
		
	}

	@Override
	public void bannerAvaiableForActionID(String actionID) {
	}

	@Override
	public void bannerUnavaibleForActionID(String actionID) {
		
	}

	@Override
	public void startInterstitialAvaiableForActionID(String actionID) {
		// The id is stored so that a later takeoverADdisplayedForActionID with the same id hides
		// loading. Unity also receives the id as the argument.
		startInterstitialID=actionID;
		UnityPlayer.UnitySendMessage("WebelinxCMS","SetStartInterstitialAvailability",actionID);
	}

	@Override
	public void startInterstitialUnavaiableForActionID(String actionID) {
		// Loading is hidden at once when the start interstitial is unavailable, instead of waiting
		// for a display.
		CMSLoadingHidden();
	}

	@Override
	public void videoRewardedUnavaiableForActionID(String actionID) {
		
	}

	@Override
	public void videoRewardedAvaiableForActionID(String actionID) {
		
	}

	@Override
	public void nativeUnavaiableForActionID(String actionID) {
		
	}

	

	@Override
	public void videoRewardedForActionID(String ID) {
		// The reward reaches Unity as "Reward#" plus the id, for example "Reward#5".
		UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus","Reward#"+ID);
		
	}

	
	//Public app functions
	//Banner
		public void IsBannerAvailable(final String ID) {
			
			
			// Unlike the Show methods, this check runs on the caller's thread. The reply is
			// "Ready" or "NotReady" without the id.
			if (CMSMain.isADreadyForActionID(this, ID)) {
				
				UnityPlayer.UnitySendMessage("WebelinxCMS","BannerStatus","Ready");
				
			}else {
				
				UnityPlayer.UnitySendMessage("WebelinxCMS","BannerStatus","NotReady");
				
			}
		}
		
		public void ShowBanner(final String ID) {
			
			// View changes must run on the UI thread, so the banner is fetched and attached there.
			// The result arrives after this method has returned.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				
				@Override
				public void run()
				{
					banner=CMSMain.bannerViewForActionID(UnityPlayerActivity.this, ID);

					if (banner!=null) {
						// The old banner is removed only when a new one exists. When CMSMain
						// returns null, the previous banner stays on screen and Unity gets
						// NotReady.
						layout.removeAllViews();
						layout.addView(banner);
						
						banner.post(new Runnable() {
							@Override
							public void run() {
							}
						});
						
					}else{
						
						UnityPlayer.UnitySendMessage("WebelinxCMS","BannerStatus","NotReady");
					}
				}
			});

			

		}

		public void HideBanner() {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					layout.removeAllViews();
			    }
			});
		}
		
		//Interstitial
		public void IsInterstitialAvailable(String ID) {
			// Unlike the banner reply, this status carries the id, for example "Ready#3", so Unity
			// can match replies to requests.
			if (CMSMain.isADreadyForActionID(this, ID)) {
				UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus","Ready#"+ID);
				
			}else {
				UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus","NotReady#"+ID);
			}
		}
		
		public void ShowInterstitial(final String ID) {
			Log.v("Unity", "Interstitial id for show "+ID);
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					// On success Unity gets a ShowMessage text with the id. On failure it gets
					// NotReady#id on the InterstitialStatus channel.
					if (CMSMain.showInterstitialForActionID(UnityPlayerActivity.this, ID)) {
						UnityPlayer.UnitySendMessage("WebelinxCMS","ShowMessage","Prikazan je interstitial sa ID-jem "+ID);
						
					}else {
						UnityPlayer.UnitySendMessage("WebelinxCMS","InterstitialStatus","NotReady#"+ID);
						
					}
				}
			});
		}
		
		//VideoReward
		public void IsVideoRewardAvailable(String ID) {
			if (CMSMain.isADreadyForActionID(this, ID)) {
				UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus","Ready#"+ID);
				
			}else {
				UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus","NotReady#"+ID);
			}
		}
		
		public void ShowVideoReward(final String ID) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					
					// This follows the same pattern as ShowInterstitial, but a failure is reported
					// on the VideoRewardStatus channel.
					if (CMSMain.showVideoRewardlForActionID(UnityPlayerActivity.this, ID)) {
						UnityPlayer.UnitySendMessage("WebelinxCMS","ShowMessage","Prikazan je VideoReward sa ID-jem "+ID);
						
					}else {
						UnityPlayer.UnitySendMessage("WebelinxCMS","VideoRewardStatus","NotReady#"+ID);
						
					}
			    }
			});
			
		}
		
		//Stickee
		public void IsStickeeAdsAvailable(String ID) {
			// The same readiness check as the other ad types, answered on the StickeeStatus
			// channel.
			if (CMSMain.isADreadyForActionID(this, ID)) {
				UnityPlayer.UnitySendMessage("WebelinxCMS","StickeeStatus","Ready#"+ID);
			}else {
				UnityPlayer.UnitySendMessage("WebelinxCMS","StickeeStatus","NotReady#"+ID);
			}
		}

	
	public void IsADreadyForActionForID(String ID) {
		
		// A generic readiness check for any action id, answered on the ADstatus channel.
		if (CMSMain.isADreadyForActionID(this, ID)) {
			

			UnityPlayer.UnitySendMessage("WebelinxCMS","ADstatus","Ready#"+ID);
				
				
		}else {
			
			UnityPlayer.UnitySendMessage("WebelinxCMS","ADstatus","NotReady#"+ID);
		}
		
	}
		public void getValueFromServer(String optionID, String fieldID) {
			// The value is forwarded as "value#option#field". For example, value "on" with option
			// "2" and field "mode" gives "on#2#mode", and a null value becomes "null#2#mode"
			// through string concatenation.
			String valueFromServer = CMSMain.valueOfFieldForOptionID(this, optionID, fieldID);
			UnityPlayer.UnitySendMessage("WebelinxCMS","ReturnedValueFromServer",valueFromServer+"#"+optionID+"#"+fieldID);
			
		}

		

		
		public void ShowStartInterstitial(final String ID) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failure is reported on the InterstitialStatus channel, the same as
							// for regular interstitials.
							if (CMSMain.showStartInterstitialForActionID(UnityPlayerActivity.this, ID)) {
								UnityPlayer
										.UnitySendMessage("WebelinxCMS",
												"ShowMessage",
												"Prikazan je start interstitial sa ID-jem "
														+ ID);

							} else {
								UnityPlayer.UnitySendMessage("WebelinxCMS",
										"InterstitialStatus", "NotReady#" + ID);

							}
						}
					});
        }

		public void ShowExitInterstitial(final String ID) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If the exit interstitial can't be shown, Unity gets NotReady, and
							// for the exit action id the activity finishes at once. When it is
							// shown, the activity stays open here, and takeoverADhiddenForActionID
							// finishes it when that id's ad is hidden.
							if (!CMSMain.showExitInterstitialForActionID(
									UnityPlayerActivity.this, ID)) {

								UnityPlayer.UnitySendMessage("WebelinxCMS",
										"InterstitialStatus", "NotReady#" + ID);
								if (ID.equalsIgnoreCase(exitID)) {
								finish();
								}
							}else {
								UnityPlayer.UnitySendMessage("WebelinxCMS",
								 		"ShowMessage",
								 		"Prikazan je interstitial sa ID-jem "
								 		 + ID);
							
							}
						}
					});
		}
		
	
		public void FlurryEvent(String poruka){
			
			try {
				// Expects "event#key#value": "Level#name#3" logs event "Level" with {name=3}.
				// Parts after the third are ignored. A null message, or one with fewer
				// than three parts, logs nothing.
				String[] stringParts = poruka.split("#");
				
				 Map<String, String> articleParams = new HashMap<String, String>();
				 articleParams.put(stringParts[1], stringParts[2]);
				 
				
				 FlurryAgent.logEvent(stringParts[0], articleParams);
			 
				
			} catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
			
			}
			
		}
		
		
		public void UiChangeListener() {
			// Before KitKat no listener is installed.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				// Re-apply immersive mode whenever the system bars become visible again.
				final View decorView = getWindow().getDecorView();
				// The view keeps only one visibility listener, so calling this repeatedly replaces
				// the previous listener instead of stacking them.
				decorView
						.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// A cleared FULLSCREEN bit means the bars were revealed, for
								// example by a swipe. IMMERSIVE_STICKY lets them hide again by
								// themselves.
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
										decorView
												.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
														| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
														| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
														| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
														| View.SYSTEM_UI_FLAG_FULLSCREEN
														| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
									}

								}
							}
						});
			}
		}
		
		void DisableUnityLogMethod() {
			if (disableUnityLog) {
				// The message has an empty argument, because the method name alone is the
				// instruction.
				UnityPlayer.UnitySendMessage("WebelinxCMS", "DisableLog","");
			}
		}
		

}
