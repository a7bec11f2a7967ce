/*
 * Checks the launcher screen under Robolectric through what it visibly does: tab titles and rows,
 * the activity a tapped row starts with and without a loaded interstitial, the privacy page on a
 * first start and its retry dialog, and the voice menu's stored choice. Each test builds its own
 * activity; the helpers mark the privacy page as seen and switch tabs with a short idle so the
 * fragment lists exist before they are read.
 */
package com.galnorix.dailyabworkouts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorix.dailyabworkouts.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same preferences file that MainActivity reads GDPR_seen from, so writing here decides
     * whether onCreate launches the privacy page.
     */
    private static SharedPreferences privacyPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fitway_abs_prefferences", Context.MODE_PRIVATE);
    }

    /**
     * Marking the page seen before building keeps GDPRActivity off the started-activity queue, so
     * a later getNextStartedActivity sees only the workout the test opens.
     */
    private static MainActivity start() {
        privacyPrefs().edit().putString("GDPR_seen", "yes").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task posted for
     * that span, which is how timers and delayed clicks fire here.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static RecyclerView showTab(MainActivity main, int page, int listId) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        idle(100);
        return main.findViewById(listId);
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.workoutTitle)).getText().toString();
    }

    @Test
    public void startShowsThreeTabsWithTheirWorkouts() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals("5 Minutes", pager.getAdapter().getPageTitle(0));
        assertEquals("8 Minutes", pager.getAdapter().getPageTitle(1));
        assertEquals("10 Minutes", pager.getAdapter().getPageTitle(2));

        String level = main.getString(R.string.level_string);
        RecyclerView five = showTab(main, 0, R.id.fiveMinutesList);
        // Each row title is the level string followed by the level number and name, so the
        // expected text is built from the resource rather than written out.
        assertEquals(2, five.getChildCount());
        assertEquals(level + " 1 Quick Core", row(five, 0));
        assertNotNull(((ImageView) five.getChildAt(0).findViewById(R.id.workoutImg)).getDrawable());
        RecyclerView eight = showTab(main, 1, R.id.eightMinutesList);
        assertEquals(level + " 2 Oblique Focus", row(eight, 1));
        RecyclerView ten = showTab(main, 2, R.id.tenMinutesList);
        assertEquals(2, ten.getChildCount());
        assertEquals(level + " 1 Full Core", row(ten, 0));
    }

    @Test
    public void tapOnARowOpensItsWorkout() {
        MainActivity main = start();
        RecyclerView eight = showTab(main, 1, R.id.eightMinutesList);
        eight.getChildAt(1).findViewById(R.id.workoutSelectCard).performClick();
        // The 700 ms idle lets any delayed work after the click run before the started intent is
        // checked.
        idle(700);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the workout id and full name that openWorkout puts as extras.
        assertEquals("eightLevel2", intent.getStringExtra("workoutId"));
        assertEquals("Level 2 Oblique Focus", intent.getStringExtra("workoutName"));
    }

    /** Plays the ad network: an interstitial that is loaded, and that the test closes. */
    @Implements(InterstitialAd.class)
    public static class LoadedInterstitial {
        /**
         * Holds the listener that showAd registers, so the test can play the ad closing by calling
         * it directly.
         */
        AdListener listener;
        boolean shown;

        @Implementation
        protected boolean isLoaded() {
            // Reporting a loaded ad is what lets the tap reach show(), as the test below checks.
            return true;
        }

        @Implementation
        protected void setAdListener(AdListener adListener) {
            listener = adListener;
        }

        @Implementation
        protected void show() {
            shown = true;
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the ads package so this shadow can replace
     * the real InterstitialAd methods.
     */
    @Test
    @Config(shadows = LoadedInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
    public void loadedAdIsShownAndItsWorkoutOpensWhenClosed() {
        MainActivity main = start();
        RecyclerView five = showTab(main, 0, R.id.fiveMinutesList);
        five.getChildAt(0).findViewById(R.id.workoutSelectCard).performClick();
        idle(700);
        LoadedInterstitial ad = Shadow.extract(MainActivity.mInterstitialAd);
        assertTrue(ad.shown);
        // Nothing opens while the ad is up; the workout waits for onAdClosed.
        assertNull(shadowOf(main).getNextStartedActivity());

        ad.listener.onAdClosed();
        assertEquals("fiveLevel1", shadowOf(main).getNextStartedActivity().getStringExtra("workoutId"));
    }

    @Test
    public void firstStartShowsPrivacyPageUntilContinue() {
        // Clearing the file removes GDPR_seen, as on a first install.
        privacyPrefs().edit().clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GDPRActivity.class.getName(), intent.getComponent().getClassName());

        GDPRActivity gdpr = Robolectric.buildActivity(GDPRActivity.class, intent).setup().get();
        ViewGroup page = (ViewGroup) gdpr.findViewById(R.id.gdprWebview).getParent();
        // The Continue button is taken as the second child of the web view's parent, the layout
        // holding both.
        page.getChildAt(1).performClick();
        assertTrue(gdpr.isFinishing());

        // Preferences persist for the rest of the test, so a second launch finds the GDPR_seen
        // that Continue stored and starts nothing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void privacyPageLoadErrorOffersRetryThatReloads() {
        GDPRActivity gdpr = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        WebView web = gdpr.findViewById(R.id.gdprWebview);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failed host lookup for the loaded page raises the retry dialog.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(!dialog.isShowing());
        // Retry installs a new WebViewClient and loads the same URL again.
        assertNotSame(client, shadowOf(web).getWebViewClient());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void voiceMenuStoresTheChoice() {
        MainActivity main = start();
        SharedPreferences voice = main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
        // Each choice writes to the package-named file; Off removes the key rather than storing a
        // value.
        shadowOf(main).clickMenuItem(R.id.voiceMale);
        assertEquals("male", voice.getString("voiceOver", null));
        shadowOf(main).clickMenuItem(R.id.voiceFemale);
        assertEquals("female", voice.getString("voiceOver", null));
        shadowOf(main).clickMenuItem(R.id.voiceOff);
        assertNull(voice.getString("voiceOver", null));
    }
}
