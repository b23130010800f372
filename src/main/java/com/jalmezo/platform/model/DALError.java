/*
 * Carries the text of a request failure, which the login screen shows as a toast.
 */
package com.jalmezo.platform.model;

/**
 * 请求错误
 */
public class DALError {
    public String message;

    public DALError(String message) {
        this.message = message;
    }
}
