/*
 * Static helpers that read device details. They turn a packed 32-bit IPv4 value into dotted text,
 * find the locale of the default keyboard, and list the audio input or output devices as JSON
 * arrays. The methods share no state and can be called in any order. Each Android-facing method
 * catches Exception and Error itself, prints the stack trace, and returns an empty string or null
 * instead of throwing.
 */
package app.device.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class DeviceInfoUtils {

    public static String intToIpAddress(long ip) {
        StringBuilder sb = new StringBuilder();
        sb.append(ip & 0xFF);
        sb.append(".");
        sb.append((ip >> 8) & 0xFF);
        sb.append(".");
        sb.append((ip >> 16) & 0xFF);
        sb.append(".");
        sb.append((ip >> 24) & 0xFF);
        return sb.toString();
    }
    
    /**
     * Returns the locale of the first subtype of the first enabled input method whose package
     * matches the package in the DEFAULT_INPUT_METHOD setting. Returns "" if that setting is
     * empty, nothing matches, no match has subtypes, or any call throws.
     */
    public static String getInputMethodLocale(Context context) {
        try {
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(defaultInputMethod)) {
                // The setting holds a component name of the form "package/class", so only the text
                // before the first slash is compared; a value without a slash is used whole.
                String packageName = defaultInputMethod.split("/")[0];
                InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                List<InputMethodInfo> enabledInputMethods = imManager.getEnabledInputMethodList();
                for (InputMethodInfo input : enabledInputMethods) {
                    if (input.getPackageName().equals(packageName)) {
                        int subtypeCount = input.getSubtypeCount();
                        // A matching input method with no subtypes is skipped, and the loop goes
                        // on to any later entries.
                        if (subtypeCount > 0) {
                            if (subtypeCount > 0) {
                                return input.getSubtypeAt(0).getLocale();
                            }
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Every no-match or failure path ends here.
        return "";
    }

    /**
     * Builds one JSON object per audio input device, holding its product name and type. Returns
     * null when the API level is below 23, when there are no devices, or when the outer block
     * throws.
     */
    public static JSONArray getAudioInputDevices(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // AudioManager.getDevices exists only from API 23, so older devices get null before
            // the call is made.
            if (Build.VERSION.SDK_INT < 23) {
                return null;
            }
            AudioDeviceInfo[] deviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            // An empty device list gives null rather than an empty array, so callers must handle
            // null.
            if (deviceInfos.length > 0){
                JSONArray deviceData = new JSONArray();
                for (AudioDeviceInfo deviceInfo:deviceInfos){
                    // A failing entry is only logged, so the other devices are still returned.
                    try {
                        JSONObject deviceJson = new JSONObject();
                        deviceJson.putOpt("audio_name", deviceInfo.getProductName());//设备名称
                        // putOpt omits a key whose value is null, so an entry can lack audio_name;
                        // audio_type is an AudioDeviceInfo TYPE_ constant.
                        deviceJson.putOpt("audio_type", deviceInfo.getType());;
                        deviceData.put(deviceJson);
                    }catch (Exception | Error e){
                        e.printStackTrace();
                    }
                }
                return deviceData;
            }
        }catch (Exception | Error e){
            e.printStackTrace();
        }
       return null;
    }

    /**
     * The output counterpart of getAudioInputDevices, with the same JSON shape and the same null
     * rules; only the GET_DEVICES_OUTPUTS flag differs.
     */
    public static JSONArray getAudioOutputDevices(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT < 23) {
                return null;
            }
            AudioDeviceInfo[] deviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (deviceInfos.length > 0) {
                JSONArray deviceData = new JSONArray();
                for (AudioDeviceInfo deviceInfo : deviceInfos) {
                    try {
                        JSONObject deviceJson = new JSONObject();
                        deviceJson.putOpt("audio_name", deviceInfo.getProductName());//设备名称
                        deviceJson.putOpt("audio_type", deviceInfo.getType());
                        deviceData.put(deviceJson);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
                return deviceData;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }
}
