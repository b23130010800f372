/*
 * Wraps an error message and prints it with an "SError: " prefix.
 */
package com.s.core.entity;

public class SError {
    public String message;

    public SError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "SError: " + message;
    }
}
