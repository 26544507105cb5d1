/*
 * Shows one advertiser's details and offers, and keeps them current by re-requesting the
 * advertiser through TaskDetailViewModel after offer-wall events, offer countdowns, successful
 * reward claims and every resume. Each trigger increments waitCount, and refreshOfferStatus
 * decrements it before issuing the request. The advertiserData observer then updates the adapter
 * and action button, and dismisses the waiting dialog only when the view model has no pending
 * requests and the count is zero. Listeners registered in onCreate are removed in onDestroy, and
 * an expiry for this advertiser's id shows a dialog whose button closes the screen.
 */
package com.app.meta.sdk.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.widget.ProgressDialog;
import bs.dialog.MessageDialog;
import bs.offer.OfferExpireManager;
import app.permission.PermissionHelper;
import app.taskdetail.OfferAdapter;
import app.taskdetail.TaskDetailViewModel;
import app.track.ClickTracker;
import app.util.Logger;
import app.util.PackageUtils;
import app.util.ScreenUtils;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.alloffer.AllOfferActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class AdvertiserDetailActivity extends BaseActivity {

  private static final String ADVERTISER = "advertiser";
  private static final String AUTO_START = "auto_start";

  public View permissionLayout;
  public ImageView closeButton;
  public ImageView helpButton;
  public RecyclerView recyclerView;
  public TextView actionText;

  public MetaAdvertiser advertiser;
  public View offerMoreLayout;
  public OfferAdapter offerAdapter;
  public TaskDetailAdvertiserView advertiserView;
  public View scrollHeader;
  public MessageDialog confirmDialog;
  public String helpText;
  // Pending refreshes; the loading dialog is dismissed once this is back at zero.
  public AtomicInteger waitCount = new AtomicInteger();
  public ProgressDialog waitingDialog;

  public TaskDetailViewModel viewModel;
  public long advertiserId;

  public MetaOfferWallManager.OfferWallStatusChangeListener offerWallListener;
  public OfferExpireManager.OfferExpireListener rewardListener;
  public boolean outOfStock;
  public boolean autoStart;
  public boolean firstResume = true;


  public static void start(Context context, MetaAdvertiser advertiser) {
    startWithAutoStart(context, advertiser, false);
  }

  /**
   * The advertiser travels as an extra that onCreate reads back with getSerializableExtra, and the
   * auto-start flag defaults to false when absent.
   */
  public static void startWithAutoStart(Context context, MetaAdvertiser advertiser, boolean autoStart) {
    Intent intent = new Intent(context, AdvertiserDetailActivity.class);
    intent.putExtra(ADVERTISER, advertiser);
    intent.putExtra(AUTO_START, autoStart);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.meta_sdk_activity_advertiser_detail);
    advertiser = (MetaAdvertiser) getIntent().getSerializableExtra(ADVERTISER);
    // Without an advertiser, finish and return skip building the views, the view model and both
    // listeners.
    if (advertiser == null) {
      Logger.log("AdvertiserDetailActivity", "Invalid Advertiser");
      finish();
      return;
    }
    advertiserId = advertiser.getId();
    autoStart = getIntent().getBooleanExtra(AUTO_START, false);
    boolean isAppInstalled = PackageUtils.isInstalled(this, advertiser.getPackageName());
    // For an advertiser in init status whose app is installed, the waiting dialog goes up at once
    // and stays until the observer's dismissal condition holds.
    if (advertiser.isInitStatus() && isAppInstalled) {
      showWaitingDialog();
    }
    helpText = getString(R.string.meta_sdk_task_detail_help, PackageUtils.getAppName(this));
    initViews();
    initViewModel();

    offerWallListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
      // Ignored while finishing. Otherwise the count rises and refreshOfferStatus lowers it again
      // in the same call, so the observer decides when the dialog goes.
      public final void refreshStatus() {
        if (isFinishing()) {
          return;
        }
        Logger.log("AdvertiserDetailActivity", "waitRefresh count: " + waitCount.incrementAndGet());
        showWaitingDialog();
        refreshOfferStatus();
      }

      @Override
      public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
        Logger.log("AdvertiserDetailActivity", "onOfferComplete: " + offer.getName());
        refreshStatus();
      }

      @Override
      public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
        Logger.log("AdvertiserDetailActivity", "onOfferReward: " + offer.getName());
        refreshStatus();
      }

      @Override
      public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
        Logger.log("AdvertiserDetailActivity", "onAdvertiserInstalled: " + advertiser.getName());
        refreshStatus();
      }
    };
    MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(offerWallListener);

    rewardListener = new OfferExpireManager.OfferExpireListener() {
      @Override
      public void onExpire(long entityId) {
        // Events whose id differs from this advertiser's are ignored.
        if (advertiserId != entityId) {
          return;
        }
        OfferExpireManager.getInstance().showDialog(AdvertiserDetailActivity.this, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ClickTracker.trackClick(v);
            finish();
          }
        });
      }
    };
    OfferExpireManager.getInstance().register(rewardListener);

    // This must come after initViewModel, because it goes through viewModel. A screen recreated
    // from saved state has started the offer already.
    if (savedInstanceState == null && autoStart && (advertiser.isInitStatus() || isAppInstalled)) {
      viewModel.openStartOffer(this, advertiser);
    }
  }

  public final void initViews() {
    permissionLayout = findViewById(R.id.layout_permission);
    permissionLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        // The intent reopens this screen for the same advertiser without an AUTO_START extra, so
        // the reopened screen does not start the offer by itself.
        Intent intent = new Intent(AdvertiserDetailActivity.this, AdvertiserDetailActivity.class);
        intent.putExtra(ADVERTISER, advertiser);
        PermissionHelper.instance.gotoSettingPage(AdvertiserDetailActivity.this, 0, intent);
      }
    });

    closeButton = findViewById(R.id.imageView_close);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        finish();
      }
    });

    helpButton = findViewById(R.id.imageView_help);
    helpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        showHelpDialog();
      }
    });
    advertiserView = findViewById(R.id.task_detail_advertiser_view);
    advertiserView.setData(advertiser);
    scrollHeader = findViewById(R.id.scroll_view_header);
    // Forward taps on the header to the advertiser view, then resize the header
    scrollHeader.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift counts, and only while the show-more control is visible. The event's
        // y within the header is shifted by the header's screen top, so a lift at 120 in a header
        // whose top is at 300 is passed as 420.
        if (event.getAction() == MotionEvent.ACTION_UP && advertiserView.isShowMoreVisible()) {
          int[] location = new int[2];
          scrollHeader.getLocationOnScreen(location);
          float y = event.getY() + location[1];
          if (advertiserView.handleDescClick(y)) {
            // The header is resized only when the advertiser view reports that it handled the tap.
            updateHeaderHeight();
          }
        }
        // Returning true consumes every touch event on the header, downs and moves included.
        return true;
      }
    });
    // Sizes the header at the next pre-draw, once the views are measured.
    updateHeaderHeight();

    offerMoreLayout = findViewById(R.id.layout_offer_view_more);
    offerMoreLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        AllOfferActivity.start(AdvertiserDetailActivity.this, advertiser);
      }
    });
    boolean hasDurationOffer = advertiser.hasDurationOffer();
    // The view-more entry exists only for advertisers with a duration offer.
    offerMoreLayout.setVisibility(hasDurationOffer ? View.VISIBLE : View.GONE);

    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    offerAdapter = new OfferAdapter(this);
    offerAdapter.setListener(new OfferAdapter.OfferItemListener() {
      @Override
      public void onItemShown(View anchor) {
      }

      @Override
      public void onCountdownOver(MetaOffer offer) {
        Logger.log("AdvertiserDetailActivity", "waitRefresh count: " + waitCount.incrementAndGet());
        // Counted before posting, so the observer cannot dismiss the dialog between the countdown
        // and its refresh. runOnUiThread keeps the dialog and request on the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showWaitingDialog();
            refreshOfferStatus();
          }
        });
      }

      @Override
      public void onStart() {
        // Reuses the action button's current click handler, so it follows the out-of-stock branch
        // set in updateActionButton.
        actionText.callOnClick();
      }

      @Override
      public void onGetReward(MetaOffer offer) {
        viewModel.claimReward(AdvertiserDetailActivity.this, advertiser, offer, new TaskDetailViewModel.RewardCallback() {
          @Override
          public void onResult(boolean success) {
            // Only a successful claim refreshes, and no waiting dialog is shown for it.
            if (success) {
              Logger.log("AdvertiserDetailActivity", "waitRefresh count: " + waitCount.incrementAndGet());
              refreshOfferStatus();
            }
          }
        });
      }


    });
    recyclerView.setAdapter(offerAdapter);

    actionText = findViewById(R.id.textView_action);
    actionText.setSelected(true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(offerWallListener);
    OfferExpireManager.getInstance().unregister(rewardListener);
  }

  public final void initViewModel() {
    viewModel = new ViewModelProvider(this).get(TaskDetailViewModel.class);
    // The value is set before observing, so LiveData delivers this advertiser to the observer once
    // the screen is started, and the adapter and button are filled from it.
    viewModel.advertiserData().setValue(advertiser);
    viewModel.advertiserData().observe(this, new Observer<MetaAdvertiser>() {
      @Override
      public void onChanged(MetaAdvertiser advertiser) {
        // A null advertiser or one with no offers keeps the current data, but the button and
        // dialog checks still run.
        if (advertiser != null && !advertiser.getOfferList().isEmpty()) {
          AdvertiserDetailActivity.this.advertiser = advertiser;
          offerAdapter.setAdvertiser(advertiser);
          offerAdapter.notifyDataSetChanged();
        }
        updateActionButton();
        // Both conditions are needed. The view model may still await another response, and a
        // positive count means a trigger has not yet sent its request, as during the two-second
        // delay in onResume.
        if (!viewModel.hasPendingRequests() && waitCount.get() == 0) {
          dismissWaitingDialog();
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    PermissionHelper.instance.cancelTimer();
    // The first resume follows onCreate, which decides on the dialog itself. Later resumes, such
    // as a return from the settings page, show it.
    if (firstResume) {
      firstResume = false;
    } else {
      showWaitingDialog();
    }
    // Worked case: resume raises the count to 1. An offer-complete event within two seconds raises
    // it to 2 and its refresh lowers it to 1, so that response leaves the dialog up. The delayed
    // refresh then lowers it to 0, and its response can dismiss the dialog.
    Logger.log("AdvertiserDetailActivity", "waitRefresh count: " + waitCount.incrementAndGet());
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshOfferStatus();
      }
    }, 2000);
    updatePermissionView();
    // Must follow updatePermissionView, since the visibility it reads tells the view model whether
    // usage permission is granted.
    viewModel.endUsageRequest(this, permissionLayout.getVisibility() == View.GONE);
  }

  public final void refreshOfferStatus() {
    if (isFinishing()) {
      Logger.log("AdvertiserDetailActivity", "refreshOfferStatus isFinishing...");
      return;
    }
    Logger.log("AdvertiserDetailActivity", "refreshOfferStatus");
    if (waitCount.get() > 0) {
      Logger.log("AdvertiserDetailActivity", "waitRefresh count: " + waitCount.decrementAndGet());
    }
    // Results come back through advertiserData, whose observer updates the screen.
    viewModel.requestAdvertiser(this, advertiser.getRequestTrackingId(), advertiser.getId());
  }

  public final void showHelpDialog() {
    // Built once and reused on later taps. Only the right button is wired, and it dismisses the
    // dialog.
    if (confirmDialog == null) {
      confirmDialog = new MessageDialog(this);
      confirmDialog.setTitle(R.string.meta_sdk_common_tip);
      confirmDialog.setContent(helpText);
      confirmDialog.setContentSize(20);
      confirmDialog.setRightText(R.string.meta_sdk_comm_sure);
      confirmDialog.setListener(new MessageDialog.MessageDialogListener() {
        @Override
        public void onLeftClick() {

        }

        @Override
        public void onRightClick() {
          confirmDialog.dismiss();
        }
      });
    }
    confirmDialog.show();
  }

  /**
   * The dialog is kept rather than cleared, so showWaitingDialog reuses it with its message
   * already set.
   */
  public final void dismissWaitingDialog() {
    if (waitingDialog != null && waitingDialog.isShowing()) {
      waitingDialog.dismiss();
    }
  }

  public final void showWaitingDialog() {
    if (isFinishing()) {
      return;
    }
    if (waitingDialog == null) {
      waitingDialog = new ProgressDialog(this);
      waitingDialog.setMessage(R.string.meta_sdk_comm_waiting);
    }
    // Calls show on every call and leaves the dialog cancelable by the user.
    waitingDialog.show();
    waitingDialog.setCancelable(true);
  }

  public final void updateActionButton() {
    // Text and handler are reset on each update, and the out-of-stock label replaces the start
    // label.
    outOfStock = advertiser.isOutOfStock();
    actionText.setText(R.string.meta_sdk_task_start);
    if (outOfStock) {
      actionText.setText(R.string.meta_sdk_task_detail_check_again);
    }
    actionText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        AdvertiserDetailActivity activity = AdvertiserDetailActivity.this;
        if (outOfStock) {
          viewModel.showCheckInventoryDialog(activity);
        } else {
          viewModel.openStartOffer(activity, advertiser);
        }
      }
    });
  }

  public final void updateHeaderHeight() {
    View anchor = advertiserView;
    // A one-shot pre-draw listener that measures after layout. Height is the advertiser view's
    // screen top plus its measured height minus the navigation bar, less the permission banner
    // when it is visible. For example, top 200, height 600, bar 100 and a visible 80-pixel banner
    // give 620.
    final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int top = location[1];
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollHeader.getLayoutParams();
        lp.height = (int) (top + anchor.getMeasuredHeight() - ScreenUtils.getNavigationBarHeight(AdvertiserDetailActivity.this));
        if (permissionLayout.getVisibility() == View.VISIBLE) {
          lp.height -= permissionLayout.getMeasuredHeight();
        }
        scrollHeader.setLayoutParams(lp);
        // Removing itself limits each call to a single resize, and returning true lets the frame
        // draw.
        anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
      }
    };
    anchor.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
  }

  public final void updatePermissionView() {
    // The banner shows only while usage permission is missing, and its visibility feeds both
    // endUsageRequest and the header height.
    if (MetaPermissionManager.getInstance().hasUsagePermission(this)) {
      permissionLayout.setVisibility(View.GONE);
    } else {
      permissionLayout.setVisibility(View.VISIBLE);
    }
  }

}
