package com.facebook.appevents;

/**
 * Stand-in for Facebook's AppEventsConstants: names of standard app events.
 */
public class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
}
