// Stand-in for RevenueCat's EntitlementInfos: the user's entitlement, looked up by identifier. Not the real library.
package com.revenuecat.purchases;

public class EntitlementInfos {

    private final EntitlementInfo entitlement;

    // null when the user never had an entitlement.
    public EntitlementInfos(EntitlementInfo entitlement) {
        this.entitlement = entitlement;
    }

    // null when the user never had the entitlement.
    public EntitlementInfo get(String identifier) {
        return entitlement != null && entitlement.getIdentifier().equals(identifier) ? entitlement : null;
    }
}
