/*
 * Three methods are required. The three defaults below let a screen override any one of them to
 * react differently, while the others still end in onOfferFinish.
 */
package app.offerwall.data;

import com.app.meta.sdk.api.offerwall.MetaOffer;

/**
 * Events of the offer rows (UseTimeReward, OtherRewardView, UseTimeOfferView). A claimed reward
 * and a finished countdown both end in onOfferFinish, the screen's refresh hook, unless the
 * screen handles them itself.
 */
public interface OfferListener {
    void onOfferClick(MetaOffer offer);

    void onOfferFinish(MetaOffer offer);

    void onOfferSkip(MetaOffer offer);

    /** The reward of this offer was claimed. */
    default void onOfferReward(MetaOffer offer) {
        onOfferFinish(offer);
    }

    /** The offer's reward was claimed, or (UseTimeOfferView) the offer waits for its claim. */
    default void onRewarding(MetaOffer offer) {
        onOfferFinish(offer);
    }

    /** The unlock or expiry countdown of the offer is over. */
    default void onTimerFinished(MetaOffer offer) {
        onOfferFinish(offer);
    }
}
