/*
 * Parses a JSON array of scene notification settings into a list and looks entries up by scene
 * key. The constructor starts an empty list and fills it through loadNotifications, which maps
 * each array element with Gson; findBySceneKey then scans that list.
 */
package com.pritedor.step.money.water.sweat.now.tracker.notification.scene;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneNotification {
    public List<Notification> notifications;

    public static class Notification implements Serializable {
        @SerializedName("scene_key")
        public String mScene;
        @SerializedName(value = "title")
        public String mDesc;
        @SerializedName(value = "img")
        public String mImgUrl;
        @SerializedName(value = "status")
        public int mStatus;
        @SerializedName(value = "internal")
        public long mInterval; // 次间隔
        @SerializedName(value = "max")
        public int mMaxTimes; // 通知次数

        public Object mExtra;
    }

    public SceneNotification(String json) {
        notifications = new ArrayList<>();
        loadNotifications(json);
    }

    /**
     * Linear scan that returns the first entry whose scene_key equals sceneKey, or null when the
     * list is empty or nothing matches; with duplicate keys, later entries are never returned.
     */
    public Notification findBySceneKey(String sceneKey) {
        if (notifications != null && !notifications.isEmpty()) {
            for (Notification notification : notifications) {
                if (notification.mScene.equals(sceneKey)) {
                    return notification;
                }
            }
        }
        return null;
    }

    /**
     * Appends rather than replaces, so a second call with the same JSON duplicates every entry;
     * empty or null input adds nothing.
     */
    public final void loadNotifications(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() > 0) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        // A non-object element makes this cast throw; the catch below then ends
                        // the loop, and entries added before it are kept.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Notification notification = new Gson().fromJson(
                                jsonObject.toString(), Notification.class);
                        if (notification != null) {
                            notifications.add(notification);
                        }
                    }
                }

            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "SceneNotification{" +
                "mNotificationList=" + notifications +
                '}';
    }
}
