/*
 * Reads each switch from ConfigStore on every call, so each answer follows the loaded config.
 */
package app.config;

import app.sdk.SdkConfig;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

/**
 * Offer display switches of the offer-wall SDK screens, read from the app's config.
 */
public class OfferConfig {
    private static final OfferConfig INSTANCE = new OfferConfig();

    public static OfferConfig getInstance() {
        return INSTANCE;
    }

    /** "activation_offer_first": 1 shows a not-started activation offer before a later duration offer. */
    public boolean isActivationOfferFirst() {
        // Only the exact value 1 turns it on; a missing key reads as 0.
        return ConfigStore.getInstance().getInt("activation_offer_first") == 1;
    }

    /** "duration_offer_title": 1 titles duration offers by their minutes instead of their own title. */
    public boolean useDurationOfferTitle(MetaAdvertiser advertiser) {
        // Also true when the advertiser has no active duration offer or that offer's title is
        // empty, so the minutes title is the fallback whatever the switch says.
        return ConfigStore.getInstance().getInt("duration_offer_title") == 1 || advertiser.getActiveDurationOffer() == null
                || advertiser.getActiveDurationOffer().getMaterial().getTitle().isEmpty();
    }

    public boolean isDebugMode() {
        return SdkConfig.getInstance().isEnabled();
    }
}
