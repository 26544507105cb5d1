/*
 * Keeps four paged advertiser lists for an offer wall: init, ongoing, mixed and finished. Each
 * list has its own offset, synchronized list and LiveData. Load methods reset a list and request
 * from offset 0, while the More variants request from the current offset. Each success goes
 * through an append method that advances the offset by the page count, adds the page's advertisers
 * and posts the whole list. Init and ongoing requests go to MetaOfferWallManager and are tracked
 * through OfferWallTracker, while mixed and finished go to OfferWallRepository. Ongoing loading
 * chains pages until the reported total is reached, then updateStats derives a LimitConfig from
 * the loaded ongoing advertisers.
 */
package app.offerwall;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.Logger;
import app.offerwall.OfferWallCallback;
import app.offerwall.OfferWallRepository;
import app.stats.StatsReporter;
import app.offerwall.track.OfferWallTracker;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfferWallViewModel extends ViewModel {

	/**
	 * ongoingLoading blocks overlapping ongoing requests; both callbacks clear it, so a failed
	 * request does not lock out later loads.
	 */
	public int ongoingOffset = 0;
	public boolean ongoingLoading;
	/**
	 * Each post hands observers this same synchronized instance rather than a copy, so later
	 * clears and appends change the list they already hold.
	 */
	public List<MetaAdvertiser> ongoingAdvertisers = Collections.synchronizedList(new ArrayList<MetaAdvertiser>());
	public MutableLiveData<List<MetaAdvertiser>> ongoingLiveData = new MutableLiveData<>();

	public int initOffset = 0;
	public List<MetaAdvertiser> initAdvertisers = Collections.synchronizedList(new ArrayList<MetaAdvertiser>());
	public MutableLiveData<List<MetaAdvertiser>> initLiveData = new MutableLiveData<>();

	public int mixedOffset = 0;
	public List<MetaAdvertiser> mixedAdvertisers = Collections.synchronizedList(new ArrayList<MetaAdvertiser>());
	public MutableLiveData<List<MetaAdvertiser>> mixedLiveData = new MutableLiveData<>();

	private MutableLiveData<String> finishedLiveData = new MutableLiveData<>();
	public int finishedOffset = 0;
	public List<MetaAdvertiser> finishedAdvertisers = Collections.synchronizedList(new ArrayList<MetaAdvertiser>());
	public MutableLiveData<List<MetaAdvertiser>> finishedData = new MutableLiveData<>();


	/**
	 * Posted only by updateStats, and only when at least one ongoing advertiser is loaded.
	 */
	public MutableLiveData<LimitConfig> statsLiveData = new MutableLiveData<>();

	public LiveData<List<MetaAdvertiser>> getInitLiveData() {
		return initLiveData;
	}

	public LiveData<List<MetaAdvertiser>> getMixedLiveData() {
		return mixedLiveData;
	}

	public LiveData<List<MetaAdvertiser>> getFinishedLiveData() {
		return finishedData;
	}

	public LiveData<List<MetaAdvertiser>> getOngoingLiveData() {
		return ongoingLiveData;
	}

	@Override
	public void onCleared() {
		super.onCleared();
	}

	public LiveData<LimitConfig> getStatsLiveData() {
		return statsLiveData;
	}

	/**
	 * 重新加载
	 */
	public void loadInit(Context context) {
		// Unlike loadMixed and loadFinished, the cleared list is not posted here, so observers
		// hear of the clear only when a callback posts.
		initOffset = 0;
		initAdvertisers.clear();
		OfferWallTracker.trackRequest(context, "init");
		// Pages of 20 under the "init" tag; both callbacks post the list, so a failure still
		// notifies observers with whatever is loaded, which is nothing right after the clear.
		MetaOfferWallManager.getInstance().requestOfferWall(context, "init", initOffset, 20,
				new MetaOfferWallManager.RequestOfferWallListener() {
					@Override
					public void onFail(int code, String message) {
						Logger.log("OfferWallViewModel", "requestOfferWall error code : " + code + " , message " + message);
						initLiveData.postValue(initAdvertisers);
						OfferWallTracker.trackRequestFail(context, code, message, "init");
					}

					@Override
					public void onSuccess(MetaOfferWall metaOfferWall) {
						appendInit(metaOfferWall, initAdvertisers, initLiveData);
						OfferWallTracker.trackRequestSuccess(context, metaOfferWall.getCount(), "init");
					}
				});
	}

	/**
	 * Restarts mixed paging from 0. The empty list is posted first so
	 * observers clear before the reply, and the reply replaces whatever an overlapping load left.
	 */
	public void loadMixed(Context context) {
		mixedOffset = 0;
		mixedAdvertisers.clear();
		mixedLiveData.postValue(mixedAdvertisers);

		OfferWallRepository.getInstance().requestOfferWall(context, "init,ongoing,finished", mixedOffset, 20, new OfferWallCallback<MetaOfferWall>() {
			@Override
			public void onSuccess(MetaOfferWall metaOfferWall) {
				mixedOffset = 0;
				mixedAdvertisers.clear();
				appendMixed(metaOfferWall, mixedAdvertisers, mixedLiveData);
			}

			@Override
			public void onFailed(int code, String message) {
				Logger.log("OfferWallViewModel", "requestOfferWallMore error code : " + code + " , message " + message);
			}
		});
	}

	/**
	 * Repeats the mixed request at the current offset without clearing, so a failed page can be
	 * retried. Unlike loadMixed, failure re-posts the list.
	 */
	public void loadMixedMore(Context context) {
		OfferWallRepository.getInstance().requestOfferWall(context, "init,ongoing,finished", mixedOffset, 20, new OfferWallCallback<MetaOfferWall>() {
			@Override
			public void onSuccess(MetaOfferWall metaOfferWall) {
				appendMixed(metaOfferWall, mixedAdvertisers, mixedLiveData);
			}

			@Override
			public void onFailed(int code, String message) {
				Logger.log("OfferWallViewModel", "requestOfferWallMore error code : " + code + " , message " + message);
				mixedLiveData.postValue(mixedAdvertisers);
			}
		});
	}

	/**
	 * Same reset as loadMixed but with pages of 10 under "finished"; a failure posts nothing more,
	 * so observers keep the empty list posted above.
	 */
	public void loadFinished(Context context) {
		finishedOffset = 0;
		finishedAdvertisers.clear();
		finishedData.postValue(finishedAdvertisers);
		OfferWallRepository.getInstance().requestOfferWall(context, "finished", finishedOffset, 10, new OfferWallCallback<MetaOfferWall>() {
			@Override
			public void onSuccess(MetaOfferWall metaOfferWall) {
				appendFinished(metaOfferWall, finishedAdvertisers, finishedData);
			}

			@Override
			public void onFailed(int code, String message) {
				Logger.log("OfferWallViewModel", "requestOfferWallMore error code : " + code + " , message " + message);
			}
		});
	}

	/**
	 * Requests the next 10 from finishedOffset; a failure re-posts the unchanged list.
	 */
	public void loadFinishedMore(Context context) {
		OfferWallRepository.getInstance().requestOfferWall(context, "finished", finishedOffset, 10, new OfferWallCallback<MetaOfferWall>() {
			@Override
			public void onSuccess(MetaOfferWall metaOfferWall) {
				appendFinished(metaOfferWall, finishedAdvertisers, finishedData);
			}

			@Override
			public void onFailed(int code, String message) {
				Logger.log("OfferWallViewModel", "requestOfferWallMore error code : " + code + " , message " + message);
				finishedData.postValue(finishedAdvertisers);
			}
		});
	}

	/**
	 * Continues init paging from initOffset, which appendInit advanced by the previous page's
	 * count; the list is not cleared.
	 */
	public void loadInitMore(Context context) {
		OfferWallTracker.trackRequest(context, "init");
		MetaOfferWallManager.getInstance().requestOfferWall(context, "init", initOffset, 20, new MetaOfferWallManager.RequestOfferWallListener() {
					@Override
					public void onFail(int code, String message) {
						Logger.log("OfferWallViewModel", "requestOfferWallMore error code : " + code + " , message " + message);
						initLiveData.postValue(initAdvertisers);
						OfferWallTracker.trackRequestFail(context, code, message, "init");
					}

					@Override
					public void onSuccess(MetaOfferWall metaOfferWall) {
						appendInit(metaOfferWall, initAdvertisers, initLiveData);
						OfferWallTracker.trackRequestSuccess(context, metaOfferWall.getCount(), "init");
					}
				});
	}

	/**
	 * Returns at once while another ongoing request is in flight, so loadOngoing and this method
	 * never run requests side by side.
	 */
	public void loadOngoingMore(Context context) {
		if (ongoingLoading) {
			return;
		}
		ongoingLoading = true;
		OfferWallTracker.trackRequest(context, "ongoing");
		MetaOfferWallManager.getInstance().requestOfferWall(context, "ongoing", ongoingOffset, 50,
				new MetaOfferWallManager.RequestOfferWallListener() {
					@Override
					public void onFail(int code, String message) {
						Logger.log("OfferWallViewModel", "requestOfferWallMoreOnGoing error code : " + code + " , message " + message);
						ongoingLiveData.postValue(ongoingAdvertisers);
						OfferWallTracker.trackRequestFail(context, code, message, "ongoing");
						ongoingLoading = false;
					}

					@Override
					public void onSuccess(MetaOfferWall metaOfferWall) {
						appendOngoing(metaOfferWall, ongoingAdvertisers, ongoingLiveData);
						// Cleared before the chained call below; otherwise loadOngoingMore's guard
						// would return at once and paging would stop.
						ongoingLoading = false;
						OfferWallTracker.trackRequestSuccess(context, metaOfferWall.getCount(), "ongoing");
						// Keep paging until every ongoing advertiser has been loaded, or a page
						// comes back empty
						if (metaOfferWall.getCount() > 0 && metaOfferWall.getTotalCount() > ongoingOffset) {
							// Example: with a total of 120 and pages of 50, the offset goes 50,
							// 100, 120, then 120 > 120 fails and updateStats runs. A page with
							// count 0 leaves the offset unchanged, so the count check ends the
							// chain instead of repeating that offset.
							loadOngoingMore(context);
						} else {
							updateStats();
						}
					}
				});
	}

	/**
	 * Resets ongoing paging and starts the chain; the guard drops the call entirely while a chain
	 * runs, so the list is never cleared mid-chain.
	 */
	public void loadOngoing(Context context) {
		if (ongoingLoading) {
			return;
		}
		ongoingLoading = true;
		ongoingOffset = 0;
		ongoingAdvertisers.clear();
		OfferWallTracker.trackRequest(context, "ongoing");
		MetaOfferWallManager.getInstance().requestOfferWall(context, "ongoing", ongoingOffset, 50,
				new MetaOfferWallManager.RequestOfferWallListener() {
					@Override
					public void onFail(int code, String message) {
						Logger.log("OfferWallViewModel", "requestOfferWallOnGoing error code : " + code + " , message " + message);
						ongoingLiveData.postValue(ongoingAdvertisers);
						OfferWallTracker.trackRequestFail(context, code, message, "ongoing");
						ongoingLoading = false;
					}

					@Override
					public void onSuccess(MetaOfferWall metaOfferWall) {
						appendOngoing(metaOfferWall, ongoingAdvertisers, ongoingLiveData);
						ongoingLoading = false;
						OfferWallTracker.trackRequestSuccess(context, metaOfferWall.getCount(), "ongoing");
						// Keep paging until every ongoing advertiser has been loaded
						if (metaOfferWall.getTotalCount() > ongoingOffset) {
							// Only the first page skips the empty-page check; if it returns count
							// 0 with a positive total, loadOngoingMore requests offset 0 again and
							// its own count check ends the chain if that page is empty too.
							loadOngoingMore(context);
						} else {
							updateStats();
						}
					}
				});
	}

	/**
	 * Copies ongoingAdvertisers first; the copy is taken through the synchronized list, so appends
	 * during the loop below do not touch what it iterates.
	 */
	public final void updateStats() {
		List<MetaAdvertiser> advertisers = new ArrayList<>(ongoingAdvertisers);
		if (advertisers.size() > 0) {
			long maxPlayTime = 0;
			int finishedCount = 0;
			// Count finished offers that are still active and keep the longest asset time
			for (MetaAdvertiser advertiser : advertisers) {
				try {
					// Only the first offer of each advertiser is examined; a missing offer or a
					// null list or status throws here, is printed and skipped, and adds nothing to
					// the counts.
					if (advertiser.getOfferList().get(0).getStatus().equals("finished")) {
						if (advertiser.hasActive()) {
							finishedCount++;
							// Example: three finished, active advertisers with asset times 30, 90
							// and 60 give finishedCount 3 and maxPlayTime 90.
							long playTime = advertiser.getOfferList().get(0).getAssetTime();
							if (playTime > maxPlayTime) {
								maxPlayTime = playTime;
							}
						}
					}
				} catch (Exception | Error e) {
					e.printStackTrace();
				}
			}
			StatsReporter.setFinishedCount(finishedCount);
			LimitConfig limitConfig = new LimitConfig();
			limitConfig.setFinishedCount(finishedCount);
			limitConfig.setMaxPlayTime(maxPlayTime);
			statsLiveData.postValue(limitConfig);
			Logger.log("OfferWallViewModel", "the current user has finish advertise : " + finishedCount);
		} else {
			// With no ongoing advertisers the reported count drops to 0, but statsLiveData is not
			// posted, so observers keep the previous LimitConfig.
			StatsReporter.setFinishedCount(0);
		}
	}


	/**
	 * The offset advances by the page's reported count, not by the list size; a count of 0 or less
	 * leaves it alone, and the list is posted even when the page added nothing.
	 */
	public final void appendFinished(MetaOfferWall page, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
		if (page.getCount() > 0) {
			finishedOffset += page.getCount();
		}
		if (page.getAdvertiserList() != null) {
			if (page.getAdvertiserList().size() > 0) {
				advertisers.addAll(page.getAdvertiserList());
			}
		}
		liveData.postValue(advertisers);
	}

	/**
	 * The offset advanced here is what both ongoing callbacks compare with getTotalCount to decide
	 * whether to chain another page.
	 */
	public final void appendOngoing(MetaOfferWall page, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
		if (page.getCount() > 0) {
			ongoingOffset += page.getCount();
		}
		if (page.getAdvertiserList() != null) {
			if (page.getAdvertiserList().size() > 0) {
				advertisers.addAll(page.getAdvertiserList());
			}
		}
		liveData.postValue(advertisers);
	}

	/**
	 * Advances initOffset, which loadInitMore sends as its next request offset.
	 */
	public final void appendInit(MetaOfferWall page, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
		if (page.getCount() > 0) {
			initOffset += page.getCount();
		}
		if (page.getAdvertiserList() != null) {
			if (page.getAdvertiserList().size() > 0) {
				advertisers.addAll(page.getAdvertiserList());
			}
		}
		liveData.postValue(advertisers);
	}

	/**
	 * loadMixed clears the list and offset just before calling this, while loadMixedMore appends
	 * at the current mixedOffset.
	 */
	public final void appendMixed(MetaOfferWall page, List<MetaAdvertiser> advertisers, MutableLiveData<List<MetaAdvertiser>> liveData) {
		if (page.getCount() > 0) {
			mixedOffset += page.getCount();
		}
		if (page.getAdvertiserList() != null) {
			if (page.getAdvertiserList().size() > 0) {
				advertisers.addAll(page.getAdvertiserList());
			}
		}
		liveData.postValue(advertisers);
	}
}
