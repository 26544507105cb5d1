/*
 * Callback contract for three offer events; each method receives the MetaOffer involved, not the
 * row view.
 */
package lib.offerwall;

import com.app.meta.sdk.api.offerwall.MetaOffer;

/**
 * Row events of lib.adapter.OfferAdapter: a tap, an offer waiting for its claim, and a countdown
 * that is over.
 */
public interface OfferClickListener {
    void onOfferClick(MetaOffer offer);

    void onOfferReward(MetaOffer offer);

    void onOfferComplete(MetaOffer offer);
}
