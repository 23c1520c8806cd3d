package ca.zalvorio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Opens the data sources after the app is updated.
 */

public class UpdateReceiver extends BroadcastReceiver {


	/**
	 * Opening each data source obtains a writable database, which lets the shared helper apply any
	 * schema upgrade right after the app update instead of on next use.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// This fires if a user upgrades their app
		Log.d("Tag", "Zalvorio App was updated.");

		CaloriesDataSource datasource;
		FoodDataSource foodDataSource;
		WeightDataSource weightDataSource;

		datasource = new CaloriesDataSource(context);
		foodDataSource = new FoodDataSource(context);
		weightDataSource = new WeightDataSource(context);

		datasource.open();
		foodDataSource.open();
		weightDataSource.open();
	}

}
