/*
 * Runs the subscription upgrade screen. It syncs earlier purchases and listens for purchaser
 * updates, recording in the "zalvorio.settings" preferences whether the "plus" entitlement is
 * active. It also starts a monthly or annual package purchase from the current offering. Each
 * resume fetches the offerings asynchronously and then calls updateRateDialog. Once any plus flag
 * is set, that method swaps the purchase buttons for a close button and may show a thank-you
 * dialog that links to the store listing. onStart reads the showRateDialog extra before onResume
 * runs, so the flag is in place when updateRateDialog checks it.
 */
package ca.zalvorio;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ReminderSettings;
import app.ui.PurchaseListener;

import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;

public class PlusActivity extends AppCompatActivity {

    /**
     * Set by the offerings callback in onResume and null until the first fetch succeeds; while it
     * is null the subscribe methods do nothing.
     */
    public Offerings offerings;
    public View purchaseButtonsView;
    public View closeButtonView;
    public ReminderSettings settingsHelper;
    /**
     * Defaults to true; onStart overwrites it only when the launching intent carries the
     * showRateDialog extra.
     */
    public boolean showRateDialog = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus);

        settingsHelper = new ReminderSettings();

        //sync any old purchased subscriptions
        Purchases.getSharedInstance().syncPurchases();


        Log.d("Entitlement Purchases", "RevenueCat Synced Purchases");

        //check entitlements for subscription changes

        Purchases.getSharedInstance().setUpdatedPurchaserInfoListener(new UpdatedPurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                updatePlusEntitlement(PlusActivity.this, purchaserInfo);
            }
        });


        //setup the close button and hide it by default
        closeButtonView = findViewById(R.id.closeButtonView);
        // Stays hidden until updateRateDialog finds a plus flag set.
        closeButtonView.setVisibility(View.GONE);

        //setup the purchase buttons so they can be hidden if user is already plus.
        purchaseButtonsView = findViewById(R.id.purchaseButtonsView);


        //get purchase orderId (if any) and display
        String orderID = getApplicationContext().getSharedPreferences("zalvorio.settings", 0).getString("PurchaseOrderId", "");
        TextView orderID_tv = findViewById(R.id.orderId);
        // Checks only the purchased flag, not the two dev flags that updateRateDialog also
        // accepts.
        if (settingsHelper.isPlusEnabled(getApplicationContext())) {
            orderID_tv.setText(getString(R.string.plusOrderId) + orderID);
            orderID_tv.setVisibility(View.VISIBLE);
        } else {
            orderID_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler. It buys the monthly package of the
     * current offering and hands the result to a PurchaseListener built around this activity.
     */
    public void subscribeMonthly(View v) {
        Offerings purchaserOfferings = offerings;
        if (purchaserOfferings != null) {
            Package subPackage = purchaserOfferings.getCurrent().getMonthly();
            Log.d("Entitlement", "Make Purchase");
            if (subPackage != null) {
                Purchases.getSharedInstance().purchasePackage(this, subPackage, new PurchaseListener(this));
            }
        }
    }

    /**
     * Same as subscribeMonthly but uses the annual package of the current offering.
     */
    public void subscribeYearly(View v) {
        Offerings purchaserOfferings = offerings;
        if (purchaserOfferings != null) {
            Package subPackage = purchaserOfferings.getCurrent().getAnnual();
            Log.d("Entitlement", "Make Purchase");
            if (subPackage != null) {
                Purchases.getSharedInstance().purchasePackage(this, subPackage, new PurchaseListener(this));
            }
        }
    }

    /**
     * Writes PlusEnabled only when the purchaser info contains a "plus" entitlement; if there is
     * none, the stored value is left as it was. An inactive entitlement stores false.
     */
    public static void updatePlusEntitlement(PlusActivity plusActivity, PurchaserInfo purchaserInfo) {

        Log.d("Entitlement", "Entitlement Plus Check");
        EntitlementInfo plus = purchaserInfo.getEntitlements().get("plus");

        if (plus != null) {
            boolean active = false;
            if (plus.isActive()) {
                active = true;
                Log.d("Entitlement", "Entitlement Active");
            }
            SharedPreferences sharedPreferences = plusActivity.getApplicationContext().getSharedPreferences("zalvorio.settings", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("PlusEnabled", active);
            // commit writes synchronously, so the flag is on disk before this returns and before
            // isPlusEnabled is next read.
            editor.commit();
        }
    }

    public void updateRateDialog() {

        // The screen counts as upgraded when any one of the three flags is set. The isFinishing
        // check keeps a dialog from being built while the activity is closing.
        if (!(isFinishing()) && (settingsHelper.isPlusEnabled(this.getApplicationContext()) || settingsHelper.isDevPlusEnabled(this.getApplicationContext()) || settingsHelper.isDevPlusAdFreeEnabled(this.getApplicationContext()))) {

            // Only the dialog depends on this flag; the purchase and close button swap below
            // happens either way.
            if (showRateDialog) {
                //Display simple rate app dialog
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setView(dialogView);
                // show returns the dialog, which the button handlers capture so they can dismiss
                // it.
                final AlertDialog dialog = alert.show();

                Button btnOK = dialogView.findViewById(R.id.btnOK);
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                Button btnLater = dialogView.findViewById(R.id.btnLater);
                TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
                TextView dialogBody = dialogView.findViewById(R.id.dialogBody);

                btnLater.setText(getString(R.string.close_btn));
                // Only two buttons remain: OK opens the store listing and the Later button,
                // relabelled as close, dismisses.
                btnCancel.setVisibility(View.GONE);
                dialogTitle.setText(getString(R.string.plusTYDialogTitle));
                dialogBody.setText(getString(R.string.plusTYDialogBody));


                btnOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The market scheme URI targets this app's own package name.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(),
                                    "Unable to find app in Google Play Store.", Toast.LENGTH_LONG).show();
                        }
                        // Dismissed whether or not the store could be opened.
                        dialog.dismiss();
                    }
                });

                btnLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            purchaseButtonsView.setVisibility(View.GONE);
            closeButtonView.setVisibility(View.VISIBLE);

        } else {
            purchaseButtonsView.setVisibility(View.VISIBLE);
            closeButtonView.setVisibility(View.GONE);
        }
    }

    public void cancelPlusBuy(View view) {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.slide_down);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The callback arrives later, so updateRateDialog below runs without waiting for it; until
        // the callback arrives, offerings keeps its previous value, null on first launch.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(Offerings offerings) {
                PlusActivity.this.offerings = offerings;
            }

            @Override
            public void onError(PurchasesError error) {
                // On error the offerings field is left unchanged.
                Log.e("Purchase Tester Java", error.getMessage());
            }
        });

        updateRateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();

        //check intent for whether to show the rate dialog

        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {

            if (intentExtras.containsKey("showRateDialog")) {
                showRateDialog = intentExtras.getBoolean("showRateDialog");
            }
        }
    }
}
