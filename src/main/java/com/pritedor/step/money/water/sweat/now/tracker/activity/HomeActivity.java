/*
 * Runs the app's home screen: a bottom navigation view that drives a NavController, a side drawer
 * holding a settings panel, and full-screen guide overlays. For the activity's whole life, an
 * offer-wall status listener turns reward, completion and install events into tracking calls,
 * first-time flags, one-time reports and offer-status refreshes. Launch intents carry a "fragment"
 * or "notify_scene" extra and are routed both on cold start and in onNewIntent. Each resume
 * reports the open, may show the rating guide, and then refreshes the wallets unless
 * OfferNavigator's one-shot skip flag is set. The two cash-guide methods share cashGuideView and
 * are chained through preference flags: the free-withdraw guide waits until the newbie guide has
 * set both of its flags.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.track.ClickTracker;
import app.config.RatingConfig;
import app.invite.RewardConfig;
import app.task.TaskConfig;
import app.core.AppContextHolder;
import app.core.ConfigViewModel;
import app.executor.ExecutorProvider;
import app.core.LoginState;
import app.login.GoogleLoginHelper;
import app.navigation.OfferNavigator;
import app.offer.OfferProgressPrefs;
import app.offerwall.OfferWallRepository;
import app.offerwall.SdkManager;
import app.prefs.LuckyHealthPrefs;
import app.rating.GpRatingLauncher;
import app.report.EventReport;
import app.sync.OfferSyncManager;
import app.offerwall.track.OfferWallTracker;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.NumberFormatter;
import app.util.ScreenUtils;
import app.withdraw.WithdrawManager;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.HomeNavigation;
import com.pritedor.step.money.water.sweat.now.tracker.setting.SettingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Home activity.
 */
public class HomeActivity extends BaseActivity {

    public View cashGuideView;
    public ImageView gpScoreGuide;
    public NavController navController;
    public HomeNavigation navigation;
    public SettingLayout settingLayout;
    public DrawerLayout drawerLayout;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the caller passes a non-activity context, such as the
     * application context, which Android otherwise refuses to start activities from.
     */
    public static void startHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The "fragment" extra is read by handleLaunchIntent, on create or in onNewIntent.
     */
    public static void startHomeWithFragment(Context context, String fragment) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", fragment);
        context.startActivity(intent);
    }

    /**
     * Every callback ignores a null advertiser; a null offer is tracked without its id. The
     * listener is added in onCreate and removed in onDestroy, so it stays active while the
     * activity is stopped in the background.
     */
    public MetaOfferWallManager.OfferWallStatusChangeListener offerWallStatusListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
        @Override
        public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
            if (advertiser != null) {
                // A null offer is tracked with id 0 and a null category, so the advertiser name
                // alone still records the reward.
                OfferWallTracker.trackOfferReward(getApplicationContext(), advertiser.getName(), offer == null ? 0 : offer.getId(), offer == null ? null : offer.getCategory());
                // Offer status is refreshed and the first-reward flag is set before refreshOffers
                // queues a background sync.
                getOfferWallManager().refreshOfferStatus(getApplicationContext());
                if (!OfferProgressPrefs.INSTANCE.isFirstRewardDone(getApplicationContext())) {
                    OfferProgressPrefs.INSTANCE.setFirstRewardDone(getApplicationContext(),true);
                }
                refreshOffers();
                // The first use-time reward is reported only once
                if ((offer != null) && (offer.getCategory().equals("use_time"))) {
                    // The report is sent first and the marker key is stored after it, so this
                    // branch reports at most once on any path that reaches the marker.
                    if (!LuckyHealthPrefs.INSTANCE.hasReportedFb(getApplicationContext(), "o_first_duration")) {
                        EventReport.reportFirstDuration(getApplicationContext());
                        LuckyHealthPrefs.INSTANCE.markReportedFb(getApplicationContext(), "o_first_duration");
                    }
                }
            }
        }

        @Override
        public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
            if (advertiser != null) {
                OfferWallTracker.trackOfferComplete(getApplicationContext(), advertiser.getName(), offer == null ? 0 : offer.getId());
                getOfferWallManager().refreshOfferStatus(getApplicationContext());
                if (!OfferProgressPrefs.INSTANCE.isFirstCompleteDone(getApplicationContext())) {
                    OfferProgressPrefs.INSTANCE.setFirstCompleteDone(getApplicationContext(),true);
                }
            }
        }

        @Override
        public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
            if (advertiser != null) {
                OfferWallTracker.trackAdvertiserInstalled(getApplicationContext(), advertiser.getName());
                // Unlike the first-install flag below, the new-install flag is raised on every
                // install event.
                OfferProgressPrefs.INSTANCE.setHasNewInstall(getApplicationContext(),true);
                // The advertiser is added to the manager's installed list before the status
                // refresh and the final sync, so both of them see it.
                getOfferWallManager().addInstalledAdvertiser(advertiser);
                getOfferWallManager().refreshOfferStatus(getApplicationContext());
                if (!OfferProgressPrefs.INSTANCE.isFirstInstallDone(getApplicationContext())) {
                    OfferProgressPrefs.INSTANCE.setFirstInstallDone(getApplicationContext(),true);
                }
                if (!LuckyHealthPrefs.INSTANCE.hasReportedFb(getApplicationContext(), "o_first_install")) {
                    EventReport.reportFirstInstall(getApplicationContext());
                    LuckyHealthPrefs.INSTANCE.markReportedFb(getApplicationContext(), "o_first_install");
                }
                getOfferWallManager().syncInstalledAdvertisers(getApplicationContext());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReport.reportHomePageShow(getApplicationContext());
        // Registers this screen as the current activity; onStop clears it again only when the
        // activity is finishing.
        AppContextHolder.setCurrentActivity(this);
        // The layout must be set before initViews, because every findViewById and the
        // NavController lookup depend on it.
        setContentView(R.layout.activity_home);
        initViews();
        // The config singleton is initialized only if no earlier screen in this process has done
        // so.
        if (!ConfigViewModel.getInstance().isInitialized()) {
            ConfigViewModel.getInstance().init(getApplicationContext());
        }

        // The status listener is added before the first offer sync is queued here.
        registerOfferWallListener();
        observeViewModels();
        refreshOffers();
        // Keeps the first home-page visit time of each day. If 09:00 today is stored, a visit at
        // 15:00 is the same day and leaves 09:00 in place, while a visit at 08:00 tomorrow
        // replaces it.
        if (!DateUtils.isSameDay(System.currentTimeMillis(), LuckyHealthPrefs.INSTANCE.getHomePageInvokeToday(getApplicationContext()))) {
            LuckyHealthPrefs.INSTANCE.setHomePageInvokeToday(getApplicationContext(), System.currentTimeMillis());
        }
        // A cold start routes its own intent; a restored screen was routed when first created.
        if (savedInstanceState == null) {
            handleLaunchIntent(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addition in onCreate, so the repository does not keep the listener after
        // this activity is destroyed.
        OfferWallRepository.getInstance().removeStatusListener(offerWallStatusListener);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent(), which onResume uses for the dynamic-link check,
        // still returns the intent that first created the activity.
        handleLaunchIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "normal" open is reported on every resume, and a detected dynamic link adds a second
        // report further down.
        EventReport.reportOpenApp(getApplicationContext(), "normal");
        EventReport.reportHomePageShow(getApplicationContext());
        // The rating guide check runs before the skip check, so it also runs on resumes that are
        // skipped.
        showGpScoreGuide();
        // The skip flag is one-shot: reading it clears it, and only this resume skips the wallet
        // refresh and the dynamic-link lookup.
        boolean shouldSkip = OfferNavigator.isSkipResume();
        if (shouldSkip) {
            OfferNavigator.setSkipResume(false);
            return;
        }
        refreshWalletStates();
        // The listeners are bound to this activity, which the Play services Task API removes
        // automatically when the activity stops. Failures are swallowed.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Only a result that has a non-null link counts as a dynamic-link open.
                        if ((pendingDynamicLinkData != null) && (pendingDynamicLinkData.getLink() != null)) {
                            EventReport.reportOpenApp(getApplicationContext(), "dynamic_link");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        // A stopped activity that is only going to the background stays registered as the current
        // activity.
        if (isFinishing()) {
            AppContextHolder.setCurrentActivity(null);
        }
    }

    public final void initViews() {
        gpScoreGuide = findViewById(R.id.gp_score_guide);
        cashGuideView = findViewById(R.id.cash_guide_view);
        // The overlay stays hidden until showNewbieCashGuide or showFreeWithdrawGuide turns it on.
        cashGuideView.setVisibility(View.GONE);
        initNavigation();
        initSettingLayout();
        drawerLayout = findViewById(R.id.drawer_layout);
    }

    public final void initSettingLayout() {
        settingLayout = findViewById(R.id.layout_setting);
        ViewGroup.LayoutParams params = settingLayout.getLayoutParams();
        // The settings panel takes 80% of the screen width. For example, a 1080 px screen gives
        // (int) 864.0 = 864 px.
        params.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8f);
        settingLayout.setLayoutParams(params);
        // Returning true consumes every touch on the panel, so taps do not fall through to the
        // views under the open drawer.
        settingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void openDrawer() {
        drawerLayout.open();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Google login helper, which receives the request code so
        // it can match its own sign-in requests.
        GoogleLoginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its state survive.
        moveTaskToBack(false);
    }

    public final void refreshOffers() {
        // The sync runs on the shared executor rather than the main thread. Each call queues a
        // separate run.
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OfferSyncManager.getInstance().sync(getApplicationContext());
            }
        });
    }

    public final void refreshWalletStates() {
        SdkManager.getInstance().refreshWallet(getApplicationContext(), 2, false);
        SdkManager.getInstance().refreshWallet(getApplicationContext(), 3, false);
    }

    public final void registerOfferWallListener() {
        // Called once from onCreate, and onDestroy removes the same instance.
        OfferWallRepository.getInstance().addStatusListener(this.offerWallStatusListener);
    }

    public SdkManager getOfferWallManager() {
        return SdkManager.getInstance();
    }

    public final void handleLaunchIntent(Intent intent) {
        // A "fragment" extra that matches one of the two tab names selects that tab and ends
        // routing. Any other value falls through to the notification check.
        String action = intent.getStringExtra("fragment");
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("offer_wall")) {
                selectMenuItem(R.id.menu_offer_wall);
                return;
            } else if (action.equals("withdrawal")) {
                selectMenuItem(R.id.menu_withdraw);
                return;
            }
        }
        action = intent.getStringExtra("notify_scene");
        // Any non-empty scene is reported both as a notification open and as a click, including
        // values that match no branch below.
        if (!TextUtils.isEmpty(action)) {
            EventReport.reportOpenApp(getApplicationContext(), "notification");
            if (action.equals("can_punch")) {
                DailyHabitActivity.start(getApplicationContext());
            }else if (action.equals("no_punch") || action.equals("ticket_change")) {

            }else if (action.equals("no_install") || action.equals("no_withdraw")) {
                WithdrawOfferwallActivity.start(getApplicationContext());
            }else if (action.equals("no_check")) {
                // Opens the withdraw offer-wall screen with its "ongoing" tab preselected.
                WithdrawOfferwallActivity.startWithTab(getApplicationContext(),"ongoing");
            }else if (action.equals("coin_reward")) {

            }
            EventReport.reportNotificationClick(getApplicationContext(), action);
        }
    }

    public final void observeViewModels() {
        LoginState.getInstance().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLogin) {
                // Any login change, whether true or false, rebuilds the settings panel.
                settingLayout.refresh();
            }
        });
        getOfferWallManager().getAdvertisersLiveData().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> list) {
                // A null or empty list is ignored, so the advertisers already held and saved stay
                // in effect.
                if ((list != null) && (list.size() > 0)) {
                    // The list is stored in memory, then persisted, then submitted from a
                    // background thread as a copy.
                    getOfferWallManager().setAdvertisers(list);
                    getOfferWallManager().saveAdvertisers(getApplicationContext(), list);
                    submitAdvertiserStatus(list);
                }
            }
        });
    }

    public final void initNavigation() {
        // Looks up the controller for the nav host in activity_home, which must already be
        // inflated.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_home);
        navigation = findViewById(R.id.navigation_layout);
        navigation.setOnSelectedListener(new HomeNavigation.OnSelectedListener() {
            @Override
            public void onSelected(int menuId) {
                // The menu id is used directly as the navigation destination or action id, so each
                // menu id must exist in the nav graph.
                navController.navigate(menuId);
            }
        });
    }

    public final void showGpScoreGuide() {
        // The rating guide needs a withdraw status to be recorded and the shown flag to be false.
        // The flag is set only on click, so an unclicked guide is reported and rebound on every
        // resume.
        if (!LuckyHealthPrefs.INSTANCE.isHasWithdrawStatus(getApplicationContext())) {
            return;
        }
        if (LuckyHealthPrefs.INSTANCE.isHasShownGpScore(getApplicationContext())) {
            return;
        }
        if (RatingConfig.getInstance().shouldShowGuide()) {
            EventReport.reportGpReviewShow(getApplicationContext());
            gpScoreGuide.setVisibility(View.VISIBLE);
            gpScoreGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    gpScoreGuide.setVisibility(View.GONE);
                    GpRatingLauncher.launch(HomeActivity.this);
                    LuckyHealthPrefs.INSTANCE.setHasShownGpScore(getApplicationContext(), true);
                    EventReport.reportGpReviewClick(getApplicationContext());
                }
            });
        }
    }

    /**
     * Returns true only when the overlay is shown. The early exits for "already done", "no config"
     * and "disabled" set both flags that showFreeWithdrawGuide requires, so that guide can follow.
     */
    public boolean showNewbieCashGuide() {
        if (WithdrawManager.getInstance().isNewWithdrawDone()) {
            LuckyHealthPrefs.INSTANCE.setKeyShowCoinGuide(getApplicationContext(), true);
            LuckyHealthPrefs.INSTANCE.setNewerWithdrawDialogShown(getApplicationContext(), true);
            return false;
        }
        if (!isOfferConfigAvailable("new")) {
            LuckyHealthPrefs.INSTANCE.setKeyShowCoinGuide(getApplicationContext(), true);
            LuckyHealthPrefs.INSTANCE.setNewerWithdrawDialogShown(getApplicationContext(), true);
            return false;
        }
        if (ConfigViewModel.getInstance().isNewbieWithdrawEnabled(getApplicationContext())) {
            // These exits return false without touching the flags, because the guide was already
            // shown or already acted on.
            if (LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(getApplicationContext())) {
                return false;
            }
            if (LuckyHealthPrefs.INSTANCE.isWithdrawalNewerStatus(getApplicationContext())) {
                return false;
            }
            if (cashGuideView == null) {
                cashGuideView = findViewById(R.id.cash_guide_view);
            }
            cashGuideView.setVisibility(View.VISIBLE);

            TextView newbieReward = cashGuideView.findViewById(R.id.newbie_reward_amount);
            String rewardStr = String.format(getResources().getString(R.string.common_cash),
                    NumberFormatter.formatCash(RewardConfig.getInstance().getNewbieReward()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String currency = getResources().getString(R.string.common_currency);
            // The string built from common_cash must contain the common_currency text; otherwise
            // indexOf gives -1 and setSpan rejects the range. For "$12" with currency "$", the
            // span covers 0 to 1.
            int indexStart = rewardStr.indexOf(currency);
            int indexEnd = indexStart + currency.length();
            builder.append(rewardStr);
            // Only the currency symbol is enlarged, to 36 dp converted to pixels.
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getApplicationContext(), 36f)),
                    indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            newbieReward.setText(builder);
            // The vertical gradient runs from y=0 to one text size in height and is clamped beyond
            // that. Setting it on the shared paint needs the invalidate below to redraw.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, newbieReward.getPaint().getTextSize(),
                    Color.parseColor("#FFDA7B"), Color.parseColor("#FF4910"), Shader.TileMode.CLAMP);

            newbieReward.getPaint().setShader(linearGradient);
            newbieReward.invalidate();
            TextView goButton = cashGuideView.findViewById(R.id.newbie_reward_go);
            // Scales the button between 80% and 100% around its centre. Each 300 ms pass reverses,
            // so one full pulse takes 600 ms and repeats forever.
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(ScaleAnimation.REVERSE);
            animation.setFillAfter(true);
            goButton.startAnimation(animation);
            cashGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    cashGuideView.setVisibility(View.GONE);
                    LuckyHealthPrefs.INSTANCE.setWithdrawalNewerStatus(getApplicationContext(), true);
                    // The newbie withdraw time is set to the user's creation time, not to the time
                    // of the click.
                    ConfigViewModel.getInstance().setNewbieWithdrawTime(getApplicationContext(), LuckyHealthPrefs.INSTANCE.getUserCreateTime(getApplicationContext()));
                    // The tab is switched through the navigation view, and both guide flags are
                    // then set so the free-withdraw guide can appear later.
                    selectMenuItem(R.id.menu_withdraw);
                    EventReport.reportNewBie01EntranceClick(getApplicationContext());
                    LuckyHealthPrefs.INSTANCE.setKeyShowCoinGuide(getApplicationContext(), true);
                    LuckyHealthPrefs.INSTANCE.setNewerWithdrawDialogShown(getApplicationContext(), true);
                }
            });
            EventReport.reportNewBie01EntranceShow(getApplicationContext());
            return true;
        }
        // When newbie withdraw is disabled, the guide is marked as passed so the free-withdraw
        // chain is not blocked.
        LuckyHealthPrefs.INSTANCE.setKeyShowCoinGuide(getApplicationContext(), true);
        LuckyHealthPrefs.INSTANCE.setNewerWithdrawDialogShown(getApplicationContext(), true);
        return false;
    }

    public void showFreeWithdrawGuide() {
        // As in the newbie guide, "already done" and "no config" permanently mark this guide as
        // passed.
        if (WithdrawManager.getInstance().isFreeWithdrawDone()) {
            LuckyHealthPrefs.INSTANCE.setKeyShowNewbieGuide(getApplicationContext(), true);
            LuckyHealthPrefs.INSTANCE.setNewerGotoBackground(getApplicationContext(), true);
            return;
        }
        if (!isOfferConfigAvailable("free")) {
            LuckyHealthPrefs.INSTANCE.setKeyShowNewbieGuide(getApplicationContext(), true);
            LuckyHealthPrefs.INSTANCE.setNewerGotoBackground(getApplicationContext(), true);
            return;
        }
        // Shows only after the newbie guide has set both of its flags and before this guide's own
        // flag is set.
        if (!LuckyHealthPrefs.INSTANCE.isNewerWithdrawDialogShown(getApplicationContext())) {
            return;
        }
        if (!LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(getApplicationContext())) {
            return;
        }
        if (LuckyHealthPrefs.INSTANCE.isKeyShowNewbieGuide(getApplicationContext())) {
            return;
        }
        if (cashGuideView == null) {
            cashGuideView = findViewById(R.id.cash_guide_view);
        }
        cashGuideView.setVisibility(View.VISIBLE);
        View parent = cashGuideView.findViewById(R.id.withdrawal_panel);
        // These background overrides stay on the shared overlay view after this call.
        parent.setBackgroundResource(R.drawable.ic_withdraw_newbie_bg);

        TextView newbieReward = cashGuideView.findViewById(R.id.newbie_reward_amount);
        String rewardStr = String.format(getResources().getString(R.string.common_cash),
                NumberFormatter.formatAmount(RewardConfig.getInstance().getReward("guide_cash_reward_tips")));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String currency = getResources().getString(R.string.common_currency);
        int indexStart = rewardStr.indexOf(currency);
        int indexEnd = indexStart + currency.length();
        builder.append(rewardStr);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getApplicationContext(), 36f)),
                indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        newbieReward.setText(builder);
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, newbieReward.getPaint().getTextSize(),
                Color.parseColor("#FFDB29"), Color.parseColor("#FFB510"), Shader.TileMode.CLAMP);
        newbieReward.getPaint().setShader(linearGradient);
        newbieReward.invalidate();
        TextView goButton = cashGuideView.findViewById(R.id.newbie_reward_go);
        goButton.setBackgroundResource(R.drawable.ic_withdraw_newbie_go_bg);
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        animation.setFillAfter(true);
        goButton.startAnimation(animation);
        cashGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                cashGuideView.setVisibility(View.GONE);
                LuckyHealthPrefs.INSTANCE.setKeyShowNewbieGuide(getApplicationContext(), true);
                // The click time is stored as the start of the free withdraw and marked as started
                // before the withdraw screen opens.
                long now = System.currentTimeMillis();
                ConfigViewModel.getInstance().setFreeWithdrawTime(getApplicationContext(), now);
                ConfigViewModel.getInstance().setFreeWithdrawStarted(getApplicationContext(), true);
                WithdrawOfferwallActivity.start(HomeActivity.this);
                EventReport.reportNewBieEntranceClick(getApplicationContext(), 0);
            }
        });
        EventReport.reportNewBieEntranceShow(getApplicationContext(), 0);
    }

    /**
     * Returns true only when the offer type has a non-empty object for this user's media source,
     * or for "default" when no source-specific entry exists.
     */
    public final boolean isOfferConfigAvailable(String offerType) {
        String mediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(getApplicationContext());
        if (TextUtils.isEmpty(mediaSource)) {
            return false;
        }
        JSONObject configData = TaskConfig.getInstance().getOfferConfig();
        if (configData == null) {
            return false;
        }
        JSONObject offerData = configData.optJSONObject(offerType);
        if (offerData == null) {
            return false;
        }
        // The key is lowercased before lookup. For example, source "MediaX" looks up "mediax", and
        // if that entry is absent it uses "default". An entry that is present but empty returns
        // false without trying "default".
        JSONObject offerDataByMediaSource = offerData.optJSONObject(mediaSource.toLowerCase());
        if (offerDataByMediaSource == null) {
            offerDataByMediaSource = offerData.optJSONObject("default");
        }
        if ((offerDataByMediaSource != null) && (offerDataByMediaSource.length() > 0)) {
            return true;
        }
        return false;
    }

    public void selectMenuItem(int menuId) {
        // Selection goes through the navigation view rather than calling the NavController
        // directly.
        navigation.selectMenu(menuId);
    }

    public final void submitAdvertiserStatus(List<MetaAdvertiser> advertisers) {
        // The copy is made on the calling thread, so later changes to the caller's list do not
        // reach the background submission.
        final List<MetaAdvertiser> copy = new ArrayList<>(advertisers);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MetaOfferWallManager.getInstance().updateAdvertiserStatus(HomeActivity.this.getApplicationContext(), copy);
            }
        });
    }

}
