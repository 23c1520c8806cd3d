package app.ui;

import android.content.Intent;

import ca.zalvorio.SplashActivity;

/**
 * Posted by SplashActivity.onStart for a returning user: opens the next screen and finishes the
 * splash, so back from the dashboard does not land on it again.
 */
public class SplashNavigator implements Runnable {

    public final SplashActivity activity;
    public final Intent intent;

    public SplashNavigator(SplashActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // The next screen is started first; finishing then keeps the splash out of the back stack.
        activity.startActivity(intent);
        activity.finish();
    }
}
