package app.ui;

import android.util.Log;

import ca.zalvorio.PlusActivity;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

public class PurchaseListener implements MakePurchaseListener {

    public final PlusActivity activity;

    public PurchaseListener(PlusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(d.a.a.a.j_2 purchase, PurchaserInfo purchaserInfo) {
        // The stored plus entitlement is updated from the purchaser info before the dialog is
        // refreshed.
        PlusActivity.updatePlusEntitlement(activity, purchaserInfo);

        activity.updateRateDialog();


    }

    @Override
    public void onError(PurchasesError purchasesError, boolean
            userCancelled) {
        // A cancel by the user is not logged; only real errors are.
        if (!userCancelled) {
            Log.d("Purchase Tester Java", purchasesError.getMessage());
        }

    }
}
