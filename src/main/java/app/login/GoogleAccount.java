/*
 * Plain holder that GoogleLoginHelper fills from the signed-in account.
 */
package app.login;

/** The signed-in Google account: its id and id token, which the reward server binds. */
public class GoogleAccount {
    public String id;
    public String token;
}
