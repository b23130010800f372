/*
 * Declares one callback method that passes a DALNotification to whatever class implements it.
 */
package com.jalmezo.platform.notification;

public interface DALNotificationListener {
    void onHTNotificationReceived(DALNotification notification);
}
