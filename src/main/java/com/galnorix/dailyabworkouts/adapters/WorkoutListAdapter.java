/*
 * Binds a list of workouts to RecyclerView rows. Each row shows an image read from the app's
 * assets and a title in which "Level" is translated. refreshList swaps the backing list and
 * redraws all rows. Each ViewHolder keeps the Workout it was last bound to. Tapping its card waits
 * 700 ms and then either shows MainActivity's interstitial ad with that workout or opens the
 * workout directly, both through static MainActivity members.
 */
package com.galnorix.dailyabworkouts.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.activities.MainActivity;
import com.galnorix.dailyabworkouts.database.Workout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WorkoutListAdapter extends RecyclerView.Adapter<WorkoutListAdapter.ViewHolder> {

    private Activity activity;
    private int rowLayout;
    private ArrayList<Workout> workoutList;

    /**
     * Keeps the list by reference. refreshList replaces it and notifies the view.
     */
    public WorkoutListAdapter(Activity mActivity,int layoutId,ArrayList<Workout> workoutList) {
        this.activity = mActivity;
        this.rowLayout = layoutId;
        this.workoutList = workoutList;
    }

    public void refreshList(ArrayList<Workout> workoutList) {
        this.workoutList = workoutList;
        // notifyDataSetChanged rebinds every visible row, because no finer change information is
        // available here.
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        Bitmap bitmap;
        int image = workoutList.get(i).getWorkoutImage();
        // The workout's image number picks the asset. For example, 3 gives "images/program3.png".
        String imagePath = "images/program" + image + ".png";
        try {
            //get input stream
            InputStream istr = activity.getAssets().open(imagePath);
            //decode it as a Bitmap
            bitmap = BitmapFactory.decodeStream(istr);
            // If opening the asset throws, the row keeps whatever bitmap its recycled view showed
            // before. If decoding fails, decodeStream returns null and the image is cleared.
            istr.close();
            //set image to ImageView
            viewHolder.workoutImg.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }


        String workoutName = workoutList.get(i).getName();
        // Replaces each occurrence of "Level" with the localized string. For example, "Level 2"
        // becomes that string followed by " 2".
        workoutName = workoutName.replace("Level", activity.getResources().getString(R.string.level_string));

        viewHolder.workoutTitle.setText(workoutName);

        // Stores the item for the click handler, which reads it only when its delayed task runs.
        viewHolder.setWorkout(workoutList.get(i));
    }

    @Override
    public int getItemCount() {
        return workoutList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public ImageView workoutImg;
        public TextView workoutTitle;
        public RippleView workoutSelectCard;

        public Workout workout;

        public ViewHolder(View v) {
            super(v);
            workoutImg = v.findViewById(R.id.workoutImg);
            workoutTitle = v.findViewById(R.id.workoutTitle);
            workoutSelectCard = v.findViewById(R.id.workoutSelectCard);

            // The Handler binds to the looper of the thread building the holder, so the delayed
            // navigation runs on that thread. Each holder has its own Handler, so clearing
            // callbacks affects only this row.
            final Handler handler = new Handler();
            workoutSelectCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation runs after 700 ms and reads the workout field at run time, so it
                    // uses whatever item is bound then. A second tap restarts the wait.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the ad only when it has finished loading. Otherwise the
                            // workout opens without delay beyond the 700 ms.
                            if (MainActivity.mInterstitialAd.isLoaded()) {
                                MainActivity.showAd(workout);
                            } else {
                                MainActivity.openWorkout(workout);
                            }
                        }
                    }, 700);
                }
            });
        }

        public void setWorkout(Workout workout) {
            this.workout = workout;
        }
    }
}
