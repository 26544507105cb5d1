/*
 * Holds a user's profile answers and serializes them with Gson, using the @SerializedName keys as
 * JSON names. toJson parses that Gson text into an org.json JSONObject and returns an empty object
 * if anything fails, so callers never receive null.
 */
package com.app.meta.sdk.api.user;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class MetaUserInfo {

    @SerializedName("gender")
    public String gender;
    @SerializedName("age_stage")
    public String ageStage;
    @SerializedName("hobby")
    public List<String> hobby;
    @SerializedName("game_duration")
    public String gameDuration;
    /**
     * Serialized under "free_time2", so JSON exchanged with this class must use that key for
     * freeTime.
     */
    @SerializedName("free_time2")
    public String freeTime;
    @SerializedName("iap_habit")
    public String iapHabit;
    @SerializedName("no_iap_reason")
    public String noIapReason;

    /**
     * The round trip goes Gson text, then org.json parse; any Exception or Error is printed and
     * turns into an empty JSONObject.
     */
    public JSONObject toJson() {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(toJsonString());
        } catch (Exception | Error e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject == null ? new JSONObject() : jsonObject;
    }

    public String toJsonString() {
        // Gson omits null fields by default, so an object with only gender set to "m" becomes
        // {"gender":"m"}.
        return new Gson().toJson(this);
    }

    public String getGender() {
        return gender;
    }

    public String getAgeStage() {
        return ageStage;
    }

    /**
     * The stored list itself is returned, so a caller's edits to it change this object.
     */
    public List<String> getHobby() {
        return hobby;
    }

    public String getGameDuration() {
        return gameDuration;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public String getIAPHabit() {
        return iapHabit;
    }

    public String getNoIAPReason() {
        return noIapReason;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAgeStage(String ageStage) {
        this.ageStage = ageStage;
    }

    public void setHobby(List<String> hobby) {
        this.hobby = hobby;
    }

    public void setGameDuration(String gameDuration) {
        this.gameDuration = gameDuration;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public void setIAPHabit(String IAPHabit) {
        this.iapHabit = IAPHabit;
    }

    public void setNoIAPReason(String noIAPReason) {
        this.noIapReason = noIAPReason;
    }

    @Override
    @NonNull
    public String toString() {
        // Debug text only; its labels are not the JSON keys, so toJsonString is the form to parse.
        return "UserTagInfo{" +
                "mGender='" + gender + '\'' +
                ", mAgeStage='" + ageStage + '\'' +
                ", mHobbyList=" + hobby +
                ", mGameDuration='" + gameDuration + '\'' +
                ", mFreeTime='" + freeTime + '\'' +
                ", mIAPHabit='" + iapHabit + '\'' +
                ", mNoIAPReason='" + noIapReason + '\'' +
                '}';
    }
}
