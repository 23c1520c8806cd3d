// Stand-in for RevenueCat's EntitlementInfos: the user's entitlements by identifier. Not the real library.
package com.revenuecat.purchases;

import java.util.HashMap;
import java.util.Map;

public class EntitlementInfos {

    private final Map<String, EntitlementInfo> all = new HashMap<>();

    public EntitlementInfos(EntitlementInfo... entitlements) {
        for (EntitlementInfo entitlement : entitlements) {
            if (entitlement != null) {
                all.put(entitlement.getIdentifier(), entitlement);
            }
        }
    }

    // null when the user never had the entitlement.
    public EntitlementInfo get(String identifier) {
        return all.get(identifier);
    }

    public Map<String, EntitlementInfo> getAll() {
        return all;
    }
}
