package com.galnorix.dailyabworkouts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.adapters.WorkoutViewPagerAdapter;
import com.galnorix.dailyabworkouts.database.Workout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher screen: a toolbar and the three workout tabs. Like WorkoutActivity its state is
 * static, so that the tab fragments and the list adapter reach it through static methods.
 */
public class MainActivity extends AppCompatActivity {

    private static Activity activity;
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the pager asks the fragments for their titles, which read resources from it.
        activity = this;
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.barColor));

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new WorkoutViewPagerAdapter(getSupportFragmentManager()));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The privacy page stays due until its Continue button stores GDPR_seen.
        SharedPreferences sharedPref = getSharedPreferences("fitway_abs_prefferences", Context.MODE_PRIVATE);
        if (!"yes".equals(sharedPref.getString("GDPR_seen", null))) {
            startActivity(new Intent(this, GDPRActivity.class));
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Shows the loaded interstitial; the workout opens once the ad is closed.
     */
    public static void showAd(final Workout workout) {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openWorkout(workout);
            }
        });
        mInterstitialAd.show();
    }

    public static void openWorkout(Workout workout) {
        Intent intent = new Intent(activity, WorkoutActivity.class);
        intent.putExtra("workoutId", workout.getId());
        intent.putExtra("workoutName", workout.getName());
        activity.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Stores the voice that the workout screens read from the prefs file named after the package;
     * no voice removes the setting.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
        if (item.getItemId() == R.id.voiceMale) {
            editor.putString("voiceOver", "male");
        } else if (item.getItemId() == R.id.voiceFemale) {
            editor.putString("voiceOver", "female");
        } else if (item.getItemId() == R.id.voiceOff) {
            editor.remove("voiceOver");
        } else {
            return super.onOptionsItemSelected(item);
        }
        editor.commit();
        return true;
    }
}
