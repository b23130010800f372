/*
 * A single shared center maps each key to the listeners added for it, in the order they were
 * added. post walks that list and delivers one new SNotification to each.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each post to every listener added for its key, on the poster's thread.
 */
public class SNotificationCenter {
    private static SNotificationCenter mInstance;
    /**
     * Lists are created on the first add and never removed; a listener added twice is called twice
     * per post.
     */
    private final Map<String, List<SNotificationListener>> mListeners = new HashMap<String, List<SNotificationListener>>();

    public static synchronized SNotificationCenter getInstance() {
        if (mInstance == null) {
            mInstance = new SNotificationCenter();
        }
        return mInstance;
    }

    public void add(String key, SNotificationListener listener) {
        List<SNotificationListener> list = mListeners.get(key);
        if (list == null) {
            list = new ArrayList<SNotificationListener>();
            mListeners.put(key, list);
        }
        list.add(listener);
    }

    public void post(String key, Object userObject) {
        List<SNotificationListener> list = mListeners.get(key);
        if (list == null) {
            return;
        }
        SNotification notification = new SNotification(key, userObject);
        // Iterating over a copy lets a listener add listeners during delivery without a
        // ConcurrentModificationException; the new listeners first hear the next post.
        for (SNotificationListener listener : new ArrayList<SNotificationListener>(list)) {
            listener.onNotificationReceived(notification);
        }
    }
}
