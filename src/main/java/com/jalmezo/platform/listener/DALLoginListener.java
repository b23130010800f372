/*
 * Callback for the login screen's result; the login activity calls only onLoginCompleted.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALUser;

public interface DALLoginListener {
    void onLoginCompleted(DALUser user);

    void onLoginFailed(DALError error);
}
