/*
 * Carries one posted notification: the key it was posted under and its payload object.
 */
package com.s.core.notification;

public class SNotification {
    public String key;
    public Object userObject;

    public SNotification(String key, Object userObject) {
        this.key = key;
        this.userObject = userObject;
    }
}
