/*
 * Immutable holder for one advertising id string, set once in the constructor.
 */
package app.advertising;

/**
 * Advertising info.
 */
public final class AdInfo {
  public final String advertisingId;

  public AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
    this.advertisingId = advertisingId;
  }
}
