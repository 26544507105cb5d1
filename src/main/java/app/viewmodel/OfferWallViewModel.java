/*
 * Builds the reward history by paging through the offer wall. refresh starts again from offset 0,
 * and loadMore continues from the running offset. Each successful page keeps only finished offers
 * with a positive asset time and links each one to its advertiser. The whole list is then
 * re-sorted newest first and a copy is posted to offersLiveData. The offers list and the offset
 * are shared by both calls and guarded by locking the list, since the callbacks may arrive on any
 * thread.
 */
package app.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.offerwall.OfferWallCallback;
import app.offerwall.OfferWallRepository;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The reward history: the rewarded offers of the user's started advertisers, newest reward first,
 * read page by page from the offer wall.
 */
public class OfferWallViewModel {
    private static final int PAGE_SIZE = 20;

    private final MutableLiveData<List<MetaOffer>> offersLiveData = new MutableLiveData<>();
    private final List<MetaOffer> offers = new ArrayList<>();
    /**
     * Count of items the pages reported so far. It comes from page.getCount(), not from the offers
     * kept, so filtering never shifts the start of the next request.
     */
    private int offset;

    public static OfferWallViewModel create() {
        return new OfferWallViewModel();
    }

    public LiveData<List<MetaOffer>> getOffersLiveData() {
        return offersLiveData;
    }

    public void refresh(Context context) {
        request(context, true);
    }

    public void loadMore(Context context) {
        request(context, false);
    }

    private void request(Context context, final boolean fromStart) {
        // Asks for advertisers in both the OnGoing and Finished states, joined with a comma. A
        // refresh always starts at 0, whatever offset holds.
        OfferWallRepository.getInstance().requestOfferWall(context, MetaAdvertiser.Status.OnGoing + "," + MetaAdvertiser.Status.Finished,
                fromStart ? 0 : offset, PAGE_SIZE, new OfferWallCallback<MetaOfferWall>() {
                    @Override
                    public void onSuccess(MetaOfferWall page) {
                        synchronized (offers) {
                            // A refresh drops the old list only once its first page arrives, so
                            // the previous history stays in the LiveData while the request runs.
                            if (fromStart) {
                                offers.clear();
                                offset = 0;
                            }
                            // Advanced by the page's own count: two pages of 20 give an offset of
                            // 40 even if only 7 offers passed the filter.
                            offset += page.getCount();
                            if (page.getAdvertiserList() != null) {
                                for (MetaAdvertiser advertiser : page.getAdvertiserList()) {
                                    for (MetaOffer offer : advertiser.getOfferListExcludeInstall()) {
                                        if (offer.isFinishedStatus() && offer.getAssetTime() > 0) {
                                            // Links the offer back to the advertiser it came from.
                                            offer.advertiser = advertiser;
                                            offers.add(offer);
                                        }
                                    }
                                }
                            }
                            // The whole list is re-sorted after every page because a later page
                            // can hold newer rewards than earlier ones.
                            Collections.sort(offers, new Comparator<MetaOffer>() {
                                @Override
                                public int compare(MetaOffer o1, MetaOffer o2) {
                                    return Long.compare(o2.getAssetTime(), o1.getAssetTime());
                                }
                            });
                            // Posts a copy so observers never see the list change under them;
                            // postValue may be called from a background thread.
                            offersLiveData.postValue(new ArrayList<>(offers));
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        synchronized (offers) {
                            // A failure re-posts the unchanged list, so observers still hear back
                            // after every request.
                            offersLiveData.postValue(new ArrayList<>(offers));
                        }
                    }
                });
    }
}
