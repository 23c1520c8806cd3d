// Stand-in for RevenueCat's PurchasesErrorCode (the code the billing stand-in answers with). Not the real library.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    /**
     * Only one of the library's error codes is defined here.
     */
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase.");

    private final String description;

    PurchasesErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
