/*
 * Receives the sign-in outcome passed on by GoogleLoginHelper.handleActivityResult.
 */
package app.login;

/** Result of a Google sign-in started by GoogleLoginHelper.login. */
public interface GoogleLoginCallback {
    void onLoginFailed(String error);

    void onLoginSuccess(GoogleAccount account);
}
