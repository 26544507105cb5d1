/*
 * Callback without arguments; OfferAdapter registers it as SpecialRewardView's start listener.
 */
package app.taskdetail;

public interface StartListener {
    void onStart();
}
