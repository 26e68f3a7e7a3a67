/*
 * The server's answer for a Google Play order: its order_id.
 */
package com.dropbox.mfsdk.bean;

public class GpOrder {
    public String order_id;
}
