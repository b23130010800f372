package com.google.android.gms.auth.api.signin;

import android.util.Log;

/**
 * Stand-in for Google Sign-In's options: what the app asks the sign-in screen for (email, id,
 * profile, an id token for a server client id). Logs what it is given.
 */
public class GoogleSignInOptions {
    /**
     * All flags start false here, unlike Google's DEFAULT_SIGN_IN, which already requests the user
     * id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    boolean mEmail;
    boolean mId;
    boolean mProfile;
    String mServerClientId;

    @Override
    public String toString() {
        return "GoogleSignInOptions{email=" + mEmail + ", id=" + mId + ", profile=" + mProfile + ", serverClientId=" + mServerClientId + "}";
    }

    public static final class Builder {
        private final GoogleSignInOptions mOptions = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions from) {
            mOptions.mEmail = from.mEmail;
            mOptions.mId = from.mId;
            mOptions.mProfile = from.mProfile;
            mOptions.mServerClientId = from.mServerClientId;
        }

        public Builder requestEmail() {
            mOptions.mEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            Log.i("GoogleSignInOptions", "requestIdToken " + serverClientId);
            mOptions.mServerClientId = serverClientId;
            return this;
        }

        public Builder requestId() {
            mOptions.mId = true;
            return this;
        }

        public Builder requestProfile() {
            mOptions.mProfile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return mOptions;
        }
    }
}
