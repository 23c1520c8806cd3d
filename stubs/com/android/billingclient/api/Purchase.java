// Stand-in for Google Play Billing's Purchase, the type RevenueCat's MakePurchaseListener hands back
// (the app reads nothing from it). Not the real library.
package com.android.billingclient.api;

public class Purchase {
}
