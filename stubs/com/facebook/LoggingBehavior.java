package com.facebook;

/**
 * Stand-in for Facebook's LoggingBehavior: what the SDK writes to its debug log.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
