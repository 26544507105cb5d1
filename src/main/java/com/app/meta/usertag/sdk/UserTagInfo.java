/*
 * Holds the user's tag answers as a Gson-mapped bean whose JSON keys come from SerializedName
 * rather than from field names, so freeTime maps to free_time2. fromJson builds it from an
 * org.json object through its string form, and toJson turns it back into org.json through
 * toJsonString, so both directions use the same Gson mapping.
 */
package com.app.meta.usertag.sdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

/**
 *  User's tag information
 */
public class UserTagInfo {

    @SerializedName("gender")
    public String gender;
    @SerializedName("age_stage")
    public String ageStage;
    @SerializedName("hobby")
    public List<String> hobby;
    @SerializedName("game_duration")
    public String gameDuration;
    @SerializedName("free_time2")
    public String freeTime;
    @SerializedName("iap_habit")
    public String iapHabit;
    @SerializedName("no_iap_reason")
    public String noIapReason;

    /**
     * A null json throws here; Gson fills only the fields whose keys appear in the input and
     * leaves the rest null.
     */
    public static UserTagInfo fromJson(JSONObject json) {
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), UserTagInfo.class);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAgeStage() {
        return ageStage;
    }

    public void setAgeStage(String ageStage) {
        this.ageStage = ageStage;
    }

    public List<String> getHobby() {
        return hobby;
    }

    public void setHobby(List<String> hobby) {
        this.hobby = hobby;
    }

    public String getGameDuration() {
        return gameDuration;
    }

    public void setGameDuration(String gameDuration) {
        this.gameDuration = gameDuration;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public String getIAPHabit() {
        return iapHabit;
    }

    public void setIAPHabit(String iapHabit) {
        this.iapHabit = iapHabit;
    }

    public String getNoIAPReason() {
        return noIapReason;
    }

    public void setNoIAPReason(String noIapReason) {
        this.noIapReason = noIapReason;
    }

    /**
     * Never returns null: any exception or Error while parsing the Gson output gives an empty
     * object instead.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject(toJsonString());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return json == null ? new JSONObject() : json;
    }

    /**
     * Gson's default settings leave out null fields, so tags that were never set are absent from
     * the output rather than written as null.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Uses m-prefixed labels that differ from the JSON keys, so this text is not the JSON form
        // and cannot be read back by fromJson.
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
