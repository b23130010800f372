/*
 * Records an event type and appends every value set on it, so toString shows them in call order.
 */
package com.kochava.android.tracker;

/**
 * Stand-in for Kochava's EventParameters: a standard event and the values set on it.
 */
public class EventParameters {
    private final EventType mType;
    private final StringBuilder mValues = new StringBuilder();

    public EventParameters(EventType type) {
        mType = type;
    }

    public void userId(String userId) {
        mValues.append(" userId=").append(userId);
    }

    public void price(double price) {
        mValues.append(" price=").append(price);
    }

    public void currency(String currency) {
        mValues.append(" currency=").append(currency);
    }

    @Override
    public String toString() {
        return mType + mValues.toString();
    }
}
