package ca.zalvorio;

import android.app.Application;

import com.revenuecat.purchases.Purchases;

/**
 * Configures RevenueCat once per process, before any screen (PlusActivity) asks for its shared
 * instance; this also holds when Android restores a screen without the launcher.
 */
public class ZalvorioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs once per process, so configure is not called a second time
        // here.
        Purchases.configure(this, getString(R.string.revenuecat_api_key));
    }
}
