// Stand-in for RevenueCat's Offering: a monthly and an annual package. Not the real library.
package com.revenuecat.purchases;

public class Offering {

    private final String identifier;
    private final Package monthly;
    private final Package annual;

    public Offering(String identifier, Package monthly, Package annual) {
        this.identifier = identifier;
        this.monthly = monthly;
        this.annual = annual;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Package getMonthly() {
        return monthly;
    }

    public Package getAnnual() {
        return annual;
    }
}
