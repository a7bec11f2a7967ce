/*
 * Supplies three fixed pages to a ViewPager: a five-minute, an eight-minute and a ten-minute
 * workout fragment. getItem and getPageTitle map positions 0, 1 and 2 in the same order, taking
 * titles from each fragment class's static getTitle. Any other position yields null from both.
 */
package com.galnorix.dailyabworkouts.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnorix.dailyabworkouts.fragments.EightMinutesFragment;
import com.galnorix.dailyabworkouts.fragments.FiveMinutesFragment;
import com.galnorix.dailyabworkouts.fragments.TenMinutesFragment;

public class WorkoutViewPagerAdapter extends FragmentPagerAdapter {

    public WorkoutViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem and getPageTitle, or the pager
        // requests a position that returns null.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position. At
        // that point a new instance is created through newInstance.
        Fragment mFragment = null;

        switch (position) {
            case 0:
                mFragment = FiveMinutesFragment.newInstance();
                break;
            case 1:
                mFragment = EightMinutesFragment.newInstance();
                break;
            case 2:
                mFragment = TenMinutesFragment.newInstance();
                break;
        }

        return mFragment;
    }

    @Override
    public String getPageTitle(int position) {
        String mTitle = null;

        switch (position) {
            case 0:
                mTitle = FiveMinutesFragment.getTitle();
                break;
            case 1:
                mTitle = EightMinutesFragment.getTitle();
                break;
            case 2:
                mTitle = TenMinutesFragment.getTitle();
                break;
        }

        return mTitle;
    }
}
