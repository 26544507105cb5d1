/*
 * Keeps a growing list of finished advertisers across paged SDK requests and publishes a fresh
 * copy through LiveData after each answer. refresh asks from offset 0 and replaces the list on
 * success; loadMore uses the current count as its offset and appends. The callbacks use setValue,
 * so the SDK must deliver them on the main thread.
 */
package core.finishedapps;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the finished advertisers: refresh loads the first page again, loadMore appends the next.
 * Every answer, a failed one too, posts the list.
 */
public class FinishedAppsViewModel extends ViewModel {
    private static final int PAGE_SIZE = 20;

    private final MutableLiveData<List<MetaAdvertiser>> advertiserList = new MutableLiveData<>();
    private final List<MetaAdvertiser> advertisers = new ArrayList<>();

    public MutableLiveData<List<MetaAdvertiser>> getAdvertiserList() {
        return advertiserList;
    }

    public void refresh(Activity activity) {
        load(activity, 0);
    }

    public void loadMore(Activity activity) {
        // For example, with 40 advertisers held, this asks for items 40 to 59.
        load(activity, advertisers.size());
    }

    private void load(Activity activity, int offset) {
        MetaOfferWallManager.getInstance().requestOfferWall(activity, MetaAdvertiser.Status.Finished, offset,
                PAGE_SIZE, new MetaOfferWallManager.RequestOfferWallListener() {
                    @Override
                    public void onSuccess(MetaOfferWall offerWall) {
                        // The list is cleared only when the first page succeeds, so a failed
                        // refresh leaves the old rows in place.
                        if (offset == 0) {
                            advertisers.clear();
                        }
                        advertisers.addAll(offerWall.getAdvertiserList());
                        // A copy is posted so observers never hold the list this model keeps
                        // changing.
                        advertiserList.setValue(new ArrayList<>(advertisers));
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A failure posts the current list unchanged, so observers get a value for
                        // every request.
                        advertiserList.setValue(new ArrayList<>(advertisers));
                    }
                });
    }
}
