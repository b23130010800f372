package com.s.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps requests that could not be completed, by key (the order id for pay verification).
 */
public class SRequestCacheManager {
    private static SRequestCacheManager mInstance;
    private final Map<String, SRequest> mCache = new HashMap<String, SRequest>();

    public static synchronized SRequestCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new SRequestCacheManager();
        }
        return mInstance;
    }

    public synchronized void addRequestCache(String key, SRequest request) {
        mCache.put(key, request);
    }

    public synchronized SRequest getRequestCache(String key) {
        return mCache.get(key);
    }
}
