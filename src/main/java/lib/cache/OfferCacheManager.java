/*
 * Process-wide singleton that maps advertiser ids to install times. It loads the map lazily from a
 * JSON string in preferences, adds first-seen times in memory, and writes the whole map back only
 * when save() is called. All three methods synchronize on the instance, so loading, adding and
 * saving never interleave.
 */
package lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContextHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The time each advertiser's app was seen installed, keyed by advertiser id and kept in the app's
 * preferences.
 */
public class OfferCacheManager {
    private static final OfferCacheManager INSTANCE = new OfferCacheManager();
    private static final String FILE = "offer_cache_pref";
    private static final String KEY = "install_times";

    private HashMap<Long, OfferCacheEntry> entries;

    public static OfferCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the application context from AppContextHolder, so no caller needs to pass a Context.
     */
    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public synchronized HashMap<Long, OfferCacheEntry> getEntries() {
        // The map loads once. Later calls return the same live map, so a caller that changes it
        // also changes what save() writes.
        if (entries == null) {
            entries = new HashMap<>();
            try {
                // A missing key parses as an empty object. A bad key or value stops the load at
                // that point and keeps the entries read so far; the map is still cached, so the
                // stored string is not read again.
                JSONObject json = new JSONObject(prefs().getString(KEY, "{}"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSON keys are strings, so ids are stored as decimal text; for example,
                    // {"42": 1000} becomes id 42 with install time 1000.
                    entries.put(Long.parseLong(key), new OfferCacheEntry(json.getLong(key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /** Keeps the first install time seen for the advertiser. */
    public synchronized void putInstallTime(long advertiserId, long installTime) {
        // Zero or negative times are ignored, and an existing entry is never replaced, so repeated
        // calls keep the first time recorded. Calling getEntries() first makes sure the map is
        // loaded before entries is used.
        if (installTime > 0 && !getEntries().containsKey(advertiserId)) {
            entries.put(advertiserId, new OfferCacheEntry(installTime));
        }
    }

    public synchronized void save() {
        JSONObject json = new JSONObject();
        try {
            for (Long id : getEntries().keySet()) {
                json.put(String.valueOf(id), entries.get(id).getInstallTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole map replaces the stored string on each save, and apply() writes it in the
        // background.
        prefs().edit().putString(KEY, json.toString()).apply();
    }

    public static class OfferCacheEntry {
        private final long installTime;

        public OfferCacheEntry(long installTime) {
            this.installTime = installTime;
        }

        public long getInstallTime() {
            return installTime;
        }
    }
}
