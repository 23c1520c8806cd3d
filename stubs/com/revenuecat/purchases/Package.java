// Stand-in for RevenueCat's Package: a package of an offering, which the app hands back to buy it.
// Not the real library.
package com.revenuecat.purchases;

/**
 * Carries no identifier, product or price, unlike the real class.
 */
public class Package {
}
