/*
 * A process-wide holder for the SDK's configuration. init stores the config and starts the
 * offer-wall manager with the application context; other code reads the config back through
 * getInstance().getInitConfig().
 */
package com.app.meta.sdk.api;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

/**
 * Entry of the offer-wall SDK. The Application calls init before any SDK screen opens.
 */
public class MetaSDK {

    private static final MetaSDK instance = new MetaSDK();

    /**
     * This stays null until init runs, and a second init replaces it.
     */
    private InitConfig initConfig;

    public static MetaSDK getInstance() {
        return instance;
    }

    /**
     * Keeps the config, connects the offer-wall server and starts watching advertiser installs.
     */
    public void init(Context context, InitConfig initConfig) {
        this.initConfig = initConfig;
        // The application context is passed on, so the long-lived manager keeps no Activity.
        MetaOfferWallManager.getInstance().init(context.getApplicationContext());
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public static class InitConfig {
        private final boolean supportAttributionCheck;

        /**
         * @param supportAttributionCheck whether the server checks that an activation came from this install
         */
        public InitConfig(boolean supportAttributionCheck) {
            this.supportAttributionCheck = supportAttributionCheck;
        }

        public boolean isSupportAttributionCheck() {
            return supportAttributionCheck;
        }
    }
}
