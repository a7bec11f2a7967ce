/*
 * Loads workout data bundled as JSON assets and turns it into model objects for the screens.
 * getWorkoutList reads data/workouts.json, keeps the workouts whose app section matches the
 * request and pushes them into the list adapter; getWorkoutExerciseList reads the per-workout file
 * data/workout_<id>.json, pairs each entry's exercise with its first set and hands the pairs to
 * WorkoutActivity. Both show a progress dialog and dismiss it before returning, so all reading and
 * parsing runs on the calling thread. Read or parse failures are printed and lead to fewer or no
 * entries rather than an exception to the caller.
 */
package com.galnorix.dailyabworkouts.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.danikula.videocache.ProxyCacheException;
import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.activities.WorkoutActivity;
import com.galnorix.dailyabworkouts.adapters.WorkoutListAdapter;
import com.galnorix.dailyabworkouts.database.Exercise;
import com.galnorix.dailyabworkouts.database.Workout;
import com.galnorix.dailyabworkouts.database.WorkoutExercise;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {
    public static ArrayList<Workout> getWorkoutList(Activity context, WorkoutListAdapter mAdapter, int app_section) {
        ArrayList<Workout> workoutList = new ArrayList<>();
        ProgressDialog progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.fetching_workouts), true);

        JSONArray workoutListJSON = retrieveWorkoutListFromAssets(context);
        if(workoutListJSON != null) {
            for (int i = 0; i < workoutListJSON.length(); i++) {
                try {
                    // An entry missing any required key throws and is skipped, so one bad workout
                    // does not stop the rest from loading.
                    Workout workout = getWorkoutFromParse(workoutListJSON.getJSONObject(i));
                    // Every workout in the file is parsed, then only those whose section equals
                    // app_section are kept; with no match the list stays empty.
                    if(workout.getAppSection() == app_section)
                        workoutList.add(workout);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the asset parsed; on a missing or malformed file the adapter keeps
            // its old contents and an empty list is returned.
            mAdapter.refreshList(workoutList);
        }
        progressDialog.dismiss();
        return workoutList;
    }

    /**
     * Reads the whole asset into one string and parses it as a JSON array, returning null when the
     * file cannot be opened, is empty or is not a valid array.
     */
    private static JSONArray retrieveWorkoutListFromAssets(Context context) {
        StringBuilder returnString = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("data/workouts.json")));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // readLine strips line endings, so lines are joined with no separator before
                // parsing.
                returnString.append(mLine);
            }
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing happens in finally so the stream is released even when reading
                    // failed midway.
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    e.printStackTrace();
                }
            }
        }

        JSONArray workoutsListJSON = null;

        // A file that failed to open leaves the builder empty, which skips parsing and returns
        // null.
        if(returnString.length() > 0) {
            try {
                workoutsListJSON = new JSONArray(returnString.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return workoutsListJSON;
    }

    /**
     * Fields are set in order and the first missing key stops the rest; the exception is passed on
     * so the caller skips the entry.
     */
    private static Workout getWorkoutFromParse(JSONObject parseObject) throws JSONException {
        Workout workout = new Workout();
        try {
            workout.setId(parseObject.getString("objectId"));
            workout.setWorkoutImage(parseObject.getInt("pid"));
            workout.setAppSection(parseObject.getInt("app_section"));
            workout.setName(parseObject.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        return workout;
    }

    /**
     * Unlike getWorkoutList this returns nothing; the result reaches the screen only through
     * WorkoutActivity.setFragment.
     */
    public static void getWorkoutExerciseList(String pWorkoutId, Activity context)  {

        // May be null when the current layout has no view with this id, hence the check before
        // hiding it.
        TextView errorLabel = context.findViewById(R.id.errorLabel);
        ProgressDialog progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.fetching_workouts), true);
        progressDialog.show();
        // Each element is a map with exactly one entry, pairing an exercise with its set data from
        // the same JSON object.
        final ArrayList<HashMap<Exercise, WorkoutExercise>> exerciseList = new ArrayList<HashMap<Exercise, WorkoutExercise>>();



        JSONArray workoutExerciseListJSON = retrieveWorkoutExerciseListFromAssets(context, pWorkoutId);
        if(workoutExerciseListJSON != null) {
            for (int i = 0; i < workoutExerciseListJSON.length(); i++) {
                Exercise exercise;
                WorkoutExercise workoutExercise;

                try {
                    exercise = getExerciseFromParseObject(workoutExerciseListJSON.getJSONObject(i));
                    // The same JSON object is read twice; if either parse throws, neither half is
                    // added, so exercises and sets stay paired.
                    workoutExercise = getWorkoutExerciseFromParseObject(workoutExerciseListJSON.getJSONObject(i));
                    HashMap<Exercise, WorkoutExercise> elementList = new HashMap<Exercise, WorkoutExercise>();
                    elementList.put(exercise, workoutExercise);
                    exerciseList.add(elementList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (errorLabel != null)
                errorLabel.setVisibility(View.GONE);

            // Called even when the asset was missing or unreadable, in which case the list is
            // empty; setFragment can throw ProxyCacheException, which is only printed.
            WorkoutActivity.setFragment(exerciseList);

        } catch (ProxyCacheException e) {
            e.printStackTrace();
        }
        // Sits after the try block, so the dialog is still dismissed when setFragment throws
        // ProxyCacheException.
        progressDialog.dismiss();


    }

    /**
     * Same reading scheme as retrieveWorkoutListFromAssets, but the file name embeds the id:
     * workoutId "abc" opens data/workout_abc.json, and a null id becomes data/workout_null.json
     * through string concatenation.
     */
    private static JSONArray retrieveWorkoutExerciseListFromAssets(Context context, String workoutId) {

        StringBuilder returnString = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("data/workout_" + workoutId + ".json")));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                returnString.append(mLine);
            }
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log the exception
                    e.printStackTrace();
                }
            }
        }

        JSONArray workoutsExerciseListJSON = null;

        if(returnString.length() > 0) {
            try {
                workoutsExerciseListJSON = new JSONArray(returnString.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return workoutsExerciseListJSON;
    }

    /**
     * Builds the set data from the nested sets array rather than from the exercise fields; any
     * missing key is printed and rethrown.
     */
    private static WorkoutExercise getWorkoutExerciseFromParseObject(JSONObject parseObject) throws JSONException {
        WorkoutExercise we = new WorkoutExercise();
        try {
            // Only the first entry of "sets" is used; an empty array throws here, and the caller
            // skips the exercise.
            JSONObject setsJSON = parseObject.getJSONArray("sets").getJSONObject(0);
            we.setId(setsJSON.getString("setObjectId"));
            // Read with getInt, so the JSON value must be numeric; a boolean true or false would
            // throw and skip the whole entry.
            we.setIsCardio(setsJSON.getInt("isCardio"));
            we.setOrder(setsJSON.getInt("order"));
            we.setCountDown(setsJSON.getInt("countDownSeconds"));
            we.setReps(setsJSON.getInt("reps"));
            we.setSeconds(setsJSON.getInt("seconds"));
            we.setNote(setsJSON.getString("note"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        return we;
    }

    /**
     * Maps the flat exercise fields in order; the first missing key aborts the entry and is
     * rethrown so the caller skips it.
     */
    private static Exercise getExerciseFromParseObject(JSONObject parseExercise) throws JSONException {
       final Exercise exercise = new Exercise();
        try {
            exercise.setId(parseExercise.getString("exerciseObjectId"));
            exercise.setTitle(parseExercise.getString("name_title"));
            exercise.setSubTitle(parseExercise.getString("name_sub"));
            exercise.setManual(parseExercise.getString("description"));
            // Example: "Crunch-Twist.m4v" becomes "Crunch-Twist", then "Crunch_Twist", then
            // "crunch_twist"; the ".m4v" match is case-sensitive and runs before lowercasing, so
            // "Crunch-Twist.M4V" ends as "crunch_twist.m4v".
            String videoString = parseExercise.getString("video").replace(".m4v", "").replace("-", "_").toLowerCase();
            exercise.setVideoURL(videoString);
            // The muscle list is always set empty; no key is read for it.
            ArrayList<String> muscleId = new ArrayList<String>();
            exercise.setMuscleId(muscleId);
            exercise.setType(parseExercise.getString("type"));

            JSONArray imagesList = parseExercise.getJSONArray("images");
            ArrayList<String> jsonImageUrl = new ArrayList<>();
            for (int j = 0; j < imagesList.length(); j++) {
                // String.valueOf turns each element into text, so a number 12 is stored as "12"
                // rather than rejected.
                jsonImageUrl.add(String.valueOf(imagesList.get(j)));
            }
            exercise.setImages(jsonImageUrl);

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        return exercise;
    }
}
