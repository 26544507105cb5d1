/*
 * Callback for a reward claim: success, or failure with a code and message.
 */
package app.listener;

/**
 * Result of an offer reward claim made by OfferWallRewardDialog.
 */
public interface OfferCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
