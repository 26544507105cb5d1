/*
 * Receives the advertiser or discover item that the adapter reports as tapped.
 */
package app.offerwall.ongoing;

public interface AdvertiserClickListener {
    void onItemClick(Object item);
}
