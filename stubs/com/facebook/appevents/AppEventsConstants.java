/** Stand-in for Facebook's AppEventsConstants: event names used by the app. */
package com.facebook.appevents;

public final class AppEventsConstants {

    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "completed_tutorial";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration";

    private AppEventsConstants() {
    }
}
