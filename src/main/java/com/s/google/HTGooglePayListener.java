/*
 * Callbacks through which HTGoogle reports a consumed purchase or a payment failure.
 */
package com.s.google;

import com.s.core.entity.SError;
import com.s.google.pay.util.IabResult;
import com.s.google.pay.util.Purchase;

public interface HTGooglePayListener {

    void onHTGooglePayCompleted(IabResult result, Purchase info);
    void onHTGooglePayFailed(SError error);
}
