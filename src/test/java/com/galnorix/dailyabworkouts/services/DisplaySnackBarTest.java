/*
 * Checks that DisplaySnackBar.displayToast puts its message over the activity, takes it away
 * again, and does nothing for a null activity, by searching the decor view for views that show the
 * text.
 */
package com.galnorix.dailyabworkouts.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorix.dailyabworkouts.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DisplaySnackBarTest {

    /**
     * findViewsWithText matches displayed text ignoring case, so the count is how many views show
     * the message.
     */
    private static int shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void showsTheMessageOnTheActivityForAWhile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("fitway_abs_prefferences", Context.MODE_PRIVATE)
                .edit().putString("GDPR_seen", "yes").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();

        DisplaySnackBar.displayToast(main, "Workout saved");
        assertEquals(1, shown(root, "Workout saved"));
        // Four seconds outlasts the bar's 3000 ms display, so its removal has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, shown(root, "Workout saved"));

        // A null activity must neither throw nor show anything.
        DisplaySnackBar.displayToast(null, "Workout saved");
        assertEquals(0, shown(root, "Workout saved"));
    }
}
