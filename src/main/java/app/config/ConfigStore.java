/*
 * Loads the bundled JSON config from the assets on first access and keeps it in memory. getString
 * and getInt read single keys, and the block getters return a whole block as JSON text for the
 * caller to parse. All reads go through config(), which needs the application context that
 * AppContextHolder.init stores.
 */
package app.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.core.AppContextHolder;
import app.util.Logger;

/**
 * The app's config (also called RemoteConfig): values by key from assets/default_config.json,
 * read once. A config block (habit, offerwall, invite, scene, tele, aegis) is handed out as JSON
 * text; a missing key gives "" or 0.
 */
public class ConfigStore {
    private static final String FILE = "default_config.json";
    private static ConfigStore instance;
    private JSONObject config;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Before the context is set, an empty object is returned without being kept, so a later call
     * still loads the file; a read or parse failure is logged and kept as empty, so it is not
     * retried.
     */
    private synchronized JSONObject config() {
        if (config == null) {
            Context context = AppContextHolder.getAppContext();
            if (context == null) {
                return new JSONObject();
            }
            try (InputStream in = context.getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                Logger.e("ConfigStore", "cannot read " + FILE + ": " + e);
                config = new JSONObject();
            }
        }
        return config;
    }

    /** The value as text (a JSON object or array as its JSON text), "" when absent. */
    public String getString(String key) {
        // opt gives null only for a missing key; a JSON null comes back as JSONObject.NULL, whose
        // text is "null".
        Object value = config().opt(key);
        return value == null ? "" : value.toString();
    }

    public int getInt(String key) {
        // Gives 0 when the key is missing or its value cannot be read as a number.
        return config().optInt(key, 0);
    }

    public String getHabitConfigs() {
        return getString("habit_configs");
    }

    public String getOfferwallConfig() {
        return getString("offerwall_config");
    }

    public String getInviteConfig() {
        return getString("invite_config");
    }

    public String getSceneConfig() {
        return getString("scene_config");
    }

    public String getTeleConfig() {
        return getString("tele_config");
    }

    public String getAegisConfig() {
        return getString("aegis_config");
    }
}
