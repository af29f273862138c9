/*
 * Robolectric tests of the main screen. They cover the launch through the manifest's launcher
 * intent, the intent each label starts on tap, the set-wallpaper flow, and how interstitial ads
 * and analytics hits behave. The InterstitialAd used here loads at once, and show() uses the ad up
 * and fires opened then closed. Tracker writes each hit to the log under "Tracker", so the tests
 * read ShadowLog to see events. Every test first registers the Play services package; one removes
 * it again to take the path without ads.
 */
package com.lorranix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void installPlayServices() {
        // GooglePlayServicesUtil reports SUCCESS only when this package name is known to the
        // package manager, so without this registration the activity sees no Play services.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /** Starts the activity that the launcher intent of the manifest names, as a launcher does. */
    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        // Resolved from the manifest's launcher entry. If that entry is missing, this is null and
        // the next line fails.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taking the class from the intent makes the test also prove that the launcher entry names
        // MainActivity. The cast is unchecked.
        Class<MainActivity> main = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(main, launcher).setup();
        activity = controller.get();
    }

    private void touch(View view, int action) {
        // The event is sent straight to the view, so the 0,0 position needs no hit test.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private Intent tapAndGetStarted(int id) {
        touch(activity.findViewById(id), MotionEvent.ACTION_DOWN);
        touch(activity.findViewById(id), MotionEvent.ACTION_UP);
        // Pops the started intent. It is null if the tap started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherOpensFullScreenPortraitMainScreen() throws Exception {
        launch();
        assertTrue(app instanceof UIApplication);
        // FLAG_FULLSCREEN is one bit of the window flags mask, so it is tested with a bitwise and.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // ids and words are parallel arrays: the same index pairs a view with its expected text.
        int[] ids = {R.id.rateLabelT, R.id.shareLabelT, R.id.moreLabelT, R.id.faceLabelT,
                R.id.twitterLabelT, R.id.googleLabelT, R.id.setI};
        String[] words = {"Rate", "Share", "More apps", "Facebook", "Twitter", "Google+", "Set wallpaper"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void rateHighlightsOnTouchDownAndOpensStorePage() throws Exception {
        launch();
        TextView rate = activity.findViewById(R.id.rateLabelT);
        touch(rate, MotionEvent.ACTION_DOWN);
        // A touch down sets an opaque highlight colour and starts nothing. peek leaves the queue
        // intact for the check after the touch up.
        assertEquals(0xfffebd25, ((ColorDrawable) rate.getBackground()).getColor());
        assertNull(shadowOf(app).peekNextStartedActivity());
        touch(rate, MotionEvent.ACTION_UP);
        // On touch up the background drops to colour 0, and only then is the store page started.
        assertEquals(0, ((ColorDrawable) rate.getBackground()).getColor());
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.lorranix"), market.getData());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() throws Exception {
        launch();
        Intent chooser = tapAndGetStarted(R.id.shareLabelT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Text", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorranix", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAppsSearchesTheDevelopersApps() throws Exception {
        launch();
        Intent more = tapAndGetStarted(R.id.moreLabelT);
        assertEquals(Uri.parse("market://search?q=pub:" + app.getString(R.string.moreWallpapersDevelopersName)), more.getData());
    }

    @Test
    public void facebookOpensTheAppWhenInstalledElseTheWebPage() throws Exception {
        launch();
        String id = app.getString(R.string.faceID);
        assertEquals(Uri.parse("https://www.facebook.com/" + id), tapAndGetStarted(R.id.faceLabelT).getData());

        Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(fb, new ResolveInfo());
        assertEquals(fb.getData(), tapAndGetStarted(R.id.faceLabelT).getData());
    }

    @Test
    public void twitterOpensTheAppWhenOneTakesItElseTheWebPage() throws Exception {
        launch();
        String name = app.getString(R.string.twitterUserName);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + name));
        // The web URI must resolve, because checkActivities(true) below makes starting an intent
        // that does not resolve throw.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        assertEquals(web.getData(), tapAndGetStarted(R.id.twitterLabelT).getData());

        Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + name));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(twitter, new ResolveInfo());
        assertEquals(twitter.getData(), tapAndGetStarted(R.id.twitterLabelT).getData());
    }

    @Test
    public void googlePlusOpensTheCommunity() throws Exception {
        launch();
        assertEquals(Uri.parse("https://plus.google.com/communities/" + app.getString(R.string.googlePlusId)),
                tapAndGetStarted(R.id.googleLabelT).getData());
    }

    @Test
    public void setWallpaperOpensThePreviewOfOurServiceThenTheInterstitial() throws Exception {
        launch();
        TextView set = activity.findViewById(R.id.setI);
        touch(set, MotionEvent.ACTION_DOWN);
        // The background resource swaps to setsel on touch down and back to set on touch up.
        assertEquals(R.drawable.setsel, shadowOf(set.getBackground()).getCreatedFromResId());
        touch(set, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.set, shadowOf(set.getBackground()).getCreatedFromResId());

        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals("com.lorranix/com.lorranix.WallpaperActivity", wallpaper.flattenToString());
        // Resolving the component as a wallpaper service checks that the manifest declares
        // WallpaperActivity for the WallpaperService interface. An empty result makes get(0)
        // throw.
        Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(wallpaper);
        assertEquals(WallpaperActivity.class.getName(),
                app.getPackageManager().queryIntentServices(service, 0).get(0).serviceInfo.name);

        assertTrue(activity.interstitialAd.isLoaded());
        // Advancing the main looper by 2000 ms lets a delayed show run. That uses the ad up and
        // logs the CLOSED_ON_PREVIEW label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(activity.interstitialAd.isLoaded());
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("MainActivityInterstitialAd_CLOSED_ON_PREVIEW"));
    }

    @Test
    public void adsLoadAndAUsedInterstitialIsReloadedOnResume() throws Exception {
        launch();
        assertTrue(activity.interstitialAd.isLoaded());
        activity.interstitialAd.show();
        // show() used the ad up. The pause and resume must load it again.
        controller.pause().resume();
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void adEventsGoOutThroughTheAppTracker() throws Exception {
        launch();
        UIApplication application = (UIApplication) app;
        // The same instance comes back on repeated calls, because getTracker caches per key.
        assertSame(application.getTracker(UIApplication.TrackerName.APP_TRACKER),
                application.getTracker(UIApplication.TrackerName.APP_TRACKER));
        activity.interstitialAd.show();
        // Tracker logs the tracking id followed by the hit map. EventBuilder's LinkedHashMap keeps
        // category, action, label in the order they were set, which the contains check below
        // relies on.
        String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
        assertTrue(hit, hit.contains(app.getString(R.string.ga_trackingId)));
        assertTrue(hit, hit.contains("category=MainActivityInterstitialAd, action=InterstitialAdAction, label=MainActivityInterstitialAd_CLOSED_ON_PREVIEW"));
    }

    @Test
    public void backShowsALoadedInterstitialAndFinishesOrWaitsASecondForIt() throws Exception {
        launch();
        // With a loaded ad, back shows it at once and finishes.
        activity.onBackPressed();
        assertFalse(activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());

        launch();
        activity.interstitialAd.show();
        // With the ad already used, back does not finish yet. Once the ad loads again, idling 1000
        // ms lets the activity show it and finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // InterstitialAd.loadAd ignores its request, so null is enough here.
        activity.interstitialAd.loadAd(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPlayServicesThereAreNoAdsAndBackFinishesAtOnce() throws Exception {
        // Without the package, Play services report SERVICE_MISSING, so interstitialAd is never
        // created and stays null.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        launch();
        assertNull(activity.interstitialAd);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
