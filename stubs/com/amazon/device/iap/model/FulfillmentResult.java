// Stand-in for the Amazon in-app purchasing fulfillment result (the real store can't run here).
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
