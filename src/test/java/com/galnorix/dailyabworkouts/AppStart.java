/*
 * Prints, rather than asserts, what a first start shows: the title, any activity launched at once,
 * and each tab's workout rows, so it fails only when a step throws.
 */
package com.galnorix.dailyabworkouts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnorix.dailyabworkouts.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start under Robolectric: builds the launcher activity as Android would and prints
 * what its screen shows. Its name keeps it out of `mvn test`; run it with
 * `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen: " + main.getTitle());
        // In a fresh Robolectric run no GDPR_seen is stored, so this is normally the privacy page
        // that onCreate launches; null means nothing was started.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started: " + started.getComponent().getShortClassName());
        }
        ViewPager pager = main.findViewById(R.id.viewPager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            // Switching without animation and then running 100 ms of queued main-thread work lets
            // the page's fragment build and lay out its list before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(page));
            RecyclerView list = main.findViewById(
                    new int[]{R.id.fiveMinutesList, R.id.eightMinutesList, R.id.tenMinutesList}[page]);
            // getChildCount counts the row views laid out, not the adapter's items.
            for (int row = 0; row < list.getChildCount(); row++) {
                System.out.println("  " + ((TextView) list.getChildAt(row).findViewById(R.id.workoutTitle)).getText());
            }
        }
    }
}
