/*
 * Callback invoked with each notification posted under a key it was added for.
 */
package com.s.core.notification;

public interface SNotificationListener {
    void onNotificationReceived(SNotification notification);
}
