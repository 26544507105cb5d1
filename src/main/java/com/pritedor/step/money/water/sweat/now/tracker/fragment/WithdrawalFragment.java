/*
 * Drives the withdraw screen, which shows the coin, ticket and cash balances, the avatar, the
 * rules text, three two-column grids of withdraw options (main, newbie bonus, daily card), an
 * invite icon and a banner. updateWithdrawViews loads the configured lists and builds the three
 * adapters. observeLiveData then handles two kinds of update: withdraw records refilter the grids,
 * rebuild the newbie section and claim coin-back missions, and asset updates push balances into
 * the adapters. The record-driven methods use the adapters, so setupRecyclerViews must have run
 * first. Coin-back handling keeps the ids of handled records in privacy storage under
 * "withdraw_coin_back_data", so a record already saved there is not claimed again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.config.CoinRateManager;
import app.config.ConfigStore;
import app.task.TaskConfig;
import app.invite.InviteHelper;
import app.invite.InviteSettings;
import app.invite.RewardConfig;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.core.AppContextHolder;
import app.core.ConfigViewModel;
import app.core.LoginState;
import app.track.ClickTracker;
import app.util.AnimationFactory;
import app.util.Logger;
import app.util.NumberFormatter;
import bs.util.AccountUtils;
import app.util.WithdrawRequester;
import ui.widget.ClickThrottleListener;
import app.withdraw.WithdrawAdapter;
import app.withdraw.WithdrawInputDialog;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawRecordActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteActivity;
import com.pritedor.step.money.water.sweat.now.tracker.tele.TeleActivity;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawCoinbackData;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.toolbox.bean.PrivacyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are public because the binding class assigns them directly by name.
 */
public class WithdrawalFragment extends BFragment {
    // UI components
    @BindView(R.id.withdraw_coin_asset)
    public TextView mCoinAmount;
    @BindView(R.id.withdraw_cash_value)
    public TextView mCashAmount;
    @BindView(R.id.withdraw_ticket_asset)
    public TextView mTicketAmount;
    @BindView(R.id.me_header_icon)
    public ImageView mHeadView;
    @BindView(R.id.withdraw_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.withdraw_list_new)
    public RecyclerView mRecyclerViewNew;
    @BindView(R.id.withdraw_list_card)
    public RecyclerView mRecyclerViewCard;
    @BindView(R.id.newbie_bonus)
    public View newbieBonusView;
    @BindView(R.id.withdraw_rules)
    public TextView withdrawRulesView;
    @BindView(R.id.daily_card_pannel)
    public View dailyCardPannel;
    @BindView(R.id.tele_banner)
    public ImageView mTeleBanner;
    @BindView(R.id.invite_friends)
    public ImageView mInviteIcon;

    // Data lists
    public List<WithdrawData> allWithdrawData = new ArrayList<>();
    /**
     * allWithdrawData and cardDataList hold the full configured lists and are replaced on each
     * updateWithdrawViews. The coin-back mission lookup reads both, so items hidden by the
     * frequency rule still map to their mission.
     */
    public List<WithdrawData> cardDataList = new ArrayList<>();
    /**
     * The three shown lists are handed to their adapters at construction and again through
     * setItems. They are therefore cleared and refilled in place, never reassigned.
     */
    public List<WithdrawData> mainItems = new ArrayList<>();
    public List<WithdrawData> newbieItems = new ArrayList<>();
    public List<WithdrawData> cardItems = new ArrayList<>();

    // Adapters
    public WithdrawAdapter mainAdapter;
    /**
     * Left null when the media source is organic, since setupRecyclerViews builds it only for
     * other sources; the asset observer checks for that.
     */
    public WithdrawAdapter newbieAdapter;
    public WithdrawAdapter cardAdapter;

    // Balance values
    public int ticketBalance;
    /**
     * Both balances are the latest asset amounts truncated to int, and they are always passed to
     * the adapters together.
     */
    public int coinBalance;

    /**
     * Updates all withdraw view components.
     */
    public final void updateWithdrawViews() {
        updateHeadIcon();

        // Load withdraw data from config
        allWithdrawData = TaskConfig.getInstance().getWithdrawList(getContext());
        cardDataList = TaskConfig.getInstance().getCardWithdrawList();

        // The adapters are rebuilt over the current shown lists, which keep their content until
        // the next records update refilters them.
        setupRecyclerViews();

        // Update rules display
        int rulesCount = TaskConfig.getInstance().getWithdrawTimes();
        // The count gets its own word: 1 gives "1 time" and 3 gives "3 times", while 0 gives "0
        // time", since only counts above 1 take the plural.
        String rulesText = String.format(
                getContext().getResources().getString(R.string.withdraw_rules),
                rulesCount + (rulesCount > 1 ? " times" : " time")
        );
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(rulesText);
        withdrawRulesView.setText(builder);
    }

    @Override
    public void initData() {
        // Loading data here means only registering observers; the values arrive through the
        // LiveData callbacks.
        observeLiveData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView(View rootView) {
        // Set up click listener for record button
        View recordBtn = rootView.findViewById(R.id.record);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                WithdrawRecordActivity.start(getContext());
            }
        });

        // Builds the adapters that the LiveData observers later fill.
        updateWithdrawViews();
        updateInviteIcon();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Showing the fragment again reloads the config, rebuilds the adapters and registers the
        // observers again. observeLiveData drops the old observers first, so callbacks do not
        // stack.
        if (!isHidden) {
            updateWithdrawViews();
            initData();
            updateInviteIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the invite icon is checked again on resume; the lists and balances rely on the
        // observers.
        updateInviteIcon();
    }

    /**
     * Updates newbie bonus section and daily card.
     */
    public final void updateNewbieBonus(List<StrategyWithdrawRecord> withdrawRecords) {
        String mediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(getContext());

        // The source is compared lowercased, so "Organic" and "organic" take the same branch, and
        // organic users get no newbie items.
        if ("organic".equals(mediaSource.toLowerCase())) {
            // Organic users
            if (TextUtils.isEmpty(LuckyHealthPrefs.INSTANCE.getWithdrawGuide(getContext()))) {
                // Setting the guide value makes showBonusDialog return early from then on, since
                // it only shows while this value is empty.
                LuckyHealthPrefs.INSTANCE.setWithdrawGuide(getContext(), "one");
            }
            WithdrawRequester.request(getContext());
        } else {
            // Check if newbie tasks are already completed
            boolean newbieTaskCompleted = false;
            boolean freeTaskCompleted = false;

            // A record counts as taking a task when its status is anything but 5. For example, a
            // withdrawnew record with status 5 leaves the newbie task still offered.
            for (StrategyWithdrawRecord record : withdrawRecords) {
                if (record.getWithdrawTaskId().equals("withdrawnew") && record.getStatus() != 5) {
                    newbieTaskCompleted = true;
                }
                if (record.getWithdrawTaskId().equals("withdrawfree") && record.getStatus() != 5) {
                    freeTaskCompleted = true;
                }
            }

            // Load newbie and free task configs
            JSONObject taskConfig = TaskConfig.getInstance().getNewbieWithdrawConfig();
            WithdrawData newbieTask = null;
            WithdrawData freeTask = null;

            // The config holds "new" and "free" objects, each keyed by the lowercased media source
            // with a "default" fallback, and an empty object yields no task. Any exception, such
            // as a missing section, is caught below and skips the rest of this block, including
            // the visibility update.
            try {
                // Load newbie task config
                JSONObject newbieObj = taskConfig.optJSONObject("new");
                JSONObject newbieToday = newbieObj.optJSONObject(mediaSource.toLowerCase());
                if (newbieToday == null) {
                    newbieToday = newbieObj.optJSONObject("default");
                }
                if (newbieToday.length() > 0) {
                    // Gson maps the JSON fields of the chosen entry onto WithdrawData.
                    newbieTask = new Gson().fromJson(newbieToday.toString(), WithdrawData.class);
                }

                // Load free task config
                JSONObject freeObj = taskConfig.optJSONObject("free");
                JSONObject freeToday = freeObj.optJSONObject(mediaSource.toLowerCase());
                if (freeToday == null) {
                    freeToday = freeObj.optJSONObject("default");
                }
                if (freeToday.length() > 0) {
                    freeTask = new Gson().fromJson(freeToday.toString(), WithdrawData.class);
                }

                // Show free task if not completed
                if (!freeTaskCompleted && freeTask != null
                        && LuckyHealthPrefs.INSTANCE.getNewbieWithdrawTime(getContext()) > -1L) {
                    // The free task also needs a stored newbie withdraw time above -1. It goes in
                    // first, so a newbie task inserted next lands ahead of it.
                    newbieItems.add(0, freeTask);
                }

                // Show newbie task if not completed
                boolean isLoggedIn = !TextUtils.isEmpty(ConfigViewModel.getInstance().getAccountLiveData().getValue());
                // Logged in here means the account LiveData holds a non-empty value.
                if (isLoggedIn && !newbieTaskCompleted && newbieTask != null) {
                    // Inserting at index 0 after the free task gives the order [newbie, free] when
                    // both qualify, and the bonus dialog is asked to open for the newbie task.
                    newbieItems.add(0, newbieTask);
                    showBonusDialog(newbieTask);
                }

                // Update newbie section visibility
                if (newbieItems.size() > 0) {
                    newbieAdapter.setItems(newbieItems);
                    newbieBonusView.setVisibility(View.VISIBLE);
                } else {
                    newbieBonusView.setVisibility(View.GONE);
                }

            } catch (Exception | Error e) {
                // Catching both Exception and Error keeps any failure inside this block, so the
                // card panel below is still updated.
                e.printStackTrace();
            }
        }

        // Update daily card visibility
        if (cardItems.size() > 0) {
            dailyCardPannel.setVisibility(View.VISIBLE);
        } else {
            dailyCardPannel.setVisibility(View.GONE);
        }
    }

    /**
     * Loads coin back records from privacy storage.
     */
    public final void loadCoinBackRecords(final List<StrategyWithdrawRecord> withdrawRecords) {
        // Parse withdraw records
        List<StrategyWithdrawRecord> eligibleRecords = new ArrayList<>();
        for (StrategyWithdrawRecord record : withdrawRecords) {
            String taskId = record.getWithdrawTaskId();
            // Only status-5 records of tasks other than the newbie and free ones qualify for
            // coin-back.
            if (record.getStatus() == 5 && !taskId.equals("withdrawnew") && !taskId.equals("withdrawfree")) {
                eligibleRecords.add(record);
            }
        }

        // With nothing eligible, storage is not queried at all.
        if (eligibleRecords.size() <= 0) {
            return;
        }

        // Load coin back data from privacy storage
        PriraToManager.getInstance().queryPrivacyData(
                "withdraw_coin_back_data",
                new ResultCallback<PrivacyInfo>() {
                    @Override
                    public void onSuccess(PrivacyInfo privacyInfo) {
                        // The stored value is a JSON array of WithdrawCoinbackData objects whose
                        // ids mark records already handled.
                        String jsonValue = privacyInfo.getPrivacyValue();
                        final List<WithdrawCoinbackData> existingCoinBackData = new ArrayList<>();
                        final Set<String> existingRecordIds = new HashSet<>();

                        if (!TextUtils.isEmpty(jsonValue)) {
                            try {
                                // If parsing fails partway, the entries read before the failure
                                // are kept and the rest are treated as not yet handled.
                                JSONArray jsonArray = new JSONArray(jsonValue);
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.optJSONObject(i);
                                        WithdrawCoinbackData data = new Gson().fromJson(
                                                obj.toString(),
                                                WithdrawCoinbackData.class
                                        );
                                        if (data != null) {
                                            existingRecordIds.add(data.id);
                                            existingCoinBackData.add(data);
                                        }
                                    }
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }

                        // Runs even when nothing is stored or the value could not be read; in that
                        // case every eligible record counts as new.
                        saveCoinBackData(eligibleRecords, existingRecordIds, existingCoinBackData);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                    }
                }
        );
    }

    /**
     * Saves coin back data to privacy storage.
     */
    public final void saveCoinBackData(
            List<StrategyWithdrawRecord> eligibleRecords,
            Set<String> existingRecordIds,
            List<WithdrawCoinbackData> existingCoinBackData
    ) {
        // Filter out records that already have coin back data
        List<WithdrawCoinbackData> newCoinBackData = new ArrayList<>();
        // For example, eligible records A and B with A already stored leave only B to claim.
        for (StrategyWithdrawRecord record : eligibleRecords) {
            String recordId = record.getId();
            if (!existingRecordIds.contains(recordId)) {
                WithdrawCoinbackData data = new WithdrawCoinbackData();
                data.id = recordId;
                data.task_id = record.getWithdrawTaskId();
                newCoinBackData.add(data);
            }
        }

        // Returns when every eligible record is already stored, so no claim and no write happen.
        if (newCoinBackData.size() <= 0) {
            return;
        }

        // Build mission ID mapping from all configured items, hidden and card ones included
        final Map<String, String> missionIdMap = new HashMap<>();
        List<WithdrawData> configuredItems = new ArrayList<>(allWithdrawData);
        configuredItems.addAll(cardDataList);
        for (WithdrawData item : configuredItems) {
            // Maps each task id to its coin-back mission id. Card items are added last, so on a
            // duplicate id the card entry wins, and a task id missing from both lists gives a null
            // mission id.
            missionIdMap.put(item.id, item.coinback);
        }

        // Claim coin back missions
        for (final WithdrawCoinbackData data : newCoinBackData) {
            final String missionId = missionIdMap.get(data.task_id);
            PriraToManager.getInstance().claimMission(
                    getContext(),
                    missionId,
                    new ResultCallback<NormalMissionResult>() {
                        @Override
                        public void onSuccess(NormalMissionResult normalMissionResult) {
                            Logger.debug("WithdrawalFragment", "doMission success:" + missionId);
                            // Only a claimed record is saved as handled; a failed claim is asked
                            // again at the next records update. New entries go first and the
                            // whole array is rewritten, so each success saves every one so far.
                            existingCoinBackData.add(0, data);

                            // The TypeToken gives Gson the element type, so the list is written as
                            // a JSON array of WithdrawCoinbackData objects, the same shape that is
                            // read back above.
                            JsonArray jsonArray = new Gson().toJsonTree(
                                    existingCoinBackData,
                                    new TypeToken<List<WithdrawCoinbackData>>() {
                                    }.getType()
                            ).getAsJsonArray();
                            String jsonValue = jsonArray.toString();

                            // A failed save is only logged. The record is then missing from
                            // storage, so a later update can claim it again.
                            PriraToManager.getInstance().savePrivacyData(
                                    "withdraw_coin_back_data",
                                    jsonValue,
                                    new ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            Logger.debug("WithdrawalFragment", "savePrivateValue success");
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String s) {
                                            Logger.debug("WithdrawalFragment", "savePrivateValue failed : " + errorCode + ", " + s);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            Logger.debug("WithdrawalFragment", "doMission failed:" + errorCode + ", " + errorMsg + ", " + missionId);
                        }
                    }
            );
        }
    }

    /**
     * Shows newbie bonus dialog.
     */
    public final void showBonusDialog(final WithdrawData data) {
        // The dialog shows only while the withdraw guide value is empty; once it is set, as the
        // organic branch does, the dialog is skipped.
        if (!TextUtils.isEmpty(LuckyHealthPrefs.INSTANCE.getWithdrawGuide(getContext()))) {
            return;
        }
        WithdrawInputDialog dialog = new WithdrawInputDialog(getActivity(), data, "");
        dialog.show();
    }

    /**
     * Refreshes withdraw lists based on completed records.
     */
    public final void refreshWithdrawLists(List<StrategyWithdrawRecord> withdrawRecords) {
        // All three shown lists are emptied first; main and card are refilled here, and newbie is
        // refilled by updateNewbieBonus.
        mainItems.clear();
        newbieItems.clear();
        cardItems.clear();

        // Filter main withdraw items
        for (WithdrawData wd : allWithdrawData) {
            // Counts this item's records whose status is not 5.
            int completedCount = 0;
            for (StrategyWithdrawRecord record : withdrawRecords) {
                if (record.getWithdrawTaskId().equals(wd.id) && record.getStatus() != 5) {
                    completedCount++;
                }
            }

            // Check frequency limit
            if (wd.frequency_type == 3 && completedCount >= wd.frequency) {
                continue;
            }
            mainItems.add(wd);
        }
        mainAdapter.setItems(mainItems);

        // Filter daily card items
        for (WithdrawData wd : cardDataList) {
            // Applies the same frequency rule as the main list to the daily card items.
            int completedCount = 0;
            for (StrategyWithdrawRecord record : withdrawRecords) {
                if (record.getWithdrawTaskId().equals(wd.id) && record.getStatus() != 5) {
                    completedCount++;
                }
            }

            // Check frequency limit
            if (wd.frequency_type == 3 && completedCount >= wd.frequency) {
                continue;
            }
            cardItems.add(wd);
        }
        cardAdapter.setItems(cardItems);

        // Update newbie bonus section and card visibility
        updateNewbieBonus(withdrawRecords);

        // Load coin back records
        loadCoinBackRecords(withdrawRecords);
    }

    public final void updateHeadIcon() {
        String iconUrl = AccountUtils.getAvatarUrl(getContext());
        // With no avatar URL nothing is loaded and the view keeps its current image; the click
        // listener is set either way.
        if (!TextUtils.isEmpty(iconUrl)) {
            // The cast happens before the division, so the radius is half the truncated size: 81.0
            // px becomes 81, then 40.
            int size = (int) getResources().getDimension(R.dimen.common_title_avatar_size) / 2;
            Glide.with(getContext())
                    .load(iconUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(size)))
                    .placeholder(R.drawable.ic_visitor_icon)
                    .into(mHeadView);
        }
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                AppContextHolder.getInstance().onAvatarClick();
            }
        });
    }

    /**
     * 显示或隐藏邀请好友浮窗
     */
    public final void updateInviteIcon() {
        // Once the icon is visible it stays so: this method never hides it again and returns
        // before reporting the show event a second time.
        if (mInviteIcon.getVisibility() == View.VISIBLE) {
            return;
        }

        // The threshold amount is the cash value stored by the asset observer. The icon needs both
        // the reward switch and that amount reaching the configured threshold.
        if (InviteHelper.isRewardEnabled(getContext()) &&
                InviteSettings.INSTANCE.getThresholdAmount(getContext()) >= RewardConfig.getInstance().getThreshold(getContext())) {

            // When the conditions are met but the invite dialog has not been shown, the method
            // returns without changing visibility, so the icon can appear on a later call.
            if (!InviteSettings.INSTANCE.hasInviteDialogShown(getContext())) {
                return;
            }

            mInviteIcon.setVisibility(View.VISIBLE);
            mInviteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    InviteActivity.start(getContext());
                    EventReport.reportInviteEntranceClick(getContext(), "icon");

                }
            });
            mInviteIcon.startAnimation(AnimationFactory.create(6));

            EventReport.reportInviteEntranceShow(getContext(), "icon");
        } else {
            // Hidden when the reward is off or the cash is below the threshold.
            mInviteIcon.setVisibility(View.GONE);
        }
    }

    public final void updateTeleBanner() {
        // Expects JSON with "enable" and "tele_url", and the banner shows only when enable is true
        // and the URL is non-empty.
        String teleConfig = ConfigStore.getInstance().getTeleConfig();
        if (TextUtils.isEmpty(teleConfig)) {
            mTeleBanner.setVisibility(View.GONE);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(teleConfig);
            boolean enable = jsonObject.optBoolean("enable", false);
            String teleUrl = jsonObject.optString("tele_url", "");
            if (!enable || TextUtils.isEmpty(teleUrl)) {
                mTeleBanner.setVisibility(View.GONE);
                return;
            }

            mTeleBanner.setVisibility(View.VISIBLE);
            EventReport.reportTeleBannerShow(getContext());
            mTeleBanner.setOnClickListener(new ClickThrottleListener() {
                @Override
                public void onDebouncedClick(View v) {
                    TeleActivity.start(WithdrawalFragment.this.getContext(), teleUrl);
                    EventReport.reportTeleBannerClick(WithdrawalFragment.this.getContext());
                }
            });
        } catch (Exception e) {
            // If the config cannot be parsed, the banner keeps its current visibility.
            e.printStackTrace();
        }
    }

    public void observeLiveData() {
        // Observers of an earlier call are removed first, so each update is handled once.
        PriraToManager.getInstance().getWithdrawRecordsLiveData().removeObservers(this);
        PriraToManager.getInstance().getAssetStockLiveData().removeObservers(this);
        // Removal uses the same owners the observers are registered with below: the fragment for
        // records and assets, and the view lifecycle for login.
        LoginState.getInstance().getLoginLiveData().removeObservers(getViewLifecycleOwner());
        // Observe withdraw records
        PriraToManager.getInstance().getWithdrawRecordsLiveData().observe(
                this,
                new Observer<List<StrategyWithdrawRecord>>() {
                    @Override
                    public void onChanged(List<StrategyWithdrawRecord> withdrawRecords) {
                        // The lists are refreshed first. The banner is then checked once, and only
                        // when at least one record has a status other than 5.
                        refreshWithdrawLists(withdrawRecords);
                        if (withdrawRecords != null) {
                            for (StrategyWithdrawRecord record : withdrawRecords) {
                                if (record.getStatus() != 5) {
                                    updateTeleBanner();
                                    break;
                                }
                            }
                        }
                    }
                }
        );

        // Observe asset balances
        PriraToManager.getInstance().getAssetStockLiveData().observe(
                this,
                new Observer<List<NormalAssetStock>>() {
                    @Override
                    public void onChanged(List<NormalAssetStock> assetStocks) {
                        // A null or empty list leaves the balances and views unchanged.
                        if (assetStocks != null && assetStocks.size() > 0) {
                            for (NormalAssetStock stock : assetStocks) {
                                if (stock.getAssetName().equals("ticket")) {
                                    // The cast truncates, so 12.9 becomes 12.
                                    ticketBalance = (int) stock.getAssetAmount();
                                    mTicketAmount.setText(NumberFormatter.formatAmount((int) stock.getAssetAmount()));
                                } else if (stock.getAssetName().equals("coin")) {
                                    coinBalance = (int) stock.getAssetAmount();
                                    mCoinAmount.setText(NumberFormatter.formatAmount((int) stock.getAssetAmount()));

                                    // Update cash display
                                    double cashValue = stock.getAssetAmount() * 1.0 / CoinRateManager.getInstance().getCoinRate();
                                    String cashText = String.format(
                                            getResources().getString(R.string.cash_amount),
                                            NumberFormatter.formatCash(cashValue)
                                    );
                                    mCashAmount.setText(cashText);
                                    // The invite entrance opens once the cash reaches the invite threshold.
                                    InviteSettings.INSTANCE.setThresholdAmount(getContext(), (float) cashValue);
                                }
                            }

                            // Update adapter balances
                            mainAdapter.setBalance(coinBalance, ticketBalance);
                            cardAdapter.setBalance(coinBalance, ticketBalance);
                            if (newbieAdapter != null) {
                                newbieAdapter.setBalance(coinBalance, ticketBalance);
                            }
                        }
                    }
                }
        );

        // Observe login state
        LoginState.getInstance().getLoginLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isLoggedIn) {
                        // A login change reloads the avatar and sets its click listener again.
                        updateHeadIcon();
                    }
                }
        );
    }

    public final void setupRecyclerViews() {
        // Setup newbie list
        String mediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(getContext());
        // Organic sources get no newbie grid: the section is hidden and newbieAdapter is not
        // rebuilt.
        if ("organic".equals(mediaSource.toLowerCase())) {
            newbieBonusView.setVisibility(View.GONE);
        } else {
            // Each call creates new two-column managers and adapters, bound to the same list
            // objects.
            GridLayoutManager newbieLayoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerViewNew.setLayoutManager(newbieLayoutManager);
            newbieAdapter = new WithdrawAdapter(getContext(), newbieItems);
            mRecyclerViewNew.setAdapter(newbieAdapter);
        }

        // Setup main list
        GridLayoutManager mainLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mainLayoutManager);
        mainAdapter = new WithdrawAdapter(getContext(), mainItems);
        mRecyclerView.setAdapter(mainAdapter);

        // Setup daily card list
        GridLayoutManager cardLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerViewCard.setLayoutManager(cardLayoutManager);
        cardAdapter = new WithdrawAdapter(getContext(), cardItems);
        mRecyclerViewCard.setAdapter(cardAdapter);
    }
}
