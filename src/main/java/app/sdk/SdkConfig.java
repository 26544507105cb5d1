/*
 * Reads the offer-wall debug switch from ConfigStore through one shared instance.
 */
package app.sdk;

import app.config.ConfigStore;

/**
 * Switches of the offer-wall SDK screens read from the app's config.
 */
public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Debug mode ("sdk_debug": 1): tapping an offer row shows the offer's fields.
     */
    public boolean isEnabled() {
        // Read on each call, not cached; any value other than 1 counts as off.
        return ConfigStore.getInstance().getInt("sdk_debug") == 1;
    }
}
