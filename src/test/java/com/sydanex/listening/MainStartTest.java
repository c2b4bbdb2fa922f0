package com.sydanex.listening;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void loggedInStartOpensMainScreen() {
        AppDriver driver = new AppDriver();
        driver.loggedIn("13900000001", "secret1");
        driver.startToMain();
    }
}
