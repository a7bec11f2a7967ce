/*
 * Shows a scrolling list of workouts built by ParseUtil.getWorkoutList with section number 2.
 * onCreate builds the adapter and starts loading the list, and onCreateView then attaches that
 * adapter to a vertical RecyclerView. The Five and Ten minute fragments differ from this one only
 * in that number and in their layout and view ids.
 */
package com.galnorix.dailyabworkouts.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.activities.MainActivity;
import com.galnorix.dailyabworkouts.adapters.WorkoutListAdapter;
import com.galnorix.dailyabworkouts.database.Workout;
import com.galnorix.dailyabworkouts.services.ParseUtil;

import java.util.ArrayList;

public class EightMinutesFragment extends Fragment {


    private WorkoutListAdapter mAdapter;
    private ArrayList<Workout> workoutList = new ArrayList<>();

    public EightMinutesFragment() {
        // Required empty public constructor
    }


    public static EightMinutesFragment newInstance() {

        return new EightMinutesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter has to exist before the next line, because getWorkoutList receives it. It is
        // first built over the field's initial empty list.
        mAdapter = new WorkoutListAdapter(getActivity(), R.layout.list_workout_item, workoutList);
        // The 2 chooses which workouts are listed; FiveMinutesFragment passes 1 and
        // TenMinutesFragment passes 3. The field is replaced by whatever list the call returns.
        workoutList = ParseUtil.getWorkoutList(getActivity(), mAdapter , 2);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view =  inflater.inflate(R.layout.fragment_eight_minutes, container, false);
        RecyclerView mListView = view.findViewById(R.id.eightMinutesList);

        // LinearLayoutManager lays the rows out vertically, one under another, by default.
        mListView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        mListView.setItemAnimator(new DefaultItemAnimator());

        // This uses the adapter made in onCreate, which always runs before onCreateView, so the
        // field is set by this point.
        mListView.setAdapter(mAdapter);
        return view;
    }


    public static String getTitle(){
        // This is static, so it reads the string through MainActivity.getActivity() rather than
        // through the fragment. It needs that call to return a live activity.
        return MainActivity.getActivity().getResources().getString(R.string.eight_minutes);
    }

}
