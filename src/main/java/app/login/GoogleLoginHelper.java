/*
 * Runs a Google sign-in in two steps. login keeps the callback in one static field and starts the
 * sign-in screen. handleActivityResult, which the activity must call from onActivityResult, turns
 * the returned account into a GoogleAccount and hands it to that callback.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Google sign-in: login starts the sign-in screen, and the screen's result (handed on by the
 * activities' onActivityResult) goes to the waiting callback.
 */
public class GoogleLoginHelper {
    public static final int REQUEST_CODE_SIGN_IN = 9001;
    private static GoogleLoginCallback pendingCallback;

    public static void login(Activity activity, GoogleLoginCallback callback) {
        // Only one callback is kept; a second login before the result replaces the first callback,
        // which then hears nothing.
        pendingCallback = callback;
        Intent intent = GoogleSignIn.getSignInIntent(activity);
        if (intent == null) {
            // Without an intent, the failure goes through the same result path, so the callback
            // still gets an answer.
            handleActivityResult(REQUEST_CODE_SIGN_IN, Activity.RESULT_CANCELED, null);
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN || pendingCallback == null) {
            return;
        }
        GoogleLoginCallback callback = pendingCallback;
        // Cleared before calling out, so a repeated result does not reach the same callback twice.
        pendingCallback = null;
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (account == null) {
            callback.onLoginFailed("not signed in");
            return;
        }
        GoogleAccount googleAccount = new GoogleAccount();
        googleAccount.id = account.getId();
        googleAccount.token = account.getIdToken();
        callback.onLoginSuccess(googleAccount);
    }
}
