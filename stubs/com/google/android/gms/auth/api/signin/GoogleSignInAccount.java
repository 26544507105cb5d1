package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services' signed-in account (see GoogleSignIn). */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    /**
     * Play services offers no public constructor.
     */
    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
