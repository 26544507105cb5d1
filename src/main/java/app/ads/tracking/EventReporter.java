/*
 * Turns ad events into JSON through JsonPayloads and stores their string form in the store of the
 * EventQueue singleton. The three track methods differ only in which payload builder they call,
 * and all of them end in enqueueEvent.
 */
package app.ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import app.settings.EventQueue;
import app.util.DeviceIdProvider;

import java.util.Map;

import org.json.JSONObject;

public final class EventReporter {
    public static void trackTimedEvent(Context context, int eventType, String message, long duration, com.nath.ads.d.b.a.a adLogModel) {
        enqueueEvent(context, JsonPayloads.buildTimedEventJson(context, eventType, message, duration, adLogModel));
    }

    public static void trackEvent(Context context, int eventType, String message, com.nath.ads.d.b.a.a adLogModel) {
        enqueueEvent(context, JsonPayloads.buildEventJson(context, eventType, message, adLogModel));
    }

    public static void trackCustomEvent(Context context, Map<String, Object> properties, com.nath.ads.d.b.a.a adLogModel) {
        enqueueEvent(context, JsonPayloads.buildCustomEventJson(context, properties, adLogModel));
    }

    /**
     * Serializes the JSON first. An empty store uid is filled from DeviceIdProvider, so only the
     * first call sets it; later calls keep whatever uid the store already holds.
     */
    public static void enqueueEvent(Context context, JSONObject eventJson) {
        EventQueue queue = EventQueue.getInstance();
        String payload = eventJson.toString();
        // make sure the queue knows the user id before events are stored
        if (TextUtils.isEmpty(queue.store.getUid())) {
            queue.store.setUid(DeviceIdProvider.getDeviceId(context));
        }
        queue.store.enqueue(payload);
    }
}
