/*
 * Runs the workout screen under Robolectric: each test opens a workout through
 * MainActivity.openWorkout, fires the video's prepared or error callback by hand, and advances the
 * main looper to watch the start countdown, set counter, voice cues and navigation.
 * WorkoutActivity keeps its exercise position in static state, so an @After step walks back to the
 * first exercise so that no test starts where another stopped.
 */
package com.galnorix.dailyabworkouts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.database.Workout;
import com.galnorix.dailyabworkouts.services.AppInitialize;
import com.google.android.gms.analytics.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {

    /**
     * Every test starts past the privacy page, so the only activity MainActivity starts is the
     * workout.
     */
    @Before
    public void privacyPageSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("fitway_abs_prefferences", Context.MODE_PRIVATE)
                .edit().putString("GDPR_seen", "yes").commit();
    }

    /** Opens a workout the way a tapped row does, through MainActivity.openWorkout. */
    private ActivityController<WorkoutActivity> open(String workoutId) {
        // Building MainActivity sets the static activity that openWorkout starts from; each call
        // makes a fresh one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Workout workout = new Workout();
        workout.setId(workoutId);
        // The name passed here is what the workout screen shows as its title, whatever the id.
        workout.setName("Level 1 Quick Core");
        MainActivity.openWorkout(workout);
        // Feeding the recorded intent to the builder gives WorkoutActivity the same extras a real
        // tap would.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WorkoutActivity.class, intent).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(WorkoutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void prepareVideo(WorkoutActivity activity) {
        VideoView video = activity.findViewById(R.id.exerciseVideo);
        // The test calls the prepared listener itself with a null player, since Robolectric plays
        // no video; the start text checked below appears after this.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        idle(0);
    }

    @After
    public void leaveWorkout() {
        // The workout screen keeps its position in static fields, which only going back rewinds.
        while (WorkoutActivity.getExercisePosition() != 0) {
            // At position 0 the loop stops before calling setPreviousExercise, which at the first
            // exercise would finish the activity.
            WorkoutActivity.setPreviousExercise();
        }
    }

    @Test
    public void showsFirstExerciseAndRunsItsTimersOnToTheNext() {
        WorkoutActivity activity = open("fiveLevel1").get();
        assertEquals("Level 1 Quick Core", activity.getTitle().toString());
        assertEquals("Crunches", text(activity, R.id.exerciseWorkoutTitle));
        assertEquals("Upper abs", text(activity, R.id.exerciseWorkoutSubTitle));
        assertEquals("Exercise 1 / 2", text(activity, R.id.setNumber));

        prepareVideo(activity);
        assertEquals("Start in 00:03", text(activity, R.id.startText));
        // Timing: 3100 ms clears the 3 s start countdown, 2000 ms more leaves the counter at
        // 00:06, and a further 6000 ms plus 5100 ms brings the second exercise, Plank, on screen.
        idle(3100);
        assertEquals("", text(activity, R.id.startText));
        idle(2000);
        assertEquals("00:06", text(activity, R.id.counterText));
        idle(6000 + 5100);
        assertEquals("Plank", text(activity, R.id.exerciseWorkoutTitle));
        assertEquals("Exercise 2 / 2", text(activity, R.id.setNumber));
    }

    @Test
    public void reportsToTheAppTracker() {
        open("fiveLevel1");
        AppInitialize application = (AppInitialize) RuntimeEnvironment.getApplication();
        Tracker tracker = application.getTracker(AppInitialize.TrackerName.APP_TRACKER);
        // &tid is the tracker's property id, so this checks that the tracker was built from
        // ga_tracking_id.
        assertEquals(application.getString(R.string.ga_tracking_id), tracker.get("&tid"));
        // A second call returns the cached instance from the application's map.
        assertSame(tracker, application.getTracker(AppInitialize.TrackerName.APP_TRACKER));
    }

    @Test
    public void failingVideoShowsPlaceholderAndStillCountsDown() {
        WorkoutActivity activity = open("fiveLevel1").get();
        VideoView video = activity.findViewById(R.id.exerciseVideo);
        // Error code 1 with extra 0 reaches the error listener as MediaPlayer's unknown error.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        idle(0);
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholderImageView).getVisibility());
        // Only the prefix is checked, as the exact seconds left are not pinned here.
        assertTrue(text(activity, R.id.startText).startsWith("Start in 00:0"));
    }

    @Test
    public void centreButtonPausesAndResumesOnlyAfterTheStartCountdown() {
        WorkoutActivity activity = open("fiveLevel1").get();
        ImageView centre = activity.findViewById(R.id.centralButton);
        prepareVideo(activity);
        // A click during the start countdown only swaps the icon; the counter still reaches 00:06
        // on schedule.
        centre.performClick();
        assertEquals(R.drawable.pause, shadowOf(centre.getDrawable()).getCreatedFromResId());
        idle(3100 + 2000);
        assertEquals("00:06", text(activity, R.id.counterText));

        centre.performClick();
        assertEquals(R.drawable.play, shadowOf(centre.getDrawable()).getCreatedFromResId());
        // While paused, 3000 ms pass with the counter frozen at 00:06.
        idle(3000);
        assertEquals("00:06", text(activity, R.id.counterText));

        centre.performClick();
        assertEquals(R.drawable.pause, shadowOf(centre.getDrawable()).getCreatedFromResId());
        idle(1000);
        // After resuming, one second of idle takes the counter from 00:06 to 00:05.
        assertEquals("00:05", text(activity, R.id.counterText));
    }

    @Test
    public void nextPreviousAndUpMoveThroughTheWorkoutAndBack() {
        WorkoutActivity activity = open("fiveLevel2").get();
        // At the first exercise the back button is dimmed to half alpha; it is fully opaque from
        // the second exercise on.
        assertEquals(0.5f, activity.findViewById(R.id.leftButton).getAlpha(), 0f);
        activity.findViewById(R.id.rightButton).performClick();
        idle(0);
        assertEquals("Exercise 2 / 3", text(activity, R.id.setNumber));
        assertEquals(1f, activity.findViewById(R.id.leftButton).getAlpha(), 0f);
        activity.findViewById(R.id.leftButton).performClick();
        idle(0);
        assertEquals("Exercise 1 / 3", text(activity, R.id.setNumber));
        activity.findViewById(R.id.rightButton).performClick();
        idle(0);

        // The up button ends the workout and resets the static position to 0.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(0, WorkoutActivity.getExercisePosition());

        WorkoutActivity first = open("fiveLevel2").get();
        // Going back from the first exercise finishes the screen instead of moving.
        WorkoutActivity.setPreviousExercise();
        assertTrue(first.isFinishing());
        assertEquals(0, WorkoutActivity.getExercisePosition());
    }

    @Test
    public void infoPausesAndShowsTheExerciseOkResumes() {
        WorkoutActivity activity = open("fiveLevel1").get();
        prepareVideo(activity);
        idle(3100 + 2000);
        shadowOf(activity).clickMenuItem(R.id.showInfo);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Crunches", dialog.getTitleView().getText().toString());
        assertEquals("Lie on your back, knees bent, and curl your shoulders towards your hips.",
                dialog.getContentView().getText().toString());
        // 2000 ms with the dialog open leave the counter at 00:06, so the info item pauses it.
        idle(2000);
        assertEquals("00:06", text(activity, R.id.counterText));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        idle(1000);
        assertEquals("00:05", text(activity, R.id.counterText));
    }

    @Test
    public void voiceCuesPlayAndTheLastExerciseClosesTheWorkout() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.galnorix.dailyabworkouts", Context.MODE_PRIVATE)
                .edit().putString("voiceOver", "male").commit();
        final List<DataSource> played = new ArrayList<>();
        // Every media source the players open is recorded here, each reported as 500 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                played.add(dataSource);
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        WorkoutActivity activity = open("fiveLevel1").get();
        prepareVideo(activity);
        // After the start countdown and 6000 ms of the set, exactly two male cues have played, in
        // this order.
        idle(3100 + 6000);
        assertEquals(Arrays.asList(sound(R.raw.male_start_exercise), sound(R.raw.male_3_2_1_and_rest)), played);

        idle(2000 + 5100);
        assertEquals("Plank", text(activity, R.id.exerciseWorkoutTitle));
        activity.findViewById(R.id.rightButton).performClick();
        // Next on the last exercise plays the completion cue; the screen is still open right after
        // the tap and has finished 600 ms later.
        assertEquals(sound(R.raw.male_training_completed_well_done), played.get(played.size() - 1));
        assertFalse(activity.isFinishing());
        idle(600);
        assertTrue(activity.isFinishing());
        assertEquals(0, WorkoutActivity.getExercisePosition());
    }

    private static DataSource sound(int id) {
        return DataSource.toDataSource("android.resource://com.galnorix.dailyabworkouts/" + id);
    }

    @Test
    public void missingWorkoutFileGoesBackWithoutACrash() {
        // No workout file exists for this id; the screen finishes instead of crashing.
        WorkoutActivity activity = open("missing").get();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
