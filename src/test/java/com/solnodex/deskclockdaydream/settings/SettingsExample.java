/*
 * Opens SettingsActivity through Robolectric and steps the pager through every page its adapter
 * reports. After each step the main looper is idled so the page's fragment gets built. The page's
 * title is then printed, its views are listed through ScreenPrinter and the whole window is saved
 * as one PNG per page.
 */
package com.solnodex.deskclockdaydream.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.solnodex.deskclockdaydream.R;
import com.solnodex.deskclockdaydream.ScreenPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Example, not a test: opens the settings screen as Android would, swipes through its pages,
 * prints each page's controls with the values they show and saves target/settings-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsExample {

    @Test
    public void run() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            // Runs the posted page change, so this page's fragment exists before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + pager.getAdapter().getPageTitle(page));
            // FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":"
            // + position, and that tag finds the current page's view.
            ScreenPrinter.print(activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView());
            ScreenPrinter.save(activity.getWindow().getDecorView(), "target/settings-" + page + ".png");
        }
    }
}
