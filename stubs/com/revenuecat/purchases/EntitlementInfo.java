// Stand-in for RevenueCat's EntitlementInfo. Not the real library.
package com.revenuecat.purchases;

/**
 * Unlike RevenueCat's class, which also carries details such as product identifier and expiration,
 * this stub holds only an identifier and a fixed active flag.
 */
public class EntitlementInfo {

    private final String identifier;
    private final boolean isActive;

    public EntitlementInfo(String identifier, boolean isActive) {
        this.identifier = identifier;
        this.isActive = isActive;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isActive() {
        return isActive;
    }
}
