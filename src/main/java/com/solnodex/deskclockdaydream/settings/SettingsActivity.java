/*
 * Shows the settings as swipeable pages. A pager adapter creates one fragment per position and
 * takes its page count and titles from the page_titles string array. Position 0 is the weather
 * page, 1 the screen page, 2 the animation page, and every later position the appearance page.
 */
package com.solnodex.deskclockdaydream.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.solnodex.deskclockdaydream.R;

/**
 * The daydream's settings: the weather, screen, animation and appearance pages in a pager.
 */
public class SettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // final so the anonymous adapter below can read it.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new WeatherSettingsFragment();
                    case 1:
                        return new ScreenSettingsFragment();
                    case 2:
                        return new AnimationSettingsFragment();
                    default:
                        // Every position from 3 up gets an appearance page, so each extra title in
                        // the array would show one more.
                        return new AppearanceFragment();
                }
            }

            @Override
            public int getCount() {
                // The page count follows the title array, not the switch, so the array's length
                // decides how many pages exist.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
