/*
 * Runs one exercise of a workout. It takes the exercise found at WorkoutActivity's current
 * position, loops that exercise's video, counts down a lead-in, and then times the exercise
 * itself. Voice cues play when the "voiceOver" preference is set. When the exercise timer ends,
 * the counter blinks and WorkoutActivity.setNextExercise moves on. The lead-in timer stays
 * non-null until it finishes, and the pause controls work only after that. The remaining
 * milliseconds are saved on each tick so that pausing and resuming can start a new timer from
 * where the old one stopped.
 */
package com.galnorix.dailyabworkouts.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.ProxyCacheException;
import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.activities.WorkoutActivity;
import com.galnorix.dailyabworkouts.database.Exercise;
import com.galnorix.dailyabworkouts.database.WorkoutExercise;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WorkoutExerciseFragment extends Fragment implements CacheListener {


    /**
     * These are static, so every instance shares them. onFinish sets countDownTimer to null, but
     * the cancels made by the left and right buttons do not, so a value can carry over to the next
     * fragment until a new lead-in is created.
     */
    public static CountDownTimer countDownTimer, timer;
    /**
     * The lead-in time still left, in milliseconds. It starts as countDown × 1000 and is updated
     * on each tick.
     */
    private long countDownValue;
    /**
     * The exercise time still left, in milliseconds. Resuming after a pause starts a new timer
     * from this value.
     */
    private long timerValue;

    private ProgressBar progressBar;

    private VideoView videoView;
    private Activity activity;

    private String voiceOver;
    private TextView startText, counterText;
    private ImageView centerButton;

    private WorkoutExercise workoutExercise;
    private Exercise exercise;

    /**
     * True while the user has paused the exercise timer. It is changed by the center button, the
     * showInfo menu item and the dialog's Ok button.
     */
    private boolean paused = false;

    /** Frees each voice cue's player once it has played. */
    private final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
        }
    };


    /**
     * Takes no arguments, because onCreate reads the exercise from WorkoutActivity's static state
     * and not from a bundle.
     */
    public static WorkoutExerciseFragment newInstance() {
        return new WorkoutExerciseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the showInfo item.
        setHasOptionsMenu(true);
        // Saved so that the timer callbacks and the posted back press can reach the activity.
        activity = getActivity();

        HashMap<Exercise, WorkoutExercise> exerciseHashMap = null;

        try{
            // Each position in the exercise list holds a map from an Exercise to its
            // WorkoutExercise settings. A bad position throws, and the catch below handles that.
            exerciseHashMap = WorkoutActivity.getExerciseList().get(WorkoutActivity.getExercisePosition());
        } catch (Exception e){
            e.printStackTrace();
            // Going back at once would re-enter the fragment transaction that is creating this
            // fragment, so it runs once that transaction is over.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }

        // If the lookup threw, the activity is sent back and both fields stay null, so no view is
        // made. When the map holds several entries, the last one iterated wins.
        if(exerciseHashMap != null)
            for(Map.Entry<Exercise, WorkoutExercise> entry : exerciseHashMap.entrySet()){
                exercise = entry.getKey();
                workoutExercise = entry.getValue();
            }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If onCreate found no exercise, no view is built and the queued back press leaves the
        // screen.
        if(exercise == null)
            return null;
        // Inflate the layout for this fragment


        final View view =  inflater.inflate(R.layout.fragment_workout_exercise, container, false);
        // The preferences file is named after the package. If voiceOver is null, or is neither
        // "male" nor "female", no cue is ever played.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        voiceOver = sharedPreferences.getString("voiceOver", null);
        videoView = view.findViewById(R.id.exerciseVideo);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setMax(100);


        TextView exerciseWorkoutTitle = view.findViewById(R.id.exerciseWorkoutTitle);
        exerciseWorkoutTitle.setText(exercise.getTitle());

        TextView exerciseWorkoutSubTitle = view.findViewById(R.id.exerciseWorkoutSubTitle);
        exerciseWorkoutSubTitle.setText(exercise.getSubTitle());

        TextView setNumber = view.findViewById(R.id.setNumber);
        // Adds to the label text from the layout. For example, position 0 in a list of 8 adds " 1
        // / 8".
        setNumber.append(" "+ (WorkoutActivity.getExercisePosition() + 1) +" / " + WorkoutActivity.getExerciseList().size());


        String exerciseVideoURL = exercise.getVideoURL();
        // The value from getVideoURL is used as the name of a raw resource and turned into its id;
        // it is not used as a web address.
        int id = getResources().getIdentifier(exerciseVideoURL, "raw", activity.getPackageName());

        String path = "android.resource://" + activity.getPackageName() + "/" + id;
        videoView.setVideoURI(Uri.parse(path));


        videoView.setZOrderOnTop(true);

        // Requested before preparing finishes; VideoView starts playback once the media is ready.
        videoView.start();


        // countDown is in seconds. For example, 10 becomes 10000 ms.
        countDownValue = workoutExercise.getCountDown() * 1000;

        // The lead-in starts only when the video is ready, so it lines up with the video playing.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                startCountdownTimer(countDownValue);
            }
        });

        // Restarting on completion makes the video loop for the whole exercise.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });


        // The workout goes on without video: the lead-in still starts and a placeholder image
        // takes the video's place. Returning true marks the error as handled, so the completion
        // listener is not called.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                startCountdownTimer(countDownValue);
                videoView.setVisibility(View.INVISIBLE);
                ImageView placeholderImageView = view.findViewById(R.id.placeholderImageView);

                if(placeholderImageView!= null)
                    placeholderImageView.setVisibility(View.VISIBLE);

                return true;
            }
        });


        startText = view.findViewById(R.id.startText);
        counterText = view.findViewById(R.id.counterText);

        centerButton = view.findViewById(R.id.centralButton);
        ImageView rightButton = view.findViewById(R.id.rightButton);
        ImageView leftButton = view.findViewById(R.id.leftButton);


        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only works once the lead-in has finished. Pausing cancels the timer. Resuming
                // starts a new one from timerValue; for example, pausing at 00:17 gives about
                // 17000 ms.
                if(countDownTimer == null)
                    if(!paused){
                        if(timer != null)
                            timer.cancel();
                        centerButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.play));
                        paused = true;
                    } else{
                        startTimer(timerValue);
                        centerButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pause));
                        paused = false;
                    }
            }
        });


        // The first exercise has nothing before it, so the left button is dimmed and gets no click
        // listener.
        if(WorkoutActivity.getExercisePosition() == 0){
            leftButton.setAlpha(0.5f);
        } else{
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both timers are cancelled before moving, so the old timer cannot reach
                    // onFinish and call setNextExercise a second time.
                    if(countDownTimer != null)
                        countDownTimer.cancel();
                    if(timer != null)
                        timer.cancel();
                    WorkoutActivity.setPreviousExercise();
                }
            });
        }


        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the left button: stop both timers so only the move made here happens.
                if(countDownTimer != null)
                    countDownTimer.cancel();
                if(timer != null)
                    timer.cancel();
                WorkoutActivity.setNextExercise();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the video only while it is playing.
        if(videoView != null && videoView.isPlaying())
            videoView.stopPlayback();
    }


    /**
     * Cache errors are ignored.
     */
    @Override
    public void onError(ProxyCacheException e) {

    }

    @Override
    public void onCacheDataAvailable(int cachePercentage) {
        // The bar's maximum was set to 100, so the percentage is used as is.
        progressBar.setProgress(cachePercentage);
    }


    /**
     * Ticks once a second and shows the start_in text followed by mm:ss. For example, 65000 ms
     * gives 1 minute and 65 − 60 = 5 seconds, shown as "01:05".
     */
    private void startCountdownTimer(long timeInMilli){

        countDownTimer = new CountDownTimer(timeInMilli, 1000){

            @Override
            public void onTick(long millisUntilFinished) {

                String hms = (activity.getResources().getString(R.string.start_in)) + " " +
                        String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                        );
                startText.setText(hms);
                countDownValue = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                // Clears the lead-in text, loads the exercise length in milliseconds, plays the
                // start cue if one is set, then starts the exercise timer. countDownTimer is set
                // to null last, which is what unlocks the pause controls.
                startText.setText("");
                timerValue =  workoutExercise.getSeconds() * 1000;

                if(voiceOver != null){
                    if(voiceOver.equals("male")){
                        MediaPlayer mediaPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.male_start_exercise);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releasePlayer);
                    } else if(voiceOver.equals("female")){
                        MediaPlayer mediaPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.female_start_exercise);
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(releasePlayer);
                    }
                }

                startTimer(timerValue);
                countDownTimer = null;
            }
        }.start();

    }


    private void startTimer(long timeInMilli){

        timer = new CountDownTimer(timeInMilli, 1000){
            @Override
            public void onTick(long millisUntilFinished) {

                // The same mm:ss formatting as the lead-in. Seconds are cut off, not rounded, so
                // any remaining time from 3000 to 3999 ms shows as "00:03".
                String hms = String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                        );
                counterText.setText(hms);
                timerValue = millisUntilFinished;


                // The countdown cue plays on a tick that shows "00:03".
                if(hms.equals("00:03") && voiceOver != null) {
                    if (voiceOver.equals("male")) {
                        // Checks the activity before using it to create the player.
                        if(activity != null) {
                            MediaPlayer mediaPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.male_3_2_1_and_rest);
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(releasePlayer);
                        }
                    } else if (voiceOver.equals("female")) {
                        if(activity != null) {
                            MediaPlayer mediaPlayer = MediaPlayer.create(activity.getApplicationContext(), R.raw.female_3_2_1_and_rest);
                            mediaPlayer.start();
                            mediaPlayer.setOnCompletionListener(releasePlayer);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // AlphaAnimation fades the counter from fully visible to invisible over 1000 ms.
                // With 4 repeats in reverse mode it runs 5 times, about 5 seconds, before
                // onAnimationEnd moves to the next exercise.
                counterText.setText("00:00");

                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(1000); //You can manage the blinking time with this parameter
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(4);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {WorkoutActivity.setNextExercise();}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });


                counterText.startAnimation(anim);

            }
        }.start();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // While the lead-in is running, this does nothing but still reports the item as
            // handled. Otherwise it pauses a running timer and then opens the dialog.
            case R.id.showInfo:
                if(countDownTimer == null) {
                    if(!paused){
                        if(timer != null)
                            timer.cancel();
                        centerButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.play));
                        paused = true;
                    }
                    displayDialog();
                }
                return true;


            default:
                // Returning false lets other handlers process any other item.
                return false;
        }
    }



    /**
     * Shows the exercise title and manual. With autoDismiss off, onPositive has to dismiss the
     * dialog itself. Ok then flips the pause state; since showInfo pauses before opening the
     * dialog, Ok normally resumes from timerValue.
     */
    private void displayDialog(){

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(exercise.getTitle())
                .content(exercise.getManual())
                .positiveText("Ok")
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        if(countDownTimer == null) {
                            if (!paused) {
                                timer.cancel();
                                centerButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.play));
                                paused = true;
                            } else {
                                startTimer(timerValue);
                                centerButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pause));
                                paused = false;
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Closes the dialog without changing the pause state or the timers.
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
        .build();

        dialog.show();
    }

}
