package com.s.google;

import com.s.core.entity.SError;

/**
 * Receives the outcome of HTGoogle.login.
 */
public interface HTGoogleLoginListener {

    void onHTGoogleLoginCompleted(HTGoogleAccount account);
    void onHTGoogleLoginFailed(SError error);
}
