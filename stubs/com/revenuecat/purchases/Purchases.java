// Stand-in for RevenueCat's Purchases: billing answers unpaid. Not the real library.
// A purchase attempt fails with PurchaseNotAllowedError and the "plus" entitlement is never active,
// unless a test calls setPaidForTest(true). Nothing in the app calls that method.
package com.revenuecat.purchases;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;

public class Purchases {

    private static Purchases sharedInstance;
    private static boolean paid;
    // Once paid, the entitlement stays listed; taking the payment away leaves it inactive (expired).
    private static boolean everPaid;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdatedPurchaserInfoListener updatedPurchaserInfoListener;

    // As in the real SDK, there is no shared instance until configure has been called.
    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return sharedInstance;
    }

    // Each call makes a new shared instance, as the real SDK does, for a new anonymous user who
    // has bought nothing (each test's application configures afresh).
    public static synchronized Purchases configure(android.content.Context context, String apiKey) {
        paid = false;
        everPaid = false;
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    // For tests only: sets whether the user has paid for "plus", and tells the update listener.
    public static void setPaidForTest(boolean isPaid) {
        synchronized (Purchases.class) {
            paid = isPaid;
            everPaid |= isPaid;
        }
        Purchases purchases = sharedInstance;
        if (purchases != null && purchases.updatedPurchaserInfoListener != null) {
            // Called on the caller's thread, not posted to the main thread as the real SDK does.
            purchases.updatedPurchaserInfoListener.onReceived(currentPurchaserInfo());
        }
    }

    private static synchronized PurchaserInfo currentPurchaserInfo() {
        return new PurchaserInfo(new EntitlementInfos(everPaid ? new EntitlementInfo("plus", paid) : null));
    }

    // Nothing was bought through this stand-in's store, so there is nothing to sync.
    public void syncPurchases() {
    }

    // Like the real SDK, a newly set listener is sent the current purchaser info.
    public void setUpdatedPurchaserInfoListener(final UpdatedPurchaserInfoListener listener) {
        updatedPurchaserInfoListener = listener;
        if (listener != null) {
            final PurchaserInfo info = currentPurchaserInfo();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(info);
                }
            });
        }
    }

    public void getOfferings(final ReceiveOfferingsListener listener) {
        // Nothing is fetched; every call gives the same two blank packages.
        final Offerings offerings = new Offerings(new Offering(new Package(), new Package()));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceived(offerings);
            }
        });
    }

    /**
     * The activity and package are ignored; every package buys the same "plus" entitlement.
     */
    public void purchasePackage(Activity activity, Package packageToPurchase, final MakePurchaseListener listener) {
        final boolean isPaid;
        synchronized (Purchases.class) {
            isPaid = paid;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPaid) {
                    listener.onError(new PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError), false);
                    return;
                }
                listener.onCompleted(new Purchase(), currentPurchaserInfo());
            }
        });
    }
}
