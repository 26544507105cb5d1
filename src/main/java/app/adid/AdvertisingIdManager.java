/*
 * Caches the advertising id in a static field, fetched either on a background executor or on the
 * calling thread, and reports the EMPTY_AD_ID marker stored after a failed fetch as an empty
 * string.
 */
package app.adid;

import android.content.Context;
import android.text.TextUtils;

import app.executor.ExecutorProvider;

public class AdvertisingIdManager {

	private static final String EMPTY_AD_ID = "00000000-0000-0000-0000-000000000000";
	public static String cachedAdId;

	public static String getCachedAdId() {
		return EMPTY_AD_ID.equals(cachedAdId) ? "" : cachedAdId;
	}

	public static void prefetchAdId(final Context context) {
		ExecutorProvider.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				resolveAdId(context);
			}
		});
	}

	public static String resolveAdId(Context context) {
		if (context == null) {
			return !EMPTY_AD_ID.equals(cachedAdId) ? cachedAdId : "";
		}
		// A fetch happens only while the cache is empty; after a failure EMPTY_AD_ID is stored, so
		// later calls return "" without retrying, although this first call returns the marker
		// itself.
		if (TextUtils.isEmpty(cachedAdId)) {
			try {
				cachedAdId = AdvertisingIdClient.fetchAdInfo(context).getAdId();
			} catch (Exception | Error e) {
				cachedAdId = EMPTY_AD_ID;
			}
			return cachedAdId;
		}
		return !EMPTY_AD_ID.equals(cachedAdId) ? cachedAdId : "";
	}
}
