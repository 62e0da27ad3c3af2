/*
 * Stand-in for Google Play in-app billing (see IabHelper): the purchases the account owns.
 */
package com.prilanor.rocketagentapp.util;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchases;

    Inventory(Map<String, Purchase> purchases) {
        mPurchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
