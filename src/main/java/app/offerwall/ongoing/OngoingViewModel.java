/*
 * Loads ongoing and finished advertisers from the offer wall manager, collects them across pages,
 * and publishes them as the list the ongoing screen shows, with a DiscoverItem placeholder when
 * there are none. startLoad blocks overlapping requests with the loading flag, requestPage fetches
 * one page, and publishItems builds a new list, posts it with the has-active-offer flag and clears
 * loading after either success or failure. refreshStatuses updates the statuses of the already
 * published advertisers on the executor from ExecutorProvider and posts them again. openItem sends
 * a tapped item to the advertiser detail screen or to the unaccepted-task menu.
 */
package app.offerwall.ongoing;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.discover.DiscoverItem;
import app.executor.ExecutorProvider;
import app.fragmentholder.OfferWallFragmentHolder;
import app.util.Logger;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.MetaOfferWallFragment;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class OngoingViewModel extends ViewModel {
    private static final String TAG = "OnGoingViewModel";

    /**
     * Advertisers collected across pages; cleared only when a non-append request succeeds.
     */
    public List<MetaAdvertiser> advertisers = new ArrayList<>();
    /**
     * Start index of the next page: 0 for a fresh load, then the number of advertisers held after
     * each non-empty page.
     */
    public int offset = 0;

    /**
     * Receives a new list on each publish; refreshStatuses posts the same instance again after
     * updating it.
     */
    public final MutableLiveData<ArrayList<Object>> itemsLiveData = new MutableLiveData<>();
    /**
     * Set by startLoad and cleared only by publishItems, which both request callbacks call, so a
     * second load is ignored until the first one answers.
     */
    public boolean loading;
    /**
     * Placeholder shown when no advertisers are held; created once and reused, so each empty
     * publish posts the same instance.
     */
    public DiscoverItem unacceptedTask;

    /**
     * True when any published advertiser has an active offer.
     */
    public final MutableLiveData<Boolean> hasActiveOfferLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getHasActiveOfferLiveData() {
        return hasActiveOfferLiveData;
    }

    /**
     * Advertisers open the detail activity; the discover placeholder switches the offer wall
     * fragment to the unaccepted-task menu if a fragment is held. Other objects are ignored.
     */
    public void openItem(Activity activity, Object item) {
        if (item instanceof MetaAdvertiser) {
            AdvertiserDetailActivity.start(activity, (MetaAdvertiser) item);
        } else if (item instanceof DiscoverItem) {
            MetaOfferWallFragment fragment = OfferWallFragmentHolder.getFragment();
            if (fragment != null) {
                fragment.selectMenu(R.id.menu_unaccepted_task);
            }
        }
    }

    public void refreshStatuses(final Context context) {
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits one second before reading the statuses; an interrupt is only printed,
                    // and the refresh goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Holding the view model's lock serializes this refresh with startLoad and
                // publishItems, but not the wait above. The statuses are updated in place, and the
                // same list instance is posted again.
                synchronized (OngoingViewModel.this) {
                    // Reads the current LiveData value; a null or empty value skips the status
                    // updates but still posts the flag and the value.
                    ArrayList<Object> items = itemsLiveData.getValue();
                    if (items != null && !items.isEmpty()) {
                        for (Object item : items) {
                            if (isAdvertiser(item)) {
                                MetaOfferWallManager.getInstance().updateAdvertiserStatus(context, (MetaAdvertiser) item);
                            }
                        }
                    }

                    postHasActiveOffer(items);

                    itemsLiveData.postValue(items);
                }
            }
        });
    }

    /**
     * Returns at once while a request is outstanding, so repeated calls made before an answer are
     * dropped rather than queued.
     */
    public synchronized void startLoad(Context context, boolean append) {


        if (loading) {
            return;
        }
        loading = true;
        requestPage(context, append);

    }

    /**
     * Appends every held advertiser, or the single placeholder when there are none.
     */
    public final void addAdvertisersOrPlaceholder(List<Object> items) {
        if (advertisers != null && !advertisers.isEmpty()) {
            items.addAll(advertisers);
        } else {
            if (unacceptedTask == null) {
                unacceptedTask = new DiscoverItem();
            }
            items.add(unacceptedTask);
        }
    }

    public final boolean isAdvertiser(Object item) {
        return item instanceof MetaAdvertiser;
    }

    public MutableLiveData<ArrayList<Object>> getItemsLiveData() {
        return itemsLiveData;
    }

    public final void requestPage(final Context context, final boolean append) {
        // A fresh load asks from offset 0, but the held list is cleared only once that answer
        // succeeds, so a failed refresh keeps the old advertisers.
        if (!append) {
            offset = 0;
        }
        // Asks for both statuses as one comma-joined filter, with a page size of 100.
        MetaOfferWallManager.getInstance().requestOfferWall(context,
                "ongoing".concat(",").concat("finished"),
                offset, 100, new MetaOfferWallManager.RequestOfferWallListener() {
                    @Override
                    public void onSuccess(MetaOfferWall offerWall) {
                        Logger.log(TAG, "requestOfferWall onSuccess");

                        List<MetaAdvertiser> serverList = offerWall.getAdvertiserList();

                        // A non-append load starts over; an empty or null page adds nothing.
                        if (!append) {
                            advertisers.clear();
                        }
                        if (serverList != null && !serverList.isEmpty()) {
                            advertisers.addAll(serverList);
                            // Example: a fresh page of 100 sets offset to 100, and an appended
                            // page of 40 then makes it 140.
                            offset = advertisers.size();
                        }
                        publishItems();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.log(TAG, "requestOfferWall onFail, code: " + code + ", message: " + message);

                        // A failure still publishes, so the screen shows the held list and loading
                        // is cleared.
                        publishItems();
                    }
                });
    }

    /**
     * Stops at the first advertiser with an active offer. If the check throws, false is posted,
     * because the flag is set only right before the loop breaks.
     */
    public final void postHasActiveOffer(List<Object> items) {
        boolean hasOngoingOffer = false;
        try {
            if (items != null && !items.isEmpty()) {
                for (Object item : items) {
                    if (isAdvertiser(item) && ((MetaAdvertiser) item).hasActiveOffer()) {
                        hasOngoingOffer = true;
                        break;
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        hasActiveOfferLiveData.postValue(hasOngoingOffer);
    }

    /**
     * Builds a new list each time, so observers receive a new instance; loading is cleared last,
     * after both values are posted.
     */
    public final synchronized void publishItems() {
        ArrayList<Object> items = new ArrayList<>();
        addAdvertisersOrPlaceholder(items);
        postHasActiveOffer(items);
        itemsLiveData.postValue(items);
        loading = false;

    }
}
