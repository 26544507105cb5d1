/*
 * Process-wide static slot for the advertising id, filled by AdvertisingIdFetcher.
 */
package app.advertising;

public class AdvertisingIdHolder {
    public static String advertisingId;

    public AdvertisingIdHolder() {

    }
}
