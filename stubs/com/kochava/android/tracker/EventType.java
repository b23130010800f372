package com.kochava.android.tracker;

/**
 * Stand-in for Kochava's EventType: the standard events.
 */
public enum EventType {
    RegistrationComplete, TutorialComplete, Purchase
}
