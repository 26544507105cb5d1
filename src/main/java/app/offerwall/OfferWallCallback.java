/*
 * A generic two-way result; on failure the code and message come straight from the SDK.
 */
package app.offerwall;

/**
 * Result of an offer-wall request made through OfferWallRepository.
 */
public interface OfferWallCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
