/*
 * Static helpers that build an argument map and pass it to StatsReporter.reportEvent under a fixed
 * event name. Most go through send, which leaves out a null name or category and a zero offer id,
 * so events carry only the fields given. The request-result and start-click events build their
 * maps directly and always include every field. No state is kept between calls.
 */
package app.offerwall.track;

import android.content.Context;

import app.stats.StatsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Offer-wall analytics: each call sends one event to StatsReporter. Several names stand for the
 * same event, as the screens call them.
 */
public class OfferWallTracker {

    /**
     * For example, trackGoClick(ctx, "X", 0, null) sends ow_go_click with only name, while an
     * offer id of 12 adds offer_id 12.
     */
    private static void send(Context context, String event, String name, long offerId, String category) {
        Map<String, Object> args = new HashMap<>();
        if (name != null) {
            args.put("name", name);
        }
        if (offerId != 0) {
            args.put("offer_id", offerId);
        }
        if (category != null) {
            args.put("category", category);
        }
        StatsReporter.reportEvent(context, event, args);
    }

    /** A card or row opened an advertiser's details. */
    public static void trackDetailsClick(Context context, String name) {
        send(context, "ow_details_click", name, 0, null);
    }

    /**
     * The two trackOfferClick overloads send different events: this one sends ow_details_click,
     * the four-argument one sends ow_go_click.
     */
    public static void trackOfferClick(Context context, String name) {
        trackDetailsClick(context, name);
    }

    public static void trackAdvertiserClick(Context context, String name) {
        trackDetailsClick(context, name);
    }

    /** The user tapped start/go on an offer. */
    public static void trackGoClick(Context context, String name, long offerId, String category) {
        send(context, "ow_go_click", name, offerId, category);
    }

    public static void track(Context context, String name, long offerId, String category) {
        trackGoClick(context, name, offerId, category);
    }

    public static void trackTaskClick(Context context, String name, long offerId, String category) {
        trackGoClick(context, name, offerId, category);
    }

    public static void trackOfferClick(Context context, String name, long offerId, String category) {
        trackGoClick(context, name, offerId, category);
    }

    /**
     * Sends ow_go_click like trackGoClick, but with advertiser_id in place of offer_id, and name
     * is put in the map even when null.
     */
    public static void reportStartClick(Context context, String name, long advertiserId) {
        Map<String, Object> args = new HashMap<>();
        args.put("name", name);
        args.put("advertiser_id", advertiserId);
        StatsReporter.reportEvent(context, "ow_go_click", args);
    }

    /**
     * trackShow and reportShow both send ow_show; reportShow carries only the name.
     */
    public static void trackShow(Context context, String name, long offerId, String category) {
        send(context, "ow_show", name, offerId, category);
    }

    public static void reportShow(Context context, String name) {
        send(context, "ow_show", name, 0, null);
    }

    /**
     * OfferWallRepository.onAdvertiserShown calls this once per advertiser id per process.
     */
    public static void trackImpression(Context context, String name) {
        send(context, "ow_impression", name, 0, null);
    }

    /**
     * The request status goes out as category, the same key that trackRequestSuccess and
     * trackRequestFail use.
     */
    public static void trackRequest(Context context, String status) {
        send(context, "ow_request", null, 0, status);
    }

    /**
     * count is always present, so a page with no results is still reported with count 0.
     */
    public static void trackRequestSuccess(Context context, int count, String status) {
        Map<String, Object> args = new HashMap<>();
        args.put("count", count);
        args.put("category", status);
        StatsReporter.reportEvent(context, "ow_request_success", args);
    }

    public static void trackRequestFail(Context context, int code, String message, String status) {
        Map<String, Object> args = new HashMap<>();
        args.put("code", code);
        // The message is put as given, null included.
        args.put("msg", message);
        args.put("category", status);
        StatsReporter.reportEvent(context, "ow_request_fail", args);
    }

    public static void trackPermissionShow(Context context) {
        send(context, "ow_permission_show", null, 0, null);
    }

    public static void trackPermissionOpen(Context context) {
        send(context, "ow_permission_open", null, 0, null);
    }

    public static void trackPermissionClose(Context context) {
        send(context, "ow_permission_close", null, 0, null);
    }

    public static void trackAdvertiserInstalled(Context context, String name) {
        send(context, "ow_installed", name, 0, null);
    }

    public static void reportInstalled(Context context, String name) {
        trackAdvertiserInstalled(context, name);
    }

    public static void trackOfferComplete(Context context, String name, long offerId) {
        send(context, "ow_offer_complete", name, offerId, null);
    }

    public static void reportOfferComplete(Context context, String name, long offerId) {
        trackOfferComplete(context, name, offerId);
    }

    public static void trackOfferReward(Context context, String name, long offerId, String category) {
        send(context, "ow_offer_reward", name, offerId, category);
    }

    /**
     * Sends the same event as trackOfferReward, without a category.
     */
    public static void reportRewarded(Context context, String name, long offerId) {
        trackOfferReward(context, name, offerId, null);
    }
}
