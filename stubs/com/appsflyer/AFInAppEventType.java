/** Stand-in for AppsFlyer's AFInAppEventType: event names used by the app. */
package com.appsflyer;

public final class AFInAppEventType {

    public static final String TUTORIAL_COMPLETION = "tutorial_completion";
    public static final String LOGIN = "login";
    public static final String COMPLETE_REGISTRATION = "complete_registration";
    public static final String PURCHASE = "purchase";

    private AFInAppEventType() {
    }
}
