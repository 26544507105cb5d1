/*
 * Reads the switch from ConfigStore on every call; only the value 1 shows the guide, so a missing
 * key hides it.
 */
package app.config;

/**
 * Remote switch of the Google Play rating guide on the home screen (config key "gp_rating_guide").
 */
public class RatingConfig {
    private static final RatingConfig INSTANCE = new RatingConfig();

    public static RatingConfig getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowGuide() {
        return ConfigStore.getInstance().getInt("gp_rating_guide") == 1;
    }
}
