/*
 * Tests how ParseUtil.getWorkoutList copes with the workouts file it reads from assets: a stray
 * non-object entry, a missing file and malformed JSON. The activity's asset manager is replaced
 * through a static field, pointing it at a copy of the app's resource package in which only
 * data/workouts.json is changed.
 */
package com.galnorix.dailyabworkouts.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.galnorix.dailyabworkouts.R;
import com.galnorix.dailyabworkouts.adapters.WorkoutListAdapter;
import com.galnorix.dailyabworkouts.database.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ParseUtilTest {

    /** An activity whose assets are the app's own with data/workouts.json swapped. */
    public static class SwappedAssetsActivity extends Activity {
        /**
         * Set before each call, as getAssets reads it on every request.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /** Copies the app's resource apk with the given workouts file, or none when it is null. */
    private static AssetManager assetsWith(String workouts) throws Exception {
        // The Android test setup writes this properties file; its android_resource_apk entry is
        // the path of the app's built resource package.
        Properties config = new Properties();
        try (InputStream in = ParseUtilTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File copy = File.createTempFile("assets", ".ap_");
        try (ZipFile apk = new ZipFile(config.getProperty("android_resource_apk"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (ZipEntry entry : java.util.Collections.list(apk.entries())) {
                // Every entry but the workouts file is copied unchanged, so resources and other
                // assets stay as built.
                if (!entry.getName().equals("assets/data/workouts.json")) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    apk.getInputStream(entry).transferTo(out);
                }
            }
            if (workouts != null) {
                out.putNextEntry(new ZipEntry("assets/data/workouts.json"));
                out.write(workouts.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An asset manager built from the copy serves the swapped file.
        return new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(copy.getPath())).build();
    }

    @Test
    public void brokenEntryIsSkippedAndAMissingOrBrokenFileGivesNoWorkouts() throws Exception {
        Activity activity = Robolectric.buildActivity(SwappedAssetsActivity.class).setup().get();
        WorkoutListAdapter adapter = new WorkoutListAdapter(activity, R.layout.list_workout_item, new ArrayList<Workout>());

        // Four entries: two workouts in section 1, a bare number that is not an object, and one
        // workout in section 2.
        SwappedAssetsActivity.assets = assetsWith("[{\"objectId\":\"a\",\"pid\":1,\"app_section\":1,\"name\":\"Level A\"},"
                + " 5, {\"objectId\":\"b\",\"pid\":2,\"app_section\":1,\"name\":\"Level B\"},"
                + " {\"objectId\":\"c\",\"pid\":3,\"app_section\":2,\"name\":\"Level C\"}]");
        ArrayList<Workout> workouts = ParseUtil.getWorkoutList(activity, adapter, 1);
        // Section 1 keeps a and b in file order; the number is skipped and c belongs to another
        // section.
        assertEquals(2, workouts.size());
        assertEquals("b", workouts.get(1).getId());
        // The list that was read is also handed to the adapter.
        assertEquals(2, adapter.getItemCount());

        SwappedAssetsActivity.assets = assetsWith(null);
        assertTrue(ParseUtil.getWorkoutList(activity, adapter, 1).isEmpty());
        SwappedAssetsActivity.assets = assetsWith("{not a list");
        assertTrue(ParseUtil.getWorkoutList(activity, adapter, 1).isEmpty());
        // Neither failed read changed the adapter, which still holds the two rows from the first
        // call.
        assertEquals(2, adapter.getItemCount());
    }
}
