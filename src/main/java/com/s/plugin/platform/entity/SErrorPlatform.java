/*
 * Builds SError results: a pay error carrying its message, and a fixed login failure.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;

public class SErrorPlatform {

    public static SError getPayError(String message) {
        return new SError(message);
    }

    public static SError getLoginFailure() {
        return new SError("login failed");
    }
}
