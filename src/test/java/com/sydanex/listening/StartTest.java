/*
 * Runs a first launch from PreWelcomeActivity through WelcomeActivity to the guide, jumps to the
 * guide's fourth page and taps on. It then expects the phone entry screen, with the first-launch
 * flag cleared.
 */
package com.sydanex.listening;

import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;

import com.sydanex.listening.activity.main.GuideActivity;
import com.sydanex.listening.activity.main.PreLoginActivity;
import com.sydanex.listening.activity.main.PreWelcomeActivity;
import com.sydanex.listening.activity.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchRunsSplashAdAndGuideThenPhoneEntry() {
        AppDriver driver = new AppDriver();
        driver.launch(PreWelcomeActivity.class, null);
        driver.waitFor(WelcomeActivity.class, 5000);
        GuideActivity guide = driver.waitFor(GuideActivity.class, 10000);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        // run(300) lets the page change settle before the button is tapped.
        driver.run(300).click(R.id.iv_go_next);
        driver.waitFor(PreLoginActivity.class, 3000);
        assertFalse(IELTSPreferences.getInstance().isFirstLaunch());
    }
}
