package com.google.android.gms.common.api;

import android.util.Log;

/**
 * Stand-in for Play services' ApiException: a failed call with its status code. Logs the code.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiException(int statusCode) {
        super(statusCode + ": sign-in failed");
        Log.i("ApiException", "statusCode " + statusCode);
    }
}
