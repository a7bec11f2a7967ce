/*
 * Runs a workout as a sequence of exercise screens, replacing one WorkoutExerciseFragment in the
 * container for each step. onCreate reads the voice-over choice and the workout id, then passes
 * the id and itself to ParseUtil.getWorkoutExerciseList. setFragment stores an exercise list and
 * shows the screen for the current position. The list, the index and the activity reference are
 * static, so setNextExercise and setPreviousExercise work without an instance. stopTimers cancels
 * the fragment's static timers and sets the index back to 0. It runs on back press and when the
 * last exercise ends.
 */
package com.galnorix.dailyabworkouts.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.danikula.videocache.ProxyCacheException;
import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.database.Exercise;
import com.galnorix.dailyabworkouts.database.WorkoutExercise;
import com.galnorix.dailyabworkouts.fragments.WorkoutExerciseFragment;
import com.galnorix.dailyabworkouts.services.AppInitialize;
import com.galnorix.dailyabworkouts.services.ParseUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkoutActivity extends AppCompatActivity {

    /**
     * Reassigned in each onCreate. The static methods below act on the most recently created
     * instance.
     */
    private static AppCompatActivity activity;
    /**
     * Starts empty and is replaced as a whole by setFragment. Fragments read it through
     * getExerciseList.
     */
    private static ArrayList<HashMap<Exercise, WorkoutExercise>> exerciseList = new ArrayList<>();


    /**
     * Index into exerciseList of the exercise on screen. It outlives activity instances within the
     * process until stopTimers resets it to 0.
     */
    private static int exercisePosition = 0;
    private static String voiceOver;
    private static boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);

        AppInitialize application = (AppInitialize) getApplication();
        Tracker t = application.getTracker(AppInitialize.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        SharedPreferences sp = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Null when no voice is chosen. In that case no completion sound plays and the workout
        // finishes at once.
        voiceOver = sp.getString("voiceOver", null);
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.barColor));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        Bundle extras = getIntent().getExtras();
        // Without extras, no title is set and no list is requested, so the container stays empty.
        if(extras != null) {
            String workoutId = extras.getString("workoutId");
            String workoutName = extras.getString("workoutName");
            activity.setTitle(workoutName);
            ParseUtil.getWorkoutExerciseList(workoutId, activity);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_workout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    /**
     * Leaves out the call to super, so none of the activity's view or fragment state is written to
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    public static ArrayList<HashMap<Exercise, WorkoutExercise>> getExerciseList() {
        return exerciseList;
    }

    public static int getExercisePosition() {
        return exercisePosition;
    }

    /**
     * commitAllowingStateLoss lets the replacement go through even after state has been saved.
     * Since the position is not changed here, the fragment shows whichever exercise the static
     * index points at.
     */
    public static void setFragment(ArrayList<HashMap<Exercise, WorkoutExercise>> exerciseListNew)
            throws ProxyCacheException {

        exerciseList = exerciseListNew;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.container, WorkoutExerciseFragment
                .newInstance())
                .commitAllowingStateLoss();

    }

    public static void setNextExercise() {

        // The last exercise has been reached, e.g. size 5 at position 4. The position is not
        // advanced here. The activity finishes from the completion listener, or at once with no
        // matching voice-over.
        if (exercisePosition + 1 == exerciseList.size()) {

            MediaPlayer mediaPlayer = null;

            if(voiceOver != null) {
                if(voiceOver.equals("male")){
                    mediaPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.male_training_completed_well_done);
                    mediaPlayer.start();           // Play it once
                }
                else if(voiceOver.equals("female")){
                    mediaPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.female_training_completed_well_done);
                    mediaPlayer.start();           // Play it once
                }
            }

            if(mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        stopTimers();
                        activity.finish();
                    }
                });
            } else {
                stopTimers();
                activity.finish();
            }

        } else {

            // For example, with size 5 the position goes from 2 to 3, and the new fragment reads 3
            // through getExercisePosition.
            exercisePosition += 1;

            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            // Skip the transaction once the activity is destroyed
            if (!activity.isDestroyed()) {
                fragmentManager.beginTransaction().replace(R.id.container, WorkoutExerciseFragment
                        .newInstance())
                        .commitAllowingStateLoss();
            }

        }
    }

    /**
     * Decrements first. From position 1 the index becomes 0 and the first exercise is shown again.
     * From 0 it becomes -1, the activity backs out, and onBackPressed then resets it to 0 through
     * stopTimers.
     */
    public static void setPreviousExercise() {
        exercisePosition -= 1;
        if (exercisePosition >= 0) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();

            fragmentManager.beginTransaction().replace(R.id.container, WorkoutExerciseFragment
                    .newInstance())
                    .commitAllowingStateLoss();

        } else {
            activity.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the timers stop and the index resets even while the activity is
        // finishing.
        stopTimers();
    }

    /**
     * Reads WorkoutExerciseFragment's static timers. Either one is null if no fragment has created
     * it.
     */
    private static void stopTimers() {
        if (WorkoutExerciseFragment.countDownTimer != null) {
            WorkoutExerciseFragment.countDownTimer.cancel();
        }

        if (WorkoutExerciseFragment.timer != null) {
            WorkoutExerciseFragment.timer.cancel();
        }

        // Resets the index, so the next workout opened starts at its first exercise.
        exercisePosition = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with reportActivityStop in onStop, so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    protected void onStop() {

        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }
}
