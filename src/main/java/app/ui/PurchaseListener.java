/*
 * Receives the result of a purchase made with the RevenueCat purchases library. On success it
 * updates the Plus entitlement from the purchaser info and refreshes the rating dialog; on error
 * it logs the message.
 */
package app.ui;

import android.util.Log;

import ca.zalvorio.PlusActivity;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

public class PurchaseListener implements MakePurchaseListener {

    public final PlusActivity activity;

    public PurchaseListener(PlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
        PlusActivity.updatePlusEntitlement(activity, purchaserInfo);

        activity.updateRateDialog();


    }

    @Override
    public void onError(PurchasesError purchasesError, boolean
            userCancelled) {
        // A user cancelling is expected, so it is not logged.
        if (!userCancelled) {
            Log.d("Purchase Tester Java", purchasesError.getMessage());
        }

    }
}
