package com.facebook;

/**
 * Stand-in for Facebook's FacebookException: a failed login or request.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
