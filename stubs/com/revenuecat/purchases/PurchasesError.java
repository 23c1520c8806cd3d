// Stand-in for RevenueCat's PurchasesError. Not the real library.
package com.revenuecat.purchases;

/**
 * Only the message is kept here; the library's error also carries its code and an underlying
 * message.
 */
public class PurchasesError {

    private final PurchasesErrorCode code;

    public PurchasesError(PurchasesErrorCode code) {
        this.code = code;
    }

    public String getMessage() {
        return code.getDescription();
    }
}
