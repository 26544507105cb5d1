/*
 * In-process stand-in of the offer-wall vendor's server (an ad service, not rebuilt) behind
 * com.app.meta.sdk.api.offerwall.MetaOfferWallManager. It serves the advertisers of the data file
 * assets/offerwall_advertisers.json, in the JSON shape the Gson names of MetaAdvertiser/MetaOffer fix
 * (plus "stock", the activations an advertiser has left), keeps each advertiser's and offer's status
 * as the SDK reports starts, installs and play time, and answers reward claims; a claim credits the
 * tickets to the user's account on the app's reward server, as the vendor's postback does. State lives
 * in the app's private SharedPreferences "meta_offer_wall_server", so it survives a restart.
 */
package com.app.meta.sdk.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prirato.bridge.PriraToManager;

public class OfferWallServer {
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_NOT_REWARDING = 4001;
    public static final int ERR_ALREADY_REWARDED = 4002;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A refused request: the code and message go to the SDK's onFail. */
    public static class ServerError extends Exception {
        public final int code;

        public ServerError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static OfferWallServer instance;

    private final Context context;
    private final SharedPreferences prefs;
    /** Writes only the fields the wire carries (those with a JSON name). */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(SerializedName.class) == null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    private final List<MetaAdvertiser> advertisers;
    /** Activations left per advertiser id (the data file's "stock"); an advertiser without one has no limit. */
    private final Map<Long, Integer> stock;

    private OfferWallServer(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("meta_offer_wall_server", Context.MODE_PRIVATE);
        String json = prefs.getString("advertisers", null);
        String stockJson = prefs.getString("stock", "{}");
        if (json == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("offerwall_advertisers.json"),
                    StandardCharsets.UTF_8)) {
                JsonArray data = JsonParser.parseReader(reader).getAsJsonArray();
                JsonObject stocks = new JsonObject();
                for (JsonElement advertiser : data) {
                    if (advertiser.getAsJsonObject().has("stock")) {
                        stocks.add(advertiser.getAsJsonObject().get("advertiser_id").getAsString(),
                                advertiser.getAsJsonObject().get("stock"));
                    }
                }
                json = data.toString();
                stockJson = stocks.toString();
            } catch (Exception e) {
                Log.e("OfferWallServer", "no advertiser data: " + e);
            }
        }
        List<MetaAdvertiser> list = json != null
                ? gson.fromJson(json, new TypeToken<List<MetaAdvertiser>>() {}.getType()) : null;
        advertisers = list != null ? list : new ArrayList<>();
        stock = gson.fromJson(stockJson, new TypeToken<HashMap<Long, Integer>>() {}.getType());
    }

    /** Started by the SDK's init, when the app starts. */
    public static synchronized OfferWallServer start(Context context) {
        instance = new OfferWallServer(context.getApplicationContext());
        return instance;
    }

    public static OfferWallServer getInstance() {
        return instance;
    }

    /** One page of the advertisers whose status is in the comma-separated list: {count, total_count, advertisers}. */
    public synchronized String offerWall(String statusCsv, int offset, int limit) {
        List<String> statuses = Arrays.asList(statusCsv.split(","));
        List<MetaAdvertiser> matching = new ArrayList<>();
        for (MetaAdvertiser advertiser : advertisers) {
            if (statuses.contains(advertiser.getStatus())) {
                matching.add(advertiser);
            }
        }
        List<MetaAdvertiser> page = matching.subList(Math.min(Math.max(offset, 0), matching.size()),
                Math.min(Math.max(offset, 0) + Math.max(limit, 0), matching.size()));
        for (MetaAdvertiser advertiser : page) {
            unlockDue(advertiser);
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", page.size());
        body.addProperty("total_count", matching.size());
        body.add("advertisers", gson.toJsonTree(page));
        return body.toString();
    }

    public synchronized String advertiser(long advertiserId) throws ServerError {
        MetaAdvertiser advertiser = find(advertiserId);
        unlockDue(advertiser);
        return gson.toJson(advertiser);
    }

    /** The ids of the advertisers of this package. */
    public synchronized List<Long> advertiserIds(String packageName) {
        List<Long> ids = new ArrayList<>();
        for (MetaAdvertiser advertiser : advertisers) {
            if (advertiser.getPackageName() != null && advertiser.getPackageName().equals(packageName)) {
                ids.add(advertiser.getId());
            }
        }
        return ids;
    }

    /**
     * The user started the advertiser: it leaves init, and the started offer, unless it is a duration
     * offer (counted by play time while in init), becomes ongoing.
     */
    public synchronized void start(long advertiserId, long offerId) throws ServerError {
        MetaAdvertiser advertiser = find(advertiserId);
        if (advertiser.isInitStatus()) {
            advertiser.setStatus(MetaAdvertiser.Status.OnGoing);
        }
        MetaOffer offer = advertiser.getOffer(offerId);
        if (offer != null && offer.isInitStatus() && !offer.isDurationCategory()) {
            offer.status = MetaOffer.Status.OnGoing;
        }
        save();
    }

    /**
     * The advertiser's app was installed: the install offer is finished, the advertiser counts as
     * activated while it has stock (else its first duration offer goes ongoing, out of stock), and
     * offers waiting for a retention time get their unlock time.
     * @return false if the install was already counted
     */
    public synchronized boolean install(long advertiserId) throws ServerError {
        MetaAdvertiser advertiser = find(advertiserId);
        MetaOffer installOffer = advertiser.getInstallOffer();
        if (installOffer == null || installOffer.isFinishedStatus()) {
            return false;
        }
        long now = System.currentTimeMillis();
        installOffer.status = MetaOffer.Status.Finished;
        installOffer.completeTime = now;
        installOffer.assetTime = now;
        Integer left = stock.get(advertiserId);
        if (left == null || left > 0) {
            advertiser.activeTime = now;
            if (left != null) {
                stock.put(advertiserId, left - 1);
            }
        } else if (advertiser.getFirstDurationOffer() != null && advertiser.getFirstDurationOffer().isInitStatus()) {
            advertiser.getFirstDurationOffer().status = MetaOffer.Status.OnGoing;
        }
        if (advertiser.isInitStatus()) {
            advertiser.setStatus(MetaAdvertiser.Status.OnGoing);
        }
        for (MetaOffer offer : advertiser.getOfferList()) {
            if (!offer.isUnLock() && offer.getUnLockType() == MetaOffer.UnLockType.Wait_Retention_Time) {
                offer.unLockTime = now + offer.getCustomConfig().getRetentionDay() * DAY;
            }
        }
        save();
        return true;
    }

    /**
     * The app was played for playedMs since its install: every unlocked offer that is not yet
     * rewarding or finished and whose condition that time reaches becomes rewarding.
     * @return the ids of the offers that became rewarding
     */
    public synchronized List<Long> playTime(long advertiserId, long playedMs) throws ServerError {
        MetaAdvertiser advertiser = find(advertiserId);
        List<Long> completed = new ArrayList<>();
        MetaOffer installOffer = advertiser.getInstallOffer();
        if (installOffer != null && !installOffer.isFinishedStatus()) {
            return completed;
        }
        unlockDue(advertiser);
        for (MetaOffer offer : advertiser.getOfferList()) {
            if ((offer.isInitStatus() || offer.isOnGoingStatus()) && offer.isUnLock()
                    && offer.getCondition().getDuration() > 0 && playedMs >= offer.getCondition().getDuration()) {
                offer.status = MetaOffer.Status.Rewarding;
                offer.completeTime = System.currentTimeMillis();
                completed.add(offer.getId());
            }
        }
        if (!completed.isEmpty()) {
            save();
        }
        return completed;
    }

    /**
     * Pays a rewarding offer once: it is finished, its tickets are credited, the next offer of its
     * category that waits for it unlocks, and an advertiser with every offer finished is finished.
     */
    public synchronized void claim(long advertiserId, long offerId) throws ServerError {
        MetaAdvertiser advertiser = find(advertiserId);
        MetaOffer offer = advertiser.getOffer(offerId);
        if (offer == null) {
            throw new ServerError(ERR_NOT_FOUND, "offer not found");
        }
        if (offer.isFinishedStatus()) {
            throw new ServerError(ERR_ALREADY_REWARDED, "reward already received");
        }
        if (!offer.isRewardingStatus()) {
            throw new ServerError(ERR_NOT_REWARDING, "offer is not completed");
        }
        offer.status = MetaOffer.Status.Finished;
        offer.assetTime = System.currentTimeMillis();
        if (offer.getAssetAmount() > 0) {
            // The postback to the app's reward server: its mission "offerwall_offer" pays tickets.
            PriraToManager.getInstance().completeMission(context, "offerwall_offer", offer.getAssetAmount(), null);
        }
        boolean allFinished = true;
        boolean passed = false;
        for (MetaOffer other : advertiser.getOfferList()) {
            if (passed && !other.isUnLock() && other.getCategory().equals(offer.getCategory())
                    && other.getUnLockType() == MetaOffer.UnLockType.Wait_Other_Offer_Finish) {
                other.unLock = true;
                passed = false;
            }
            passed |= other.equals(offer);
            allFinished &= other.isFinishedStatus();
        }
        if (allFinished) {
            advertiser.setStatus(MetaAdvertiser.Status.Finished);
        }
        save();
    }

    /** The user quit the advertiser. */
    public synchronized void finish(long advertiserId) throws ServerError {
        find(advertiserId).setStatus(MetaAdvertiser.Status.Finished);
        save();
    }

    /** The SDK's event sink. */
    public void event(String name, String value) {
        Log.d("OfferWallServer", "event " + name + (value != null ? " = " + value : ""));
    }

    private MetaAdvertiser find(long advertiserId) throws ServerError {
        for (MetaAdvertiser advertiser : advertisers) {
            if (advertiser.getId() == advertiserId) {
                return advertiser;
            }
        }
        throw new ServerError(ERR_NOT_FOUND, "advertiser not found");
    }

    /** Offers whose unlock time has come are unlocked. */
    private void unlockDue(MetaAdvertiser advertiser) {
        for (MetaOffer offer : advertiser.getOfferList()) {
            if (!offer.isUnLock() && offer.getUnLockTime() > 0 && System.currentTimeMillis() >= offer.getUnLockTime()) {
                offer.unLock = true;
            }
        }
    }

    private void save() {
        prefs.edit().putString("advertisers", gson.toJson(advertisers)).putString("stock", gson.toJson(stock)).apply();
    }
}
