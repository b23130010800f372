/*
 * Result of a DALLoginParser request, delivered on the main thread as exactly one of the two
 * calls.
 */
package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

public interface DALRequestListener {
    /** 网络错误 */
    void onFailed(DALError error);

    /** 服务器有回答 (code 可能不为 0) */
    void onCompleted(DALHttpEntity entity);
}
