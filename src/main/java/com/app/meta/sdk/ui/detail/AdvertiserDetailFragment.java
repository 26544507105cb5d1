package com.app.meta.sdk.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.taskdetail.OfferAdapter;
import app.taskdetail.TaskDetailViewModel;
import app.util.Logger;
import app.util.PackageUtils;
import app.util.ScreenUtils;
import app.track.ClickTracker;
import bs.dialog.MessageDialog;
import bs.offer.OfferExpireManager;
import internal.endpoint.tracker.EndpointTrackerManager;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.base.BaseFragment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告商详情
 */

public class AdvertiserDetailFragment extends BaseFragment {
  private static final String TAG = "AdvertiserDetailFragment";
  public TaskDetailViewModel viewModel;
  public MetaAdvertiser advertiser;
  public long advertiserId;
  public boolean firstResume = true;
  public String helpText;
  public RecyclerView recyclerView;
  public OfferAdapter offerAdapter;
  public TextView actionView;
  public boolean outOfStock;
  public boolean activeFailed;
  /**
   * Counts refreshes that have been scheduled but not yet started: each trigger increments it,
   * refreshOfferStatus decrements it while it is above zero, and the observer hides the loading
   * view only at zero. For example, onResume raises it to 1 and the delayed refresh two seconds
   * later brings it back to 0.
   */
  public AtomicInteger pendingRefreshCount = new AtomicInteger();
  public MetaOfferWallManager.OfferWallStatusChangeListener statusListener;
  public OfferExpireManager.OfferExpireListener finishListener;
  public boolean autoStart;
  public ImageView closeView;
  public ImageView helpView;
  public TaskDetailAdvertiserView detailView;
  public View headerView;
  public MessageDialog tipDialog;


  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Activity activity = getActivity();
    // Without an advertiser extra the activity is finished and the method returns before any view
    // is bound or listener registered.
    advertiser = (MetaAdvertiser) activity.getIntent().getSerializableExtra("advertiser");
    if (advertiser == null) {
      Logger.log(TAG, "Invalid Advertiser");
      activity.finish();
      return;
    }
    advertiserId = advertiser.getId();
    autoStart = activity.getIntent().getBooleanExtra("auto_start", false);
    boolean isInstalled = PackageUtils.isInstalled(activity, advertiser.getPackageName());
    // The loading view shows at start only for an advertiser in init status whose package is
    // already installed.
    if (advertiser.isInitStatus() && isInstalled) {
      showLoading(R.string.meta_sdk_comm_waiting, true);
    }
    helpText = activity.getString(R.string.meta_sdk_task_detail_help, PackageUtils.getAppName(activity));
    // initViews must run before observeViewModel, because the observer's callback uses
    // offerAdapter and actionView, which initViews assigns.
    initViews(view);
    observeViewModel();

    // Each offer or install event increments the counter, shows loading and refreshes at once.
    // refreshOfferStatus decrements it straight back, so the counter only stays up while a refresh
    // is still waiting to start.
    statusListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
      @Override
      public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
        Logger.log(TAG, "onOfferComplete: " + offer.getName());
        onStatusChanged();
      }

      @Override
      public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
        Logger.log(TAG, "onOfferReward: " + offer.getName());
        onStatusChanged();
      }

      @Override
      public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
        Logger.log(TAG, "onAdvertiserInstalled: " + advertiser.getName());
        onStatusChanged();
      }

      private void onStatusChanged() {
        // Events that arrive while the activity is finishing are dropped, so no loading view or
        // request is started.
        if (activity.isFinishing()) return;
        Logger.log(TAG, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
        AdvertiserDetailFragment.this.showLoading(R.string.meta_sdk_comm_waiting, true);
        refreshOfferStatus();
      }
    };
    MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(statusListener);

    finishListener = new OfferExpireManager.OfferExpireListener() {
      @Override
      public void onExpire(long advertiserId) {
        // The expiry broadcast carries an id, and only an expiry for this fragment's advertiser
        // opens the dialog. Its click closes the activity.
        if (AdvertiserDetailFragment.this.advertiserId == advertiserId) {
          OfferExpireManager.getInstance().showDialog(AdvertiserDetailFragment.this.getActivity(),
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  ClickTracker.trackClick(v);
                  activity.finish();
                }
              });
        }
      }
    };
    OfferExpireManager.getInstance().register(finishListener);

    // Auto start needs either init status or an installed package. It runs after observeViewModel,
    // so viewModel is already set.
    if (autoStart && (advertiser.isInitStatus() || isInstalled)) {
      viewModel.openStartOffer(getActivity(), advertiser);
    }
  }

  public final void initViews(@NonNull View view) {
    closeView = view.findViewById(R.id.imageView_close);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        // When activation has failed, closing also reports the advertiser as finished before the
        // activity ends.
        if (AdvertiserDetailFragment.this.activeFailed) {
          reportFinish();
        }
        getActivity().finish();
      }
    });
    helpView = view.findViewById(R.id.imageView_help);
    helpView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        showTipDialog();
      }
    });

    detailView = view.findViewById(R.id.task_detail_advertiser_view);
    detailView.setData(advertiser);
    headerView = view.findViewById(R.id.scroll_view_header);
    headerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // On ACTION_UP, the touch y is shifted by the header's screen top into screen coordinates
        // before being handed to the detail view. The header is re-measured only when that click
        // was handled. Returning true consumes every touch event on the header.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          if (detailView.isShowMoreVisible()) {
            int[] location = new int[2];
            headerView.getLocationOnScreen(location);
            float y = motionEvent.getY() + location[1];
            if (detailView.handleDescClick(y)) {
              adjustHeaderHeight();
            }
          }
        }
        return true;
      }
    });
    // Sizes the header once for the first layout. Later calls happen only after a description
    // click.
    adjustHeaderHeight();
    recyclerView = view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    offerAdapter = new OfferAdapter(getContext());
    offerAdapter.setListener(new OfferAdapter.OfferItemListener() {
      @Override
      public void onStart() {
        // Starting from a list item reuses the action button's click, so it follows the same
        // out-of-stock, active-failed or start branch.
        actionView.callOnClick();
      }

      @Override
      public void onGetReward(MetaOffer offer) {
        viewModel.claimReward((BaseActivity) getActivity(), advertiser, offer,
            new TaskDetailViewModel.RewardCallback() {
              @Override
              public void onResult(boolean waitRefresh) {
                // A claim that needs a refresh increments the counter and refreshes at once,
                // without showing the loading view itself.
                if (waitRefresh) {
                  Logger.log(TAG, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
                  refreshOfferStatus();
                }
              }
            });
      }

      @Override
      public void onItemShown(View view) {

      }

      @Override
      public void onCountdownOver(MetaOffer offer) {
        // The counter is raised right away. The loading view and the request are posted with
        // runOnUiThread, so they run on the UI thread whichever thread calls this.
        Logger.log(TAG, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AdvertiserDetailFragment.this.showLoading(R.string.meta_sdk_comm_waiting, true);
            refreshOfferStatus();
          }
        });
      }
    });
    recyclerView.setAdapter(offerAdapter);
    actionView = view.findViewById(R.id.textView_action);
    actionView.setSelected(true);
  }

  public final void observeViewModel() {
    // The ViewModel is scoped to this fragment and seeded with the intent's advertiser, so the
    // first onChanged already has data to show.
    viewModel = new ViewModelProvider(this).get(TaskDetailViewModel.class);
    viewModel.advertiserData().setValue(advertiser);
    viewModel.advertiserData().observe(getViewLifecycleOwner(), new Observer<MetaAdvertiser>() {
      @Override
      public void onChanged(@Nullable MetaAdvertiser advertiser) {
        // An update with an empty offer list leaves the adapter and the advertiser field as they
        // were, but the action button is still recomputed from the current field.
        if (advertiser instanceof MetaAdvertiser
            && !advertiser.getOfferList().isEmpty()) {
          AdvertiserDetailFragment.this.advertiser = advertiser;
          offerAdapter.setAdvertiser(advertiser);
          offerAdapter.notifyDataSetChanged();
        }
        AdvertiserDetailFragment.this.updateActionButton();
        // Loading hides only when the ViewModel reports no pending requests and no scheduled
        // refresh is still waiting.
        if (!viewModel.hasPendingRequests()
            && pendingRefreshCount.get() == 0) {
          AdvertiserDetailFragment.this.hideLoading();
        }
      }
    });
  }

  public boolean isActiveFailed() {
    return activeFailed;
  }

  public final void refreshOfferStatus() {
    Activity activity = getActivity();
    // With no activity, or one that is finishing, it only logs and leaves the counter unchanged.
    if (activity != null && !activity.isFinishing()) {
      Logger.log(TAG, "refreshOfferStatus");
      // Decrementing only while the counter is positive keeps it from going below zero when a
      // refresh was not counted, as with calls that skip the increment.
      if (pendingRefreshCount.get() > 0) {
        Logger.log(TAG, "waitRefresh count: " + pendingRefreshCount.decrementAndGet());
      }
      // The request is built from the tracking id and id of whichever advertiser the observer last
      // stored.
      viewModel.requestAdvertiser(activity, advertiser.getRequestTrackingId(),
          advertiser.getId());
    } else {
      Logger.log(TAG, "refreshOfferStatus isFinishing...");
    }
  }

  public final void updateActionButton() {
    outOfStock = advertiser.isOutOfStock();
    // The text is reset to "start" on every call before the checks, and out-of-stock takes
    // priority over activation failure. activeFailed is set true here and is not cleared anywhere
    // in this class.
    actionView.setText(R.string.meta_sdk_task_start);
    if (outOfStock) {
      actionView.setText(R.string.meta_sdk_task_detail_check_again);
    } else if (advertiser.isActiveFailStatus()
        && MetaSDK.getInstance().getInitConfig().isSupportAttributionCheck()
        && advertiser.isApkType()) {
      activeFailed = true;
      actionView.setText(R.string.meta_sdk_task_detail_active_fail_quit);
    }
    // The listener is replaced on every update and reads outOfStock and activeFailed when clicked,
    // not when it is set.
    actionView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        FragmentActivity activity = getActivity();
        if (outOfStock) {
          viewModel.showCheckInventoryDialog(activity);
        } else if (activeFailed) {
          reportFinish();
          getActivity().finish();
        } else {
          viewModel.openStartOffer(activity, advertiser);
        }
      }
    });
  }

  // Resizes the touch header so it covers the advertiser view once it is laid out
  public final void adjustHeaderHeight() {
    // The pre-draw callback runs after layout, so the measured values are real. Height is the
    // detail view's screen top plus its measured height minus the status bar height. For example,
    // a top of 300, a height of 500 and a status bar of 60 give 740. The listener removes itself,
    // so each call resizes once.
    View detail = detailView;
    ViewTreeObserver observer = detail.getViewTreeObserver();
    ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        int[] location = new int[2];
        detail.getLocationOnScreen(location);
        int top = location[1];
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) AdvertiserDetailFragment.this.headerView.getLayoutParams();
        params.height = (int) (top + detail.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext()));
        AdvertiserDetailFragment.this.headerView.setLayoutParams(params);
        detail.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
      }
    };
    observer.addOnPreDrawListener(listener);
  }

  public final void reportFinish() {
    // The expiry listener is unregistered before dispatchFinish for this advertiser's id, so this
    // fragment's own listener is no longer registered when that dispatch happens.
    MetaOfferWallManager.getInstance().reportAdvertiserFinish(getContext(), advertiser);
    OfferExpireManager.getInstance().unregister(finishListener);
    OfferExpireManager.getInstance().dispatchFinish(advertiserId);
  }

  public final void showTipDialog() {
    // The dialog is built once on first use and then reused, so helpText is applied only at
    // creation.
    if (tipDialog == null) {
      tipDialog = new MessageDialog(getActivity());
      tipDialog.setTitleText(R.string.meta_sdk_common_tip);
      tipDialog.setContent(helpText);
      tipDialog.setContentSize(20);
      tipDialog.setRightButtonText(R.string.meta_sdk_comm_sure);
      tipDialog.setListener(new MessageDialog.MessageDialogListener() {
        @Override
        public void onRightClick() {
          tipDialog.dismiss();
        }

        @Override
        public void onLeftClick() {
        }
      });
    }
    tipDialog.show();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.meta_sdk_fragment_advertiser_detail, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    EndpointTrackerManager.onPageResume();
    // The first resume keeps the loading decision made in onViewCreated. Every later resume, such
    // as a return from the advertiser's app, shows loading before refreshing.
    if (firstResume) {
      firstResume = false;
    } else {
      showLoading(R.string.meta_sdk_comm_waiting, true);
    }
    // Every resume schedules one counted refresh two seconds later on the main looper.
    // refreshOfferStatus then decrements the counter.
    Logger.log(TAG, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshOfferStatus();
      }
    }, 2000);

    // The current usage-access permission is passed on so the ViewModel can close out an
    // outstanding usage request with that result.
    boolean hasUsagePermission = MetaPermissionManager.getInstance().hasUsagePermission(getContext());
    viewModel.endUsageRequest(getContext(), hasUsagePermission);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both singleton listeners are removed, so their callbacks stop once the fragment is
    // destroyed.
    MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(statusListener);
    OfferExpireManager.getInstance().unregister(finishListener);
  }

}
