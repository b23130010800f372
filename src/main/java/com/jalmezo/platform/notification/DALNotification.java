/*
 * Value handed to notification listeners: the key it was posted under and the object sent with it,
 * such as a user id.
 */
package com.jalmezo.platform.notification;

public class DALNotification {
    public String key;
    public Object userObject;

    public DALNotification(String key, Object userObject) {
        this.key = key;
        this.userObject = userObject;
    }
}
