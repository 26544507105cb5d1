package com.app.meta.sdk.api.offerwall;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.PackageUtils;
import app.util.Logger;
import app.util.TimeFormatter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Advertiser record filled by Gson from the server, with its offers. Two advertisers are equal
 * when their advertiserId matches, whatever their other fields hold.
 */
public class MetaAdvertiser implements Serializable {
    @SerializedName("advertiser_id")
    public long advertiserId;
    @SerializedName("title")
    public String title;
    @SerializedName("advertiser_name")
    public String advertiserName;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("material")
    public Material material;
    @SerializedName("genre")
    public String genre;
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("description")
    public String description;

    @SerializedName("total_asset")
    public float totalAsset;
    @SerializedName("status")
    public String status;
    @SerializedName("finish_code")
    public int finishCode;
    @SerializedName("active_time_ms")
    public long activeTime;
    @SerializedName("offers")
    public ArrayList<MetaOffer> offers;
    @SerializedName("tracking_url_imp")
    public ArrayList<String> impTrackingUrlList;
    @SerializedName("tracking_url_click")
    public ArrayList<String> clickTrackingUrlList;
    @SerializedName("tracking_url_event")
    public ArrayList<String> eventTrackingUrlList;
    /**
     * Has no explicit JSON name and starts empty. getClickUrl fills it from the first offer that
     * has a non-empty click URL, then reuses it.
     */
    public String clickUrl = "";
    @SerializedName("rt_id")
    public String requestTrackingId;

    @SerializedName("ast")
    public int appStoreType;
    @SerializedName("timestamp")
    public long timeStamp;

    /**
     * Cache for getInstallOffer. Once set it is not refreshed if offers is replaced later.
     */
    public MetaOffer installOffer;
    /**
     * -1 means the local first-install time has not been read yet. getInstallTime stores it on the
     * first successful read.
     */
    public long installTime = -1;

    public MetaAdvertiser() {
    }

    private @NonNull ArrayList<MetaOffer> copyOffers() {
        // The caller gets a copy, so getOfferListExcludeInstall can remove items without changing
        // offers.
        return offers != null ? new ArrayList<>(offers) : new ArrayList<>();
    }

    /**
     * Gets the first offer whose category is contained in the given category string
     * @return null if there is no offer with this category, otherwise the first offer
     */
    private @Nullable MetaOffer findFirstOfferByCategory(String category) {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                // The argument is tested with contains, so it may be a comma-joined list of
                // categories, as getFirstNonInstallOffer passes.
                if (category.contains(offer.getCategory())) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Gets the last offer whose category is contained in the given category string
     * @return null if there is no offer with this category, otherwise the last offer
     */
    private @Nullable MetaOffer findLastOfferByCategory(String category) {
        MetaOffer res = null;
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (category.contains(offer.getCategory())) {
                    res = offer;
                }
            }
        }
        return res;
    }

    /**
     * Gets the first non-install offer whose status is contained in the given status string
     * @return null if there is no offer with this status, otherwise the first offer
     */
    private @Nullable MetaOffer findOfferByStatus(String status) {
        ArrayList<MetaOffer> offers = getOfferListExcludeInstall();
        for (MetaOffer offer : offers) {
            // The install offer is never returned here, because the search runs over
            // getOfferListExcludeInstall.
            if (status.contains(offer.getStatus())) {
                return offer;
            }
        }
        return null;
    }

    private @Nullable MetaOffer findActiveOfferByCategory(String category) {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (offer.isActive() && category.contains(offer.getCategory())) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * @return an empty list if there is no offer with this category, otherwise all offers of it
     */
    private @NonNull ArrayList<MetaOffer> getOffersByCategory(String category) {
        ArrayList<MetaOffer> offers = new ArrayList<>();
        if (this.offers != null) {
            for (MetaOffer offer : this.offers) {
                // Exact match here, unlike the contains lookups, so a comma-joined list matches
                // nothing.
                if (offer.getCategory().equals(category)) {
                    offers.add(offer);
                }
            }
        }
        return offers;
    }

    /**
     * get the order of this offer
     * If there is no offer in the offerList, return -1.
     */
    public int getOfferIndex(MetaOffer offer) {
        // indexOf uses MetaOffer.equals, so any offer with the same id is found.
        return offers != null ? offers.indexOf(offer) : -1;
    }

    public @Nullable MetaOffer getOffer(long offerId) {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (offer != null && offer.getId() == offerId) {
                    return offer;
                }
            }
        }
        return null;
    }

    public int getFinishedAssetAmount() {
        int assetAmount = 0;
        // Iterates a copy. An exception or error from one offer is logged and that offer adds
        // nothing, so the sum still completes.
        ArrayList<MetaOffer> offers = copyOffers();
        for (MetaOffer offer : offers) {
            try {
                if (offer.isFinishedStatus() && !offer.isInstallCategory()) {
                    // Each amount is truncated before summing. Finished offers of 12.9 and 7.5
                    // give 12 + 7 = 19.
                    assetAmount += offer.getAssetAmount();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return assetAmount;
    }

    public String getFinishedAssetAmountString() {
        // Grouped for the device locale, for example 12345 becomes "12,345" under an English
        // locale.
        return NumberFormat.getInstance(Locale.getDefault()).format(getFinishedAssetAmount());
    }

    public int getTotalAssetAmount() {
        int assetAmount;
        // The float total is truncated first, then the install offer's truncated amount is taken
        // off. 150.7 - 20.9 gives 150 - 20 = 130.
        assetAmount = (int) totalAsset;
        final MetaOffer installOffer = getInstallOffer();
        if (installOffer != null) {
            assetAmount -= installOffer.getAssetAmount();
        }
        return assetAmount;
    }
    /**
     * obtain the total asset amount excluding the Install Offer earned by completing this advertiser
     */
    public int getTotalAssetAmountExcludeInstall() {
        int assetAmount;
        assetAmount = (int) totalAsset;
        final MetaOffer installOffer = getInstallOffer();
        if (installOffer != null) {
            assetAmount -= installOffer.getAssetAmount();
        }
        return assetAmount;
    }

    public String getTotalAssetAmountString() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getTotalAssetAmount());
    }
    public String getTotalAssetAmountStringExcludeInstall() {
        return NumberFormat.getInstance(Locale.getDefault()).format(getTotalAssetAmountExcludeInstall());
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String mStatus) {
        this.status = mStatus;
    }

    public int getFinishCode() {
        return finishCode;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public int getDurationOfferIndex(MetaOffer offer) {
        return getDurationOfferList().indexOf(offer);
    }

    /**
     * If offer doesn't in the list. Return -1.
     */
    public int getOfferIndexExcludeInstall(MetaOffer offer) {
        return getOfferList().indexOf(offer);
    }

    public long getId() {
        return advertiserId;
    }

    public void setId(long mId) {
        this.advertiserId = mId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getIconUrl() {
        return iconUrl != null ? iconUrl.trim() : "";
    }

    public @NonNull Material getMaterial() {
        // When material is null, a new empty Material is returned on each call, so changes to it
        // are not kept.
        return material == null ? new Material() : material;
    }

    public String getGenre() {
        return genre;
    }

    public String getName() {
        // Falls back to advertiserName when title is null or empty.
        return !TextUtils.isEmpty(title) ? title : advertiserName;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRequestTrackingId() {
        return requestTrackingId;
    }

    public void setRequestTrackingId(String mRequestTrackingId) {
        this.requestTrackingId = mRequestTrackingId;
    }

    public int getAppStoreType() {
        return appStoreType;
    }

    public boolean isOfflineStore() {
        return isOfflineStore(getAppStoreType());
    }

    public static boolean isOfflineStore(int appStoreType) {
        return appStoreType == AppStoreType.Offline;
    }

    /**
     * An APK-type advertiser is installed from the offline store, not from Google Play.
     */
    public boolean isApkType() {
        return isOfflineStore();
    }

    public ArrayList<String> getImpTrackingUrlList() {
        return impTrackingUrlList;
    }

    public ArrayList<String> getClickTrackingUrlList() {
        return clickTrackingUrlList;
    }

    public ArrayList<String> getEventTrackingUrlList() {
        return eventTrackingUrlList;
    }

    public String getClickUrl() {
        // A cached non-empty value wins. If no offer has a click URL, nothing is cached and the
        // search runs again on the next call.
        if (!TextUtils.isEmpty(clickUrl)) {
            return clickUrl;
        }
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (offer != null && !TextUtils.isEmpty(offer.getClickUrl())) {
                    clickUrl = offer.getClickUrl();
                    break;
                }
            }
        }
        return clickUrl;
    }



    /**
     * obtain the first duration offer whose retention day is 0
     */
    public @Nullable MetaOffer getNonRetentionDurationOffer() {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (offer.isDurationCategory()) {
                    // getCustomConfig parses on each call. A missing or unparsable config reads as
                    // 0, so such a duration offer counts as having no retention.
                    if (offer.getCustomConfig().getRetentionDay() == 0) {
                        return offer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether the Advertiser contains a duration offer with zero retention day
     */
    public boolean hasNonRetentionDurationOffer() {
        return getNonRetentionDurationOffer() != null;
    }

    public long getInstallTime(Context context) {
        // Read only while still -1. If the lookup throws, the value stays -1 and the read is
        // retried on the next call.
        if (installTime == -1) {
            try {
                installTime = PackageUtils.getFirstInstallTime(context, packageName);
                Logger.log("Advertiser", "name: " +getName() + ", localInstallTime: " + installTime);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        long serverInstallTime = 0;
        MetaOffer installOffer = getInstallOffer();
        if (installOffer != null) {
            // Prefers the server completion time and falls back to the asset time when completion
            // is not positive.
            serverInstallTime = installOffer.getCompleteTime();
            if (serverInstallTime <= 0) {
                serverInstallTime = installOffer.getAssetTime();
            }
        }
        Logger.log("Advertiser", "serverInstallTime: " + serverInstallTime);
        long realInstallTime = installTime;
        // The earlier of the local and server times wins when a server time exists. Local
        // 1,700,000,500,000 against server 1,700,000,000,000 returns the server value. A local
        // value still at -1 is never replaced.
        if (serverInstallTime > 0 && realInstallTime > serverInstallTime) {
            realInstallTime = serverInstallTime;
        }
        Logger.log("Advertiser", "realInstallTime: " + TimeFormatter.format(realInstallTime,
                "yyyy-MM-dd HH:mm:ss"));
        return realInstallTime;
    }

    /**
     * Whether the advertiser's package is installed
     */
    public boolean hasInstalled(Context context) {
        return PackageUtils.isInstalled(context, packageName);
    }

    /**
     * unlocked when there is no zero-retention duration offer or an active time has been recorded
     */
    public boolean isActivationOfferUnLock() {
        // Same rule as isActiveOfferUnLock.
        return !hasNonRetentionDurationOffer() || hasActive();
    }

    /**
     * unlocked when there is no zero-retention duration offer or an active time has been recorded
     */
    public boolean isActiveOfferUnLock() {
        return !hasNonRetentionDurationOffer() || hasActive();
    }

    /**
     * Whether the Advertiser has an offer in the rewarding state
     */
    public boolean hasRewardingOffer() {
        return getRewardingOffer() != null;
    }

    @Nullable
    public MetaOffer getRewardingOffer() {
        return findOfferByStatus(MetaOffer.Status.Rewarding);
    }

    /**
     * Whether the Advertiser has an offer in the ongoing state
     */
    public boolean hasOnGoingOffer() {
        return getOnGoingOffer() != null;
    }

    @Nullable
    public MetaOffer getOnGoingOffer() {
        return findOfferByStatus(MetaOffer.Status.OnGoing);
    }

    /**
     * Gets the first activation offer
     */
    public @Nullable MetaOffer getFirstActivationOffer() {
        return findFirstOfferByCategory(MetaOffer.Category.Activation);
    }

    public @Nullable MetaOffer getFirstDurationOffer(){
        return findFirstOfferByCategory(MetaOffer.Category.Duration);
    }

    public @Nullable MetaOffer getLastDurationOffer(){
        return findLastOfferByCategory(MetaOffer.Category.Duration);
    }

    public boolean hasDurationOffer() {
        return getFirstDurationOffer() != null;
    }

    /**
     * obtain the previous offer of the specified offer in duration offers
     */
    public @Nullable MetaOffer getPreDurationOffer(MetaOffer offer) {
        MetaOffer preOffer = null;
        if (offers != null) {
            for (MetaOffer tempOffer : offers) {
                // Stops at the given offer and keeps the last duration offer seen before it, in
                // list order. Returns null when none precedes it. If the offer is absent, the last
                // duration offer overall is returned.
                if (offer.equals(tempOffer)) {
                    break;
                }
                if (tempOffer.isDurationCategory()) {
                    preOffer = tempOffer;
                }
            }
        }
        return preOffer;
    }

    /**
     * get the first non-install offer
     */
    public @Nullable MetaOffer getFirstNonInstallOffer() {
        // Works because category lookup uses contains. This finds the first duration or activation
        // offer, whichever comes first.
        return findFirstOfferByCategory(MetaOffer.Category.Duration + "," + MetaOffer.Category.Activation);
    }

    /**
     * get the first offer to start
     */
    public @Nullable MetaOffer getStartOffer() {
        MetaOffer startOffer = getInstallOffer();
        // The install offer is only the start offer while it is still in init. After that, the
        // active duration or activation offer is used.
        if (startOffer != null && startOffer.isInitStatus()) {
            return startOffer;
        }
        return getStartOfferExcludeInstall();
    }

    /**
     * get the first offer to start, excluding the install offer, search duration offers first
     */
    public @Nullable MetaOffer getStartOfferExcludeInstall() {
        MetaOffer startOffer = getActiveDurationOffer();
        // An active duration offer is chosen only while in init. Otherwise the active activation
        // offer is returned whatever its status.
        if (startOffer != null && startOffer.isInitStatus()) {
            return startOffer;
        }
        return getActiveActivationOffer();
    }

    /**
     * obtain the activated duration offer
     */
    public @Nullable MetaOffer getActiveDurationOffer() {
        return findActiveOfferByCategory(MetaOffer.Category.Duration);
    }

    /**
     * obtain the activated activation offer
     */
    public @Nullable MetaOffer getActiveActivationOffer() {
        return findActiveOfferByCategory(MetaOffer.Category.Activation);
    }

    public boolean hasActiveOffer() {
        return getActiveOffer() != null;
    }

    public @Nullable MetaOffer getActiveOffer() {
        if (offers != null) {
            for (MetaOffer offer : offers) {
                if (offer.isActive()) {
                    return offer;
                }
            }
        }
        return null;
    }
    /**
     * whether an active time has been recorded for the advertiser
     */
    public boolean hasActive() {
        return activeTime > 0;
    }

    /**
     *  the Advertiser has been activated
     */
    public boolean hasStarted() {
        ArrayList<MetaOffer> offers = getOfferList();
        for (MetaOffer offer : offers) {
            if (!offer.isInstallCategory()) {
                // An init offer is skipped unless it is a duration offer with tracked time above
                // 0. Any other status on a non-install offer means started.
                if (offer.isInitStatus()
                        && (!offer.isDurationCategory() || offer.getCurrentTime() <= 0)) {
                    continue;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *  whether or not the Advertiser has sold out:
     *  the first duration offer is ongoing or finished and no active time has been recorded
     */
    public boolean isOutOfStock() {
        boolean outOfStock = false;
        MetaOffer offer = getFirstDurationOffer();
        // Despite the name, an ongoing first duration offer also counts.
        boolean firstDurationOfferFinished = offer != null
                && (offer.isFinishedStatus() || offer.isOnGoingStatus());
        if (firstDurationOfferFinished && !hasActive()) {
            outOfStock = true;
        }
        return outOfStock;
    }

    public boolean isOnGoingStatus() {
        return Status.OnGoing.equals(status);
    }

    public boolean isFinishedStatus() {
        return Status.Finished.equals(status);
    }

    public boolean isInitStatus() {
        return Status.Init.equals(status);
    }

    public boolean isActiveFailStatus() {
        return Status.ActiveFail.equals(status);
    }

    /**
     *  get the Duration Offer list
     */
    public @NonNull ArrayList<MetaOffer> getDurationOfferList() {
        return getOffersByCategory(MetaOffer.Category.Duration);
    }

    /**
     *  get the Activation Offer list
     */
    public @NonNull ArrayList<MetaOffer> getActivationOfferList() {
        return getOffersByCategory(MetaOffer.Category.Activation);
    }

    /**
     * get install offer
     */
    public @Nullable MetaOffer getInstallOffer() {
        if (installOffer != null) {
            return installOffer;
        }
        // Only a found offer is cached. A null result is searched again on each call.
        return installOffer = findFirstOfferByCategory(MetaOffer.Category.Install);
    }

    /**
     * get the offer list of the advertiser, without the install offer
     */
    public @NonNull ArrayList<MetaOffer> getOfferList() {
        return getOfferListExcludeInstall();
    }

    /**
     * Acquire the offer list without install offer
     */
    public @NonNull ArrayList<MetaOffer> getOfferListExcludeInstall() {
        ArrayList<MetaOffer> offers = copyOffers();
        // Removal uses MetaOffer.equals (id). With no install offer this is remove(null), which
        // drops the first null entry if the list holds one.
        offers.remove(getInstallOffer());
        return offers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Requires the exact class, so a subclass instance is never equal.
        if (o == null || MetaAdvertiser.class != o.getClass()) {
            return false;
        }

        MetaAdvertiser other = (MetaAdvertiser) o;

        return advertiserId == other.advertiserId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the same way as Long.hashCode, consistent with equals on
        // advertiserId.
        return (int) (advertiserId ^ (advertiserId >>> 32));
    }

    public interface AppStoreType {
        int GooglePlay = 1;
        int Offline = 2;
    }

    public interface Status {
        String Init = "init";
        String OnGoing = "ongoing";
        String Finished = "finished";
        /**
         * The server could not attribute the activation to this install.
         */
        String ActiveFail = "active_fail";
    }

    public static class Material implements Serializable {
        @SerializedName("id")
        public String materialId;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("video_url")
        public String videoUrl;

        public String getImageUrl() {
            return imageUrl != null ? imageUrl.trim() : "";
        }

        public String getVideoUrl() {
            return videoUrl != null ? videoUrl.trim() : "";
        }

        @NonNull
        @Override
        public String toString() {
            return "Material{" +
                    "mId='" + materialId + '\'' +
                    ", mImageUrl='" + imageUrl + '\'' +
                    ", mVideoUrl='" + videoUrl + '\'' +
                    '}';
        }
    }
}
