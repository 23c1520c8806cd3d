package ca.zalvorio;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its launcher, SplashActivity, and shows its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void newUserSeesTheGoalButtons() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.button_loseStarted).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.button_continue).getVisibility());
    }

    @Test
    public void returningUserGoesToTheDashboard() {
        RuntimeEnvironment.getApplication().getSharedPreferences("zalvorio.settings", 0).edit()
                .putInt("FirstRunFlag", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, next).setup();
    }
}
