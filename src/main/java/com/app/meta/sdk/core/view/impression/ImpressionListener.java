/*
 * Callback that ImpressionTracker invokes at most once per observe call.
 */
package com.app.meta.sdk.core.view.impression;

public interface ImpressionListener {
    void onImpression();
}
