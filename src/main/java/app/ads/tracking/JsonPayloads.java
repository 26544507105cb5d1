/*
 * Builds the JSON used for ad tracking: one event object per call, plus an upload envelope that
 * wraps a single event with device, app and network details. The three event builders share the
 * ad-model fields and the bid flag. buildUploadInfo adds time, ids, screen, OS and locale data
 * around the events array. Every builder catches JSONException and returns null instead of
 * throwing.
 */
package app.ads.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.adid.AdvertisingIdProvider;
import app.network.ConnectionType;
import app.util.AppEnvironment;
import app.util.AppVersion;
import app.util.DeviceIdProvider;
import app.util.DeviceInfo;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ScreenUtils;

import com.nath.ads.NathAds;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPayloads {
    /**
     * Returns the envelope as a string, or null on a JSON error; the events array holds exactly
     * the one object passed in.
     */
    public static String buildUploadInfo(Context context, JSONObject eventJson) {
        try {
            JSONObject root = new JSONObject();
            root.put("ts", System.currentTimeMillis());
            // This is the raw time zone offset in minutes, without daylight saving; for UTC+8 the
            // raw offset is 28,800,000 ms, which gives 480.
            root.put("zo", TimeZone.getDefault().getRawOffset() / 60000);

            // When no launch time is stored yet (the read returns 0), the current time is saved,
            // so later uploads report that same first-launch value.
            long launchTime = PrefsStore.getInstance().getLong(context, "nath_launch", "launch_time");
            if (launchTime == 0) {
                launchTime = System.currentTimeMillis();
                PrefsStore.getInstance().putLong(context, "nath_launch", "launch_time", launchTime);
            }

            root.put("flt", launchTime);
            // uid and gaid are read from their providers on each call, while oaid, imei and
            // carrier are always sent as empty strings.
            root.put("uid", DeviceIdProvider.getDeviceId(context));
            root.put("gaid", AdvertisingIdProvider.getAdvertisingId(context));
            root.put("oaid", "");
            root.put("aid", DeviceInfo.getAndroidId(context));
            root.put("imei", "");
            root.put("lang", DeviceInfo.getLanguage());

            // jb is 1 when the device looks rooted or is an emulator, and 0 otherwise.
            int jailbreakFlag = (DeviceInfo.isRooted() || DeviceInfo.isEmulator()) ? 1 : 0;
            root.put("jb", jailbreakFlag);

            root.put("bundle", context.getPackageName());

            // The app id set on NathAds wins; an empty one falls back to the value kept in the
            // nath_appid_info preferences.
            String appId = NathAds.getAppId();
            if (TextUtils.isEmpty(appId)) {
                appId = PrefsStore.getInstance().getString(context, "nath_appid_info", "appid");
            }
            root.put("appid", appId);
            root.put("make", Build.BRAND);
            root.put("brand", Build.BRAND);
            root.put("model", Build.MODEL);
            root.put("ha", AppEnvironment.isHarmonyOs(context));

            // Below API 21 the legacy CPU_ABI is used; from API 21 on, the first supported ABI is
            // used, and cpu is left out when that list is empty.
            if (Build.VERSION.SDK_INT < 21) {
                root.put("cpu", Build.CPU_ABI);
            } else if (Build.SUPPORTED_ABIS.length > 0) {
                root.put("cpu", Build.SUPPORTED_ABIS[0]);
            }

            root.put("dpi", ScreenUtils.getDpi(context));
            root.put("os", 2);
            root.put("os_ver", Build.VERSION.RELEASE);
            root.put("build", Build.DISPLAY);
            root.put("app_ver", AppVersion.getVersionName(context));
            root.put("sdk_ver", 121);
            root.put("width", ScreenUtils.getWidth(context));
            root.put("height", ScreenUtils.getHeight(context));
            root.put("contype", ConnectionType.getConnectionType(context));
            root.put("carrier", "");
            root.put("geo", Locale.getDefault().getCountry());

            JSONArray events = new JSONArray();
            events.put(eventJson);
            root.put("events", events);

            String finalJson = root.toString();
            Logger.log("UploadInfoGeneratorV3", "the v3 json is " + finalJson);
            return finalJson;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Writes the same fields as buildEventJson plus duration, which is written even when it is
     * zero.
     */
    public static JSONObject buildTimedEventJson(Context context, int type, String message, long duration, com.nath.ads.d.b.a.a adLogModel) {
        JSONObject event = new JSONObject();
        try {
            event.put("ts", System.currentTimeMillis());
            event.put("eid", type);

            if (!TextUtils.isEmpty(message)) {
                event.put("msg", message);
            }

            // bid records whether an ad model was given: 1 with a model, even if all its fields
            // are empty, and 0 for null. Each model field is added only when non-empty, and n
            // fills both adid and medid.
            if (adLogModel != null) {
                if (!TextUtils.isEmpty(adLogModel.n)) {
                    event.put("adid", adLogModel.n);
                    event.put("medid", adLogModel.n);
                }
                if (!TextUtils.isEmpty(adLogModel.a)) {
                    event.put("crid", adLogModel.a);
                }
                if (!TextUtils.isEmpty(adLogModel.o)) {
                    event.put("seat", adLogModel.o);
                }
                if (!TextUtils.isEmpty(adLogModel.s)) {
                    event.putOpt("tplid", adLogModel.s);
                }
                if (!TextUtils.isEmpty(adLogModel.t)) {
                    event.putOpt("rdrver", adLogModel.t);
                }
                event.put("bid", 1);
            } else {
                event.put("bid", 0);
            }

            event.put("duration", duration);
            // This is the event-level SDK version string, kept apart from the numeric sdk_ver in
            // the upload envelope.
            event.put("msdkv", "1.12.1");
            event.put("ot", DeviceInfo.getOperator(context));
            return event;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a plain event with ts, eid, an optional msg, the ad-model fields, the SDK version and
     * the operator; returns null on a JSON error.
     */
    public static JSONObject buildEventJson(Context context, int type, String message, com.nath.ads.d.b.a.a adLogModel) {
        JSONObject event = new JSONObject();
        try {
            event.put("ts", System.currentTimeMillis());
            event.put("eid", type);
            if (!TextUtils.isEmpty(message)) {
                event.put("msg", message);
            }
            if (adLogModel != null) {
                if (!TextUtils.isEmpty(adLogModel.n)) {
                    event.put("adid", adLogModel.n);
                    event.put("medid", adLogModel.n);
                }
                if (!TextUtils.isEmpty(adLogModel.a)) {
                    event.put("crid", adLogModel.a);
                }
                if (!TextUtils.isEmpty(adLogModel.o)) {
                    event.put("seat", adLogModel.o);
                }
                if (!TextUtils.isEmpty(adLogModel.s)) {
                    event.putOpt("tplid", adLogModel.s);
                }
                if (!TextUtils.isEmpty(adLogModel.t)) {
                    event.putOpt("rdrver", adLogModel.t);
                }
                event.put("bid", 1);
            } else {
                event.put("bid", 0);
            }
            event.put("msdkv", "1.12.1");
            event.put("ot", DeviceInfo.getOperator(context));
            return event;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies every entry of properties first, so the later writes of ts, adid, medid, crid, seat,
     * bid, msdkv and ot overwrite any keys of the same name. Unlike the other builders, it adds no
     * eid, msg, tplid or rdrver of its own.
     */
    public static JSONObject buildCustomEventJson(Context context, Map<String, Object> properties, com.nath.ads.d.b.a.a adLogModel) {
        JSONObject event = new JSONObject();
        try {
            for (String key : properties.keySet()) {
                event.put(key, properties.get(key));
            }
            event.put("ts", System.currentTimeMillis());
            if (adLogModel != null) {
                if (!TextUtils.isEmpty(adLogModel.n)) {
                    event.put("adid", adLogModel.n);
                    event.put("medid", adLogModel.n);
                }
                if (!TextUtils.isEmpty(adLogModel.a)) {
                    event.put("crid", adLogModel.a);
                }
                if (!TextUtils.isEmpty(adLogModel.o)) {
                    event.put("seat", adLogModel.o);
                }
                event.put("bid", 1);
            } else {
                event.put("bid", 0);
            }
            event.put("msdkv", "1.12.1");
            event.put("ot", DeviceInfo.getOperator(context));
            return event;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
