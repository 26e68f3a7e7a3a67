/** Stand-in for AppsFlyer's AFInAppParameterType: event parameter names used by the app. */
package com.appsflyer;

public final class AFInAppParameterType {

    public static final String REVENUE = "revenue";
    public static final String ORDER_ID = "order_id";

    private AFInAppParameterType() {
    }
}
