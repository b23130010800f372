package com.s.facebook;

/**
 * Keeps the listener that HTFacebookLoginController reports the Facebook login result to.
 */
public class HTFaceBook {
    private static HTFaceBook instance;
    private HTFaceBookLoginListener mLoginListener;

    public static HTFaceBook getInstance() {
        if (instance == null) {
            instance = new HTFaceBook();
        }
        return instance;
    }

    public void setLoginListener(HTFaceBookLoginListener listener) {
        mLoginListener = listener;
    }

    public HTFaceBookLoginListener getLoginListener() {
        return mLoginListener;
    }
}
