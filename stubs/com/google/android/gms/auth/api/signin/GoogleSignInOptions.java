package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInOptions (not served): what a sign-in asks for.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    private final boolean profile;
    private final boolean email;
    private final String serverClientId;

    private GoogleSignInOptions(boolean profile, boolean email, String serverClientId) {
        this.profile = profile;
        this.email = email;
        this.serverClientId = serverClientId;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{profile=" + profile + ", email=" + email + ", serverClientId=" + serverClientId + "}";
    }

    public static final class Builder {
        private boolean profile;
        private boolean email;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.profile = options.profile;
            this.email = options.email;
            this.serverClientId = options.serverClientId;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(profile, email, serverClientId);
        }
    }
}
