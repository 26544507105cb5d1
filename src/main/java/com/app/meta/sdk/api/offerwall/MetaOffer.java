/*
 * Holds one reward step of an advertiser, filled by Gson from server JSON keys. Local progress
 * fields (start, spare, play and current time, active flag) sit alongside under "meta_sdk_" keys
 * and change only through setters. Getters give empty defaults for material, condition and custom
 * config, and category and status are plain strings compared against the nested constant sets.
 * Equality and hashing use only the offer id, which is how MetaAdvertiser's indexOf, remove and
 * equals lookups match offers.
 */
package com.app.meta.sdk.api.offerwall;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import base.util.ListUtils;
import base.core.TimeProvider;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MetaOffer implements Serializable {
    @SerializedName("id")
    public long offerId;
    @SerializedName("category")
    public String category;
    @SerializedName("tag")
    public String tag;
    @SerializedName("material")
    public Material material;
    @SerializedName("name")
    public String name;
    /**
     * Stored as a float but read as an int by getAssetAmount, which drops any fraction.
     */
    @SerializedName("asset_amount")
    public float assetAmount;
    @SerializedName("condition")
    public Condition condition;
    @SerializedName("status")
    public String status;
    @SerializedName("is_unlock")
    public boolean unLock;
    @SerializedName("unlock_type")
    public int unLockType;
    @SerializedName("unlock_time_ms")
    public long unLockTime;
    @SerializedName("expire_time_ms")
    public long expireTime;
    @SerializedName("complete_timestamp_ms")
    public long completeTime;
    @SerializedName("asset_timestamp_ms")
    public long assetTime;
    @SerializedName("advertiser")
    public MetaAdvertiser advertiser;
    /**
     * Kept as a raw JSON string and parsed again on every getCustomConfig call.
     */
    @SerializedName("custom_config")
    public String customConfig;
    @SerializedName("tracking_url_click")
    public ArrayList<String> clickTrackingUrlList;
    @SerializedName("click_url")
    public String clickUrl;

    /**
     * This field and the four below are not sent by the server as offer data; they are progress
     * state set through the setters further down.
     */
    @SerializedName("meta_sdk_start_time")
    public long startTime;
    @SerializedName("meta_sdk_spare_time")
    public long spareTime;
    @SerializedName("meta_sdk_play_duration")
    public long playDuration;
    @SerializedName("meta_sdk_current_time")
    public long currentTime;
    @SerializedName("meta_sdk_is_active")
    public boolean active;


    public long getId() {
        return offerId;
    }

    public String getCategory() {
        return category;
    }

    public MetaAdvertiser getAdvertiser() {
        return advertiser;
    }

    /**
     * the text of the offer
     */
    public @NonNull Material getMaterial() {
        // A null material gives a fresh empty Material on each call, so changes to it are not kept
        // on the offer.
        return material == null ? new Material() : material;
    }

    public @NonNull Condition getCondition() {
        return condition == null ? new Condition() : condition;
    }

    public String getName()  {
        return name;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * return the asset amount of the offer
     */
    public int getAssetAmount() {
        // The cast truncates toward zero, e.g. 12.9 becomes 12 and -0.5 becomes 0; MetaAdvertiser
        // sums these truncated values for its asset totals.
        return (int)assetAmount;
    }

    public void setAssetAmount(int assetAmount) {
        // The int is widened to float, so values above 16777216 can be rounded, e.g. 16777217 is
        // stored as 16777216.
        this.assetAmount = assetAmount;
    }

    public String getAssetAmountString() {
        // Groups digits by the device locale, e.g. 12345 gives "12,345" under a US locale.
        return NumberFormat.getInstance(Locale.getDefault()).format(getAssetAmount());

    }

    /**
     * asset timestamp in milliseconds
     */
    public long getAssetTime() {
        return assetTime;
    }

    /**
     * completion timestamp in milliseconds
     */
    public long getCompleteTime() {
        return completeTime;
    }

    public int getUnLockType() {
        return unLockType;
    }

    public String getUnLockTypeString() {
        // Stays "No" for 0 or any value other than the two UnLockType constants, since the default
        // branch changes nothing.
        String unLockType = "No";
        switch (this.unLockType) {
            case UnLockType.Wait_Other_Offer_Finish:
                unLockType = "Wait Other Offer Finish";
                break;
            case UnLockType.Wait_Retention_Time:
                unLockType = "Wait Retention Time";
                break;
            default:
        }
        return unLockType;
    }

    public long getUnLockTime() {
        return unLockTime;
    }

    public boolean isUnLock() {
        return unLock;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFinishedStatus() {
        return Status.Finished.equals(status);
    }

    public boolean isInitStatus() {
        return Status.Init.equals(status);
    }

    public boolean isOnGoingStatus() {
        return Status.OnGoing.equals(status);
    }

    public boolean isRewardingStatus() {
        return Status.Rewarding.equals(status);
    }

    public boolean isExpire() {
        // An expire time of zero or less means the offer never expires; otherwise it counts as
        // expired from the exact millisecond equal to expireTime.
        return getExpireTime() > 0 && TimeProvider.getInstance().getCurrentTime() >= getExpireTime();
    }

    public @NonNull CustomConfig getCustomConfig() {
        CustomConfig customConfig = null;
        // A null or empty string skips parsing, and malformed JSON is caught, so neither case
        // throws.
        if (!TextUtils.isEmpty(this.customConfig)) {
            try {
                Gson gson = new Gson();
                customConfig = gson.fromJson(this.customConfig, CustomConfig.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        // Any missing or unparseable config yields retention day 0, which
        // MetaAdvertiser.getNonRetentionDurationOffer treats as a zero-retention duration offer.
        return customConfig == null ? new CustomConfig() : customConfig;
    }

    public ArrayList<String> getClickTrackingUrlList() {
        return ListUtils.copy(clickTrackingUrlList);
    }

    public String getClickUrl() {
        // Null gives "" so MetaAdvertiser.getClickUrl's TextUtils.isEmpty check skips this offer
        // when picking the first click URL.
        return clickUrl != null ? clickUrl.trim() : "";
    }
    /**
     * whether or not the offer category is install
     */
    public boolean isInstallCategory() {
        // Calling equals on the constant makes a null category return false instead of throwing.
        return Category.Install.equals(category);
    }

    /**
     * whether or not the offer category is duration
     */
    public boolean isDurationCategory() {
        return Category.Duration.equals(category);
    }

    /**
     * whether or not the offer category is activation
     */
    public boolean isActivationCategory() {
        return Category.Activation.equals(category);
    }

    @Deprecated
    public boolean isUseTimeCategory() {
        // Same check as isDurationCategory.
        return Category.Duration.equals(category);
    }

    @Deprecated
    public boolean isActiveCategory() {
        // Same check as isActivationCategory.
        return Category.Activation.equals(category);
    }

    public String getTag() {
        return tag;
    }


    /**
     * the start time of the offer
     */
    public long getStartTime() {
        return startTime;
    }
    /**
     * the spare time of the offer
     */
    public long getSpareTime() {
        return spareTime;
    }
    /**
     * the play duration of the offer
     */
    public long getPlayDuration() {
        return playDuration;
    }
    /**
     * the current time of the offer
     */
    public long getCurrentTime() {
        // A positive value makes an init-status duration offer count as started in
        // MetaAdvertiser.hasStarted.
        return currentTime;
    }
    public void setCurrentTime(long currentTime){
        this.currentTime = currentTime;
    }
    public void setSpareTime(long spareTime) {
        this.spareTime = spareTime;
    }
    /**
     * Set up the start time
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    /**
     * the status of the offer at the moment, active or not
     */
    public boolean isActive() {
        // Read by MetaAdvertiser.getActiveOffer and its category searches to choose the offer to
        // start.
        return active;
    }
    public void setIsActive(boolean active) {
        this.active = active;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    /**
     * sets the status to finished, or back to init
     */
    public void setFinished(boolean finished) {
        // Passing false resets to Init even when the offer was OnGoing or Rewarding.
        status = finished ? Status.Finished : Status.Init;
    }

    @NonNull
    @Override
    public String toString() {
        // Material has no toString of its own, so it prints as the default object string, while
        // Condition uses its own.
        return "MetaOffer{" +
                "mId=" + offerId +
                ", mCategory='" + category + '\'' +
                ", mTag='" + tag + '\'' +
                ", mMaterial=" + material +
                ", mName='" + name + '\'' +
                ", mAssetAmount=" + assetAmount +
                ", mCondition=" + condition +
                ", mStatus='" + status + '\'' +
                ", mIsUnLock=" + unLock +
                ", mUnLockType=" + unLockType +
                ", mUnLockTime=" + unLockTime +
                ", mExpireTime=" + expireTime +
                ", mCompleteTime=" + completeTime +
                ", mAssetTime=" + assetTime +
                ", mAdvertiser=" + advertiser +
                ", mCustomConfig='" + customConfig + '\'' +
                ", mStartTime=" + startTime +
                ", mSpareTime=" + spareTime +
                ", mPlayDuration=" + playDuration +
                ", mCurrentTime=" + currentTime +
                ", mIsActive=" + active +
                '}';
    }

    /**
     * MetaAdvertiser's first and last category searches test String.contains on a comma-joined
     * list, e.g. "use_time,activate", so one search can match both duration and activation offers.
     */
    public interface Category {
        String Install = "install";
        String Duration = "use_time";
        String Activation = "activate";
    }

    public interface Status {
        String Init = "init";
        String OnGoing = "ongoing";
        /**
         * MetaAdvertiser.getRewardingOffer searches for this value, which MetaAdvertiser.Status
         * does not define.
         */
        String Rewarding = "rewarding";
        String Finished = "finished";
    }

    public interface UnLockType {
        int Wait_Other_Offer_Finish = 1;
        int Wait_Retention_Time = 2;
    }

    public static class Condition implements Serializable {
        /**
         * Read from the "duration_ms" key, so the value is in milliseconds.
         */
        @SerializedName("duration_ms")
        public long duration;

        public long getDuration() {
            return this.duration;
        }

        @Override
        public @NonNull String toString() {
            return "Condition{" +
                    "mDuration=" + duration +
                    '}';
        }
    }

    public static class CustomConfig implements Serializable {
        @SerializedName("retentionTime")
        public int retentionTime;

        public CustomConfig() {
        }

        public int getRetentionDay() {
            // Returns the "retentionTime" JSON value unchanged; 0 is also what an absent key or a
            // default instance gives.
            return retentionTime;
        }

        @Override
        public @NonNull String toString() {
            return "CustomConfig{" +
                    "mRetentionTime=" + retentionTime +
                    '}';
        }
    }

    public static class Material implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("text")
        public String text;

        public String getId() {
            return id;
        }

        public @NonNull String getText() {
            return text == null ? "" : text;
        }

        public @NonNull String getTitle() {
            return title == null ? "" : title;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact class check means an instance of a subclass never equals a MetaOffer.
        if (o == null || MetaOffer.class != o.getClass()) {
            return false;
        }

        MetaOffer other = (MetaOffer) o;

        // Only the id is compared, so two offers from different payloads with the same id are
        // equal even if their status or progress differ.
        return offerId == other.offerId;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id, matching Long.hashCode and agreeing with
        // equals.
        return (int) (offerId ^ (offerId >>> 32));
    }
}
