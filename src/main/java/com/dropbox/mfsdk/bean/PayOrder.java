/*
 * A payment order as the server returns it, identified by id.
 */
package com.dropbox.mfsdk.bean;

public class PayOrder {
    public String id;
}
