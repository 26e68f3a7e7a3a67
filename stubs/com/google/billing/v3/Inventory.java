// Stand-in for the Google Play billing inventory (the real store can't run here).
package com.google.billing.v3;

import java.util.List;

public class Inventory {
    Inventory() {
    }

    /** A fresh copy of the store account's owned purchases at the time of the call. */
    public List<Purchase> getAllPurchases() {
        return IabHelper.ownedCopy();
    }
}
