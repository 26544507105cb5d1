package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google Play services sign-in (a sign-in service that is not rebuilt here). No
 * Google account and no sign-in screen exist on this host: the user is never signed in.
 */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /** The sign-in screen's intent; null, as no sign-in screen is installed. */
    public static Intent getSignInIntent(Activity activity) {
        return null;
    }

    /** The account a sign-in result carries; null, as nobody signs in. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        // Play services gives a Task that fails instead of null.
        return null;
    }
}
