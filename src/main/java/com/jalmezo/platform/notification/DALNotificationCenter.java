/*
 * Synchronous publish-subscribe by string key: listeners are kept per key in registration order,
 * and post calls each of them on the caller's thread before returning.
 */
package com.jalmezo.platform.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知中心: post 调用为该 key 注册的每个监听
 */
public class DALNotificationCenter {
    private static DALNotificationCenter center;
    private final Map<String, List<DALNotificationListener>> mListeners = new HashMap<String, List<DALNotificationListener>>();

    public static synchronized DALNotificationCenter getInstance() {
        if (center == null) {
            center = new DALNotificationCenter();
        }
        return center;
    }

    public void register(String key, DALNotificationListener listener) {
        // Registering the same listener twice keeps it twice, so each post then calls it twice.
        List<DALNotificationListener> list = mListeners.get(key);
        if (list == null) {
            list = new ArrayList<DALNotificationListener>();
            mListeners.put(key, list);
        }
        list.add(listener);
    }

    public void post(String key, Object userObject) {
        List<DALNotificationListener> list = mListeners.get(key);
        // Posting to a key with no listeners does nothing; no notification object is made.
        if (list == null) {
            return;
        }
        DALNotification notification = new DALNotification(key, userObject);
        for (DALNotificationListener listener : list) {
            listener.onHTNotificationReceived(notification);
        }
    }
}
