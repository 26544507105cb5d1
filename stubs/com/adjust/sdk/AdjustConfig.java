/*
 * Keeps context, app token, environment, attribution listener and log level as plain fields;
 * unlike the Adjust SDK, which checks the app token and environment, this stub accepts any values,
 * null included.
 */
package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust SDK 4.x config (see Adjust). */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final Context context;
    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionListener;
    LogLevel logLevel = LogLevel.INFO;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
