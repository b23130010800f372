package com.s.core.network;

public interface SRequestListenner {
    void onSuccess(String content);

    /**
     * errorCode is the HTTP status, or -1 when no answer came.
     */
    void onFailure(int errorCode, String errorMsg);
}
