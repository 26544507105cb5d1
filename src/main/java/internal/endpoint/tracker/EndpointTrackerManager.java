/*
 * Sends a fixed "page_resume" event through the SDK event manager, with null as the first
 * argument.
 */
package internal.endpoint.tracker;

import com.app.meta.sdk.api.event.MetaEventManager;

/**
 * Reports the SDK's page views to the offer-wall server.
 */
public class EndpointTrackerManager {

    public static void onPageResume() {
        MetaEventManager.sendEvent(null, "page_resume");
    }
}
