/*
 * Forwards named events, with an optional value, to the running offer-wall server; if the server
 * has not been started, the event is dropped without any error. The one-argument form sends a null
 * value.
 */
package com.app.meta.sdk.api.event;

import android.content.Context;

import com.app.meta.sdk.server.OfferWallServer;

/**
 * Sends the SDK's own events to the offer-wall server.
 */
public class MetaEventManager {

    public static void sendEvent(Context context, String name) {
        sendEvent(context, name, null);
    }

    public static void sendEvent(Context context, String name, String value) {
        OfferWallServer server = OfferWallServer.getInstance();
        if (server != null) {
            server.event(name, value);
        }
    }
}
