package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' GoogleSignInApi (not served). getSignInIntent gives the
 * intent an app starts for a result; the account picker that answers it is not here, so the
 * activity result that finishes sign-in is built by buildSignInResultIntent (stand-in only, for
 * tests and tries) and read back by getSignInResultFromIntent, as the real result is.
 */
public final class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static final String EXTRA_STATUS = "googleSignInStatus";
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";

    public Intent getSignInIntent(GoogleApiClient client) {
        // The client and its sign-in options are ignored.
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /** Nothing is kept signed in by the stand-in, so there is nothing to sign out of. */
    public void signOut(GoogleApiClient client) {
    }

    /**
     * Does nothing and returns nothing, while Play services revokes access and returns a
     * PendingResult.
     */
    public void revokeAccess(GoogleApiClient client) {
    }

    /** Null for an intent that carries no sign-in result. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS)) {
            return null;
        }
        Status status = new Status(data.getIntExtra(EXTRA_STATUS, 8));
        Bundle a = data.getBundleExtra(EXTRA_ACCOUNT);
        GoogleSignInAccount account = null;
        if (a != null) {
            String photo = a.getString("photoUrl");
            account = new GoogleSignInAccount(a.getString("id"), a.getString("displayName"),
                    a.getString("email"), a.getString("idToken"), photo == null ? null : Uri.parse(photo));
        }
        return new GoogleSignInResult(account, status);
    }

    /** Stand-in only: the activity result of a sign-in the user finished with this account. */
    public static Intent buildSignInResultIntent(String id, String displayName, String email, String idToken,
            String photoUrl) {
        Bundle a = new Bundle();
        a.putString("id", id);
        a.putString("displayName", displayName);
        a.putString("email", email);
        a.putString("idToken", idToken);
        a.putString("photoUrl", photoUrl);
        return new Intent().putExtra(EXTRA_STATUS, 0).putExtra(EXTRA_ACCOUNT, a);
    }

    /** Stand-in only: the activity result of a sign-in that ended with this status code (12501: cancelled). */
    public static Intent buildSignInResultIntent(int statusCode) {
        return new Intent().putExtra(EXTRA_STATUS, statusCode);
    }
}
