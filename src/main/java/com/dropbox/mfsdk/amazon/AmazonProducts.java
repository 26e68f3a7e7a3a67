package com.dropbox.mfsdk.amazon;

/**
 * The Amazon purchase in progress: the product (sku) and the server's order for it.
 */
public class AmazonProducts {
    public static String productId;
    public static String currentOrderId;
}
