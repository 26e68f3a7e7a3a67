package com.dropbox.mfsdk.cache;

import com.google.billing.v3.Purchase;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bought Google purchases that the server has not verified yet, cached as "GP_Purchases". The
 * polling service reads the list while server answers remove from it.
 */
public class PurchaseCache implements Serializable {
    public List<Purchase> purchases = new CopyOnWriteArrayList<Purchase>();
}
