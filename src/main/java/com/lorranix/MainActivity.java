/*
 * Runs the app's launcher screen: a full-screen layout with a banner ad, touch-highlighted labels
 * that open store, sharing and social pages, and a button that opens the live wallpaper preview.
 * On first launch it arms the notification alarm through AlarmService and records that in shared
 * preferences so it happens once. An interstitial ad is created in onCreate only when Google Play
 * services are available, reloaded in onResume, and shown from the wallpaper button and the back
 * button; each use checks it for null because it may never be created. Ad callbacks report to
 * analytics through trackEvent, labelled by the onAppExit and freeAppsPressed flags.
 */
package com.lorranix;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class MainActivity extends Activity
{
	AdView adView;
	
	InterstitialAd interstitialAd;
	TextView rateLabelT,shareLabelT,moreLabelT,googleLabelT,faceLabelT,twitterLabelT;
	BroadcastReceiver br;
	PendingIntent pi;
	/**
	 * Flags read by the ad listeners to choose analytics labels; the banner listener clears
	 * onAppExit after reporting, and the interstitial's close handler clears freeAppsPressed.
	 */
	boolean onAppExit=false;
	boolean freeAppsPressed=false;
	/**
	 * 0 when the display is taller than wide, 1 otherwise; set once in onCreate.
	 */
	int orientation;
	
	/**
	 * Preferences file name also read by AlarmReceiver; both sides must open the same file to
	 * share the "Brojac" and "PrviPut" keys.
	 */
	public static String SHARED_PREFS_NAME;
	/**
	 * Mirrors the "PrviPut" preference: true until the first alarm has been armed.
	 */
	public boolean prviPut;
	
	TextView setI;
	
	 @Override    
	    public void onResume() 
	    {   
	        super.onResume();  
			 if (adView != null) 
		        {   
		            adView.resume();  
		        }   
		       // When no ad is loaded (not yet loaded, failed, or already shown) a new request is
		       // made so later show calls have an ad; null means the interstitial was never
		       // created.
		       if(interstitialAd!=null  )  
		       { 
		    	 if(interstitialAd.isLoaded()==false)
					{
						AdRequest adRequestNew = new AdRequest.Builder().build();
						interstitialAd.loadAd(adRequestNew);
					}
		       }
	    } 
	
	/**
	 * Maps the four known ad error codes to readable text; any other code yields an empty string.
	 */
	private String getErrorReason(int errorCode) {
	    String errorReason = "";
	    switch(errorCode) 
	    {
	    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	        errorReason = "Internal error";
	      break;
	    case AdRequest.ERROR_CODE_INVALID_REQUEST:
	        errorReason = "Invalid request";
	      break;
	    case AdRequest.ERROR_CODE_NETWORK_ERROR:
	       errorReason = "Network Error";
	        break;
	        case AdRequest.ERROR_CODE_NO_FILL:
	        errorReason="No fill";
	      break;
	    }
	    return errorReason;
	  }
	
	/**
	 * Creates the interstitial and starts its first load; the loaded, failed and opened callbacks
	 * do nothing, and only leaving the app through the ad or closing it sends an analytics event.
	 */
	void initialiseInterestial()
	   {
	       // create the interstitialAd and set it up
	       interstitialAd = new InterstitialAd(this);
	       interstitialAd.setAdUnitId(getString(R.string.interstitialNum));   
	        
	       
			
				 AdRequest adRequest = new AdRequest.Builder().build();
		       // load the interstitial
		       interstitialAd.loadAd(adRequest);
		       
		       interstitialAd.setAdListener(new AdListener() {
	   	    	@Override
	   		    public void onAdLoaded() {
	   		       
	   		    }
	   	    	@Override
	   		    public void onAdFailedToLoad(int errorCode) {
	   	    		
	   	    	}
	   	    	
	   	    	@Override
	   		    public void onAdOpened() {
	   		       
	   		    }
	   	    	@Override
	   		    public void onAdLeftApplication() {
	   	    		
	   	    		// Exit takes priority over free apps; with neither flag set the event is
	   	    		// labelled as coming from the wallpaper preview button.
	   	    		if(onAppExit){
	   	    			
	   		    		trackEvent("MainActivityInterstitialAd", "InterstitialAdAction", "MainActivityInterstitialAd_PRESSED_ON_EXIT");
	   		    	}
	   		    	else if(freeAppsPressed){
	   		    		
	   		    		trackEvent("MainActivityInterstitialAd", "InterstitialAdAction", "MainActivityInterstitialAd_PRESSED_ON_FREE_APPS");
	   		    	}
	   		    	else {
	   		    		
	   		    		trackEvent("MainActivityInterstitialAd", "InterstitialAdAction", "MainActivityInterstitialAd_PRESSED_ON_PREVIEW");
	   		    	}
	               
	   		    }
	   	    
	   	    	@Override
	            public void onAdClosed() {
	   	    		
	   	    		if(onAppExit){
	   		    		
	   		    		trackEvent("MainActivityInterstitialAd", "InterstitialAdAction", "MainActivityInterstitialAd_CLOSED_ON_EXIT");
	   		    	}
	   	    		else if(freeAppsPressed){
	   		    		
	   		    		trackEvent("MainActivityInterstitialAd", "InterstitialAdAction", "MainActivityInterstitialAd_CLOSED_ON_FREE_APPS");
	   		    		// Clearing the flag means the next close without a new press is labelled
	   		    		// as the preview case.
	   		    		freeAppsPressed=false;
	   		    	}
	   		    	else {
	   		    		trackEvent("MainActivityInterstitialAd", "InterstitialAdAction", "MainActivityInterstitialAd_CLOSED_ON_PREVIEW");
	   		    		freeAppsPressed=false;
	   		    	}
	   	    		
	   	        } 
	   	     
	   	    });
	       
	   }
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		
	      super.onCreate(savedInstanceState);
	      // requestWindowFeature has to come before setContentView, or the framework throws.
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      //fullscreen
	      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      
	      setContentView(R.layout.main_new_tekst);
	      
	      /*ad banner*/
	      adView = this.findViewById(R.id.adView);
	      
	      DisplayMetrics dm=getBaseContext().getResources().getDisplayMetrics();
	      // Diagonal in inches is the pixel diagonal over dots per inch: 1080x1920 at 480 dpi
	      // gives about 2203/480 ≈ 4.6, under 6, so the screen is locked to portrait; larger
	      // screens may rotate.
	      double screenInches = Math.sqrt(dm.widthPixels*dm.widthPixels+dm.heightPixels*dm.heightPixels)/dm.densityDpi; 
	      if(screenInches<6.0)
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	      
		    if(dm.widthPixels<dm.heightPixels)
			orientation=0;
		   else
			orientation=1;
		    
	       adView.setVisibility(View.VISIBLE);
	       // Both ads are set up only when Play services report SUCCESS; otherwise the banner
	       // stays visible with no request made and interstitialAd stays null.
	       int hasGCMServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
			    	if(hasGCMServiceAvailable == ConnectionResult.SUCCESS)
			    	{
			    		initialiseInterestial();
			    		AdRequest adRequest = new AdRequest.Builder().build();
			    		
			    		adView.loadAd(adRequest);
			    		adView.setAdListener(new AdListener() {
			    			@Override 
				   		    public void onAdLeftApplication() {
				            	
			   		    	}
				            
			   		    	@Override
			   		    	public void onAdOpened() {
				            	
					   		    // The banner reports only while onAppExit is set, and clears it so
					   		    // one exit is counted once.
					   		    if(onAppExit){
					   		    	onAppExit=false;
					   		    	trackEvent("MainActivityBannerAd", "MainActivityBannerAdAction", "MainActivityBannerAd_PRESSED");
					   		    }
				            		
				            }
				            
				            @Override
				            public void onAdClosed() {
				            	
				            	if(onAppExit){
				            		onAppExit=false;
				            		trackEvent("MainActivityBannerAd", "MainActivityBannerAdAction", "MainActivityBannerAd_CLOSED");
				            	}
				            	
				            }
			    		});
			    	}
			    	
			final SharedPreferences preferences = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		      
		    // A missing key reads as true, so a fresh install arms the alarm once; storing false
		    // stops later launches from re-arming it, leaving rescheduling to AlarmReceiver.
		    prviPut = preferences.getBoolean("PrviPut", true);
		      
		    if(prviPut)
		    {
		    	
			    AlarmService al=new AlarmService(MainActivity.this);
				al.startAlarm();
				
				prviPut=false;
				
		        SharedPreferences.Editor editor = preferences.edit();
				
		    	editor.putBoolean("PrviPut",prviPut);
		      
				editor.commit();
				editor.apply();
		    }
	      
		     rateLabelT=findViewById(R.id.rateLabelT);
		     // Each label follows one pattern: DOWN shows the highlight and returns true so the
		     // view keeps receiving the gesture, UP clears the background to transparent and
		     // performs the action, and other actions are not consumed.
		     rateLabelT.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

								switch (event.getAction()) {

									case MotionEvent.ACTION_DOWN:
										
										rateLabelT.setBackgroundColor(Color.parseColor("#febd25"));
										
										return true;

									case MotionEvent.ACTION_UP:
										
										rateLabelT.setBackgroundColor(Color.parseColor("#00000000"));
										final String appPackageName = getPackageName();
									    Intent goToMarket = new Intent(Intent.ACTION_VIEW,
									    Uri.parse("market://details?id=" + appPackageName));
									    startActivity(goToMarket);
									    return true;
									    
									default:
										return false;
								}
							}

				     });
		    
		      shareLabelT=findViewById(R.id.shareLabelT);
		      shareLabelT.setOnTouchListener(new OnTouchListener() {
		 				public boolean onTouch(View v, MotionEvent event) {

		 								switch (event.getAction()) {

		 									case MotionEvent.ACTION_DOWN:
		 										
		 										shareLabelT.setBackgroundColor(Color.parseColor("#febd25"));
		 										
		 										return true;

		 									case MotionEvent.ACTION_UP:
		 										
		 										shareLabelT.setBackgroundColor(Color.parseColor("#00000000"));
		 										Intent sendIntent = new Intent();
		 									    sendIntent.setAction(Intent.ACTION_SEND);
		 									    // Shares a web link to this app's store page, which
		 									    // any chooser target can handle as plain text.
		 									    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		 									    sendIntent.setType("text/plain");
		 									    startActivity(Intent.createChooser(sendIntent, "Share Text"));
		 									    return true;
		 									    
		 									default:
		 										return false;
		 								}
		 							}

		 				     });
		      
		      moreLabelT=findViewById(R.id.moreLabelT);
	    	  moreLabelT.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {

									case MotionEvent.ACTION_DOWN:
										
										moreLabelT.setBackgroundColor(Color.parseColor("#febd25"));
										return true;
										
									case MotionEvent.ACTION_UP:
										
										moreLabelT.setBackgroundColor(Color.parseColor("#00000000"));
										
								        Intent intentt = new Intent(Intent.ACTION_VIEW);
								        // Searches the store for all apps by the publisher named
								        // in the moreWallpapersDevelopersName resource.
								        intentt.setData(Uri.parse("market://search?q=pub:"+getString(R.string.moreWallpapersDevelopersName)));
								        startActivity(intentt);	
								        return true;
									
									default:
										return false;
								}
							}

					     }
	    			 );
	    	  
	    	  
	    	  
	    	  faceLabelT=findViewById(R.id.faceLabelT);
	    	  faceLabelT.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {

									case MotionEvent.ACTION_DOWN:
										
										faceLabelT.setBackgroundColor(Color.parseColor("#febd25"));
										return true;
										
									case MotionEvent.ACTION_UP:
										
										faceLabelT.setBackgroundColor(Color.parseColor("#00000000"));
									
										String facebookUrl=getString(R.string.faceID);
										Intent facebookIntent = new Intent(Intent.ACTION_VIEW); 
										
										String facebookUrlScheme = "fb://page/"+facebookUrl;
										facebookIntent.setData(Uri.parse(facebookUrlScheme));

										final PackageManager packageManager = getPackageManager();
										List<ResolveInfo> list = packageManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);
	
										// No Facebook app installed: open the page in the browser
										if(list.size() == 0){
										    facebookUrl = "https://www.facebook.com/"+facebookUrl;
										    facebookIntent.setData(Uri.parse(facebookUrl));
										}
										
										startActivity(facebookIntent);
										return true;

									default:
										return false;
								}
							}

					     }
	    			 );
	    	  
	    	  twitterLabelT=findViewById(R.id.twitterLabelT);
		      twitterLabelT.setOnTouchListener(new OnTouchListener() {
		 				public boolean onTouch(View v, MotionEvent event) {

		 								switch (event.getAction()) {

		 									case MotionEvent.ACTION_DOWN:
		 										
		 										twitterLabelT.setBackgroundColor(Color.parseColor("#febd25"));
		 										return true;
		 										
		 									case MotionEvent.ACTION_UP:
		 										
		 										twitterLabelT.setBackgroundColor(Color.parseColor("#00000000"));
		 										
		 										try  	     
		 									    {      	
		 					    						    
		 										  Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=" + getString(R.string.twitterUserName)));
												  startActivity(intent);     	    	
		 									    }    
		 									    catch(Exception e)     
		 									    {      
		 									    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + getString(R.string.twitterUserName)))); 
		 									    }  
		 										return true;
		 										
		 									default:
		 										return false;
		 								}
		 							}

		 				     });
	      
		      googleLabelT=findViewById(R.id.googleLabelT);
		      googleLabelT.setOnTouchListener(new OnTouchListener() {
		 				public boolean onTouch(View v, MotionEvent event) {

		 								switch (event.getAction()) {

		 									case MotionEvent.ACTION_DOWN:
		 										
		 										googleLabelT.setBackgroundColor(Color.parseColor("#febd25"));
		 										return true;
		 										
		 									case MotionEvent.ACTION_UP:
		 										
		 										googleLabelT.setBackgroundColor(Color.parseColor("#00000000"));
		 										startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://plus.google.com/communities/" + getString(R.string.googlePlusId))));  
		 										return true;
		 									    
		 									default:
		 										return false;
		 								}
		 							}

		 				     });
		      
		      setI=findViewById(R.id.setI);
			  setI.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {

									case MotionEvent.ACTION_DOWN:
										
										setI.setBackgroundResource(R.drawable.setsel);
										return true;
										
									case MotionEvent.ACTION_UP:
										
										setI.setBackgroundResource(R.drawable.set);
										// API 16 and up can open the preview for one wallpaper
										// component directly; older versions only offer the
										// general chooser, so a toast tells the user to pick the
										// entry named after this app.
										if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
										{
											
											   Handler handler = new Handler();
											   // The delay lets the preview come to the front
											   // first; if the ad has not loaded by then it is
											   // skipped.
											   handler.postDelayed(new Runnable() {
											        @Override
											        public void run() {
											         // Show the interstitial 2 seconds after the wallpaper preview opens
											        	   
											        	   if(interstitialAd!=null  )  
															{
																if(interstitialAd.isLoaded()==true)
																{
																	interstitialAd.show();
																}
															}
											        }
											    }, 2000 );
											 
												// The preview is looked up by this exact component
												// name, the package name followed by
												// ".WallpaperActivity".
												ComponentName componentN =new ComponentName(getPackageName(), getPackageName()+".WallpaperActivity");
												Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
												intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,componentN);
												startActivity(intent);
												
										}
										else
										{
											
											Toast.makeText(MainActivity.this, getString(R.string.message1)+"'"+getString(R.string.app_name)+"'"+getString(R.string.message2), Toast.LENGTH_LONG).show();
											Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
											startActivity(intent);
										}
										return true;
										
									default:
										return false;
								}
							}

					     }
	    			 );
	      
	 }
	 @Override
		public void onStart() {
			
			super.onStart();
			
				    	
		}

		@Override
		public void onStop() {
			
			super.onStop();
			
		}
		
		
	  
	 @Override
	    protected void onDestroy() {
	        // Releases the banner before the activity is torn down.
	        if (adView != null) {
	            adView.destroy();
	        }
	        super.onDestroy();
	 }
	 
	 @Override
	    public void onBackPressed() {
			
			// Three cases: a loaded ad is shown and the activity finishes at once; an ad still
			// loading gets one second, then is shown if ready and the activity finishes either
			// way; with no interstitial the activity simply finishes.
			if(interstitialAd!=null)
			  {
				if(interstitialAd.isLoaded())
				{
			    	interstitialAd.show();
			    	finish();
				}
				else{
					 // The 500 ms ticks are ignored; only onFinish, after 1000 ms, does anything.
					 new CountDownTimer(1000, 500) {
						    public void onTick(long millisUntilFinished) {
						         
						    }
						    public void onFinish() {
						        if(interstitialAd!=null){
			           			     if(interstitialAd.isLoaded()){
			           			    	interstitialAd.show();
			           			     }
			        			  }
			        			  finish();
						    }
					}.start(); 
				}
			}else{
		     finish();
			}
		}
	 /**
	  * Sends one analytics event through the app tracker; the application object must be a
	  * UIApplication or the cast throws.
	  */
	 void trackEvent(String category, String action, String label) {
			// Get tracker.
		 Tracker t = ((UIApplication) this.getApplication()).getTracker(UIApplication.TrackerName.APP_TRACKER);
			// Build and send an Event.
		 t.send(new HitBuilders.EventBuilder()
		 .setCategory(category)
		 .setAction(action)
		 .setLabel(label)
		 .build());
	}
   }
