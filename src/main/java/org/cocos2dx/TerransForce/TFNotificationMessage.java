package org.cocos2dx.TerransForce;

import java.io.Serializable;

/**
 * A message for TFNotifitionService: its text, and the time (in milliseconds) after which it is
 * due.
 */
public class TFNotificationMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String mMessage;
    private final long mMark;

    public TFNotificationMessage(String message, long mark) {
        mMessage = message;
        mMark = mark;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getMark() {
        return mMark;
    }
}
