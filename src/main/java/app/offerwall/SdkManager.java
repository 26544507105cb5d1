/*
 * A process-wide singleton in front of OfferWallViewModel. Scene numbers pick which of its three
 * paged lists to load, and its LiveData is exposed again under several getter names. From the
 * ongoing list it builds the "my apps" rows, flagging advertisers whose rewarding offer has not
 * been opened. It also keeps a list of installed advertisers, copies their install times into
 * OfferCacheManager, and publishes whether the withdraw task is done after a reload.
 */
package app.offerwall;

import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.core.AppContextHolder;
import app.prefs.LuckyHealthPrefs;
import app.util.ThreadUtils;
import core.offerwall.MyAppItem;
import lib.cache.OfferCacheManager;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's offer-wall lists, paged through OfferWallViewModel. Scene 1 is the advertisers not
 * started yet, scene 2 every advertiser (the offer-wall tab and the all-apps screen), scene 3 the
 * ongoing ones ("my apps"). With loadMore false a list starts again from its first page; with true
 * the next page is appended.
 */
public class SdkManager {
    private static SdkManager instance;

    /**
     * Lives as long as the process; every load and every LiveData below goes through this one view
     * model.
     */
    private final OfferWallViewModel viewModel = new OfferWallViewModel();
    private final MutableLiveData<Boolean> taskCompleted = new MutableLiveData<>();
    /**
     * Ids of rewarding offers the user has opened. The set only grows and lives only in memory, so
     * the tips come back after a restart.
     */
    private final Set<Long> openedRewardOffers = new HashSet<>();
    private final LiveData<List<MyAppItem>> myAppLiveData;
    /**
     * Guarded by this object's lock, which setAdvertisers, addInstalledAdvertiser and
     * syncInstalledAdvertisers take.
     */
    private List<MetaAdvertiser> advertisers = new ArrayList<>();

    private SdkManager() {
        // Transformations.map runs this function on the main thread each time the ongoing list
        // changes, but only while myAppLiveData has an active observer.
        myAppLiveData = Transformations.map(viewModel.getOngoingLiveData(), new Function<List<MetaAdvertiser>, List<MyAppItem>>() {
            @Override
            public List<MyAppItem> apply(List<MetaAdvertiser> input) {
                List<MyAppItem> items = new ArrayList<>();
                if (input != null) {
                    for (MetaAdvertiser advertiser : new ArrayList<>(input)) {
                        MetaOffer rewarding = advertiser.getRewardingOffer();
                        // The tip shows when an offer is rewarding and its id is not in
                        // openedRewardOffers. Because marking does not emit again, a tip for offer
                        // 7 goes away only when the ongoing list next changes after
                        // markAdvertiserOpened.
                        items.add(new MyAppItem(advertiser, rewarding != null && !openedRewardOffers.contains(rewarding.getId())));
                    }
                }
                return items;
            }
        });
    }

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * A scene other than 1, 2 or 3 does nothing.
     */
    public void loadAdvertisers(Context context, int scene, boolean loadMore) {
        if (scene == 1) {
            if (loadMore) {
                viewModel.loadInitMore(context);
            } else {
                viewModel.loadInit(context);
            }
        } else if (scene == 2) {
            if (loadMore) {
                viewModel.loadMixedMore(context);
            } else {
                viewModel.loadMixed(context);
            }
        } else if (scene == 3) {
            if (loadMore) {
                viewModel.loadOngoingMore(context);
            } else {
                viewModel.loadOngoing(context);
            }
        }
    }

    /**
     * refreshAdvertisers, refreshWallet, requestAdvertisers and loadMoreAdvertisers all go through
     * loadAdvertisers.
     */
    public void refreshAdvertisers(Context context, int scene, boolean loadMore) {
        loadAdvertisers(context, scene, loadMore);
    }

    public void refreshWallet(Context context, int scene, boolean loadMore) {
        loadAdvertisers(context, scene, loadMore);
    }

    public void requestAdvertisers(Context context) {
        loadAdvertisers(context, 2, false);
    }

    public void loadMoreAdvertisers(Context context) {
        loadAdvertisers(context, 2, true);
    }

    /** An offer changed: the full list and "my apps" are loaded again. */
    public void refreshOfferStatus(Context context) {
        // Both lists restart from their first page.
        loadAdvertisers(context, 2, false);
        loadAdvertisers(context, 3, false);
    }

    /**
     * Reloads the not-started and ongoing lists, then tells whether the withdraw task is done. The
     * loads answer on the main thread, so the state is told after their answers.
     */
    public void reload() {
        Context context = AppContextHolder.getAppContext();
        loadAdvertisers(context, 1, false);
        loadAdvertisers(context, 3, false);
        // The value is true once isShowGoToTaskGuideStatus reads false. LiveData.setValue works
        // only on the main thread.
        ThreadUtils.post(() -> taskCompleted.setValue(!LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuideStatus(context)));
    }

    public LiveData<List<MetaAdvertiser>> getInitAdvertisers() {
        return viewModel.getInitLiveData();
    }

    /** Every advertiser, as the offer wall loads them: the habit list's use-time offers. */
    public LiveData<List<MetaAdvertiser>> getOfferLiveData() {
        return viewModel.getMixedLiveData();
    }

    /**
     * getOfferLiveData, getAdvertiserLiveData and getAdvertisersLiveData all return the same mixed
     * list.
     */
    public LiveData<List<MetaAdvertiser>> getAdvertiserLiveData() {
        return viewModel.getMixedLiveData();
    }

    public LiveData<List<MetaAdvertiser>> getAdvertisersLiveData() {
        return viewModel.getMixedLiveData();
    }

    public LiveData<List<MetaAdvertiser>> getOngoingAdvertisers() {
        return viewModel.getOngoingLiveData();
    }

    /**
     * Returns the same LiveData as getOngoingAdvertisers.
     */
    public LiveData<List<MetaAdvertiser>> getAdvertisers() {
        return viewModel.getOngoingLiveData();
    }

    /** The offer stats worked out after every full load of the ongoing list. */
    public LiveData<LimitConfig> getAdvertLiveData() {
        return viewModel.getStatsLiveData();
    }

    public LiveData<List<MyAppItem>> getMyAppLiveData() {
        return myAppLiveData;
    }

    public LiveData<Boolean> getTaskCompleted() {
        return taskCompleted;
    }

    /** The user looked at the advertiser's waiting reward, so its slot drops the reward tip. */
    public void markAdvertiserOpened(MetaAdvertiser advertiser) {
        // advertiser must not be null; an advertiser with no rewarding offer leaves the set
        // unchanged.
        MetaOffer rewarding = advertiser.getRewardingOffer();
        if (rewarding != null) {
            openedRewardOffers.add(rewarding.getId());
        }
    }

    public synchronized void setAdvertisers(List<MetaAdvertiser> list) {
        // Copies the list, so later changes to the caller's list don't reach it; a null list
        // throws.
        advertisers = new ArrayList<>(list);
    }

    /** Caches the install time of every advertiser whose install offer is done. */
    public void saveAdvertisers(Context context, List<MetaAdvertiser> list) {
        // Only advertisers whose install offer is finished are cached. The cache is saved once for
        // the whole pass, even when nothing was added.
        for (MetaAdvertiser advertiser : new ArrayList<>(list)) {
            MetaOffer installOffer = advertiser.getInstallOffer();
            if (installOffer != null && installOffer.isFinishedStatus()) {
                OfferCacheManager.getInstance().putInstallTime(advertiser.getId(), advertiser.getInstallTime(context));
            }
        }
        OfferCacheManager.getInstance().save();
    }

    public synchronized void addInstalledAdvertiser(MetaAdvertiser advertiser) {
        // Records the current time as the install time; saveAdvertisers later puts the SDK's
        // install time under the same id for finished installs.
        OfferCacheManager.getInstance().putInstallTime(advertiser.getId(), System.currentTimeMillis());
        // contains relies on MetaAdvertiser.equals, so an equal advertiser is not added twice.
        if (!advertisers.contains(advertiser)) {
            advertisers.add(advertiser);
        }
    }

    public void syncInstalledAdvertisers(Context context) {
        List<MetaAdvertiser> list;
        // The copy is taken under the lock, and the cache writes run outside it.
        synchronized (this) {
            list = new ArrayList<>(advertisers);
        }
        saveAdvertisers(context, list);
    }
}
