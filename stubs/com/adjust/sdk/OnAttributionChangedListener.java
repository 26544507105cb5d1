package com.adjust.sdk;

/** Stand-in for the Adjust SDK 4.x attribution callback (see Adjust). */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
