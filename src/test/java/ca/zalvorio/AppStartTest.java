package ca.zalvorio;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The app starts from its launcher, SplashActivity, and shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void newUserSeesTheGoalButtons() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.button_loseStarted).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.button_continue).getVisibility());
    }
}
