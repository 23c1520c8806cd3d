// Stand-in for RevenueCat's Offering: a monthly and an annual package. Not the real library.
package com.revenuecat.purchases;

public class Offering {

    private final Package monthly;
    private final Package annual;

    public Offering(Package monthly, Package annual) {
        this.monthly = monthly;
        this.annual = annual;
    }

    public Package getMonthly() {
        return monthly;
    }

    public Package getAnnual() {
        return annual;
    }
}
