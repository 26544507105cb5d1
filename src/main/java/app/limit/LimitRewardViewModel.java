/*
 * Decides whether the double-reward dialog may appear and keeps a single dialog reference.
 * Eligibility comes from LimitRules. showIfNeeded instead checks the today-show time that the
 * dialog writes on close or click. Creating, showing and dismissing the dialog are posted to the
 * UI thread, where the shared dialog field is read and replaced.
 */
package app.limit;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import app.core.AppContextHolder;
import app.offerwall.LimitConfig;
import app.util.DateUtils;
import app.util.ThreadUtils;

/**
 * 限时双倍奖励推送 ViewModel
 * 管理推送的显示逻辑
 */
public class LimitRewardViewModel extends ViewModel {

    public static LimitRewardViewModel instance;

    /**
     * Lazy singleton; the second null check inside the lock stops two racing threads from each
     * creating an instance.
     */
    public static LimitRewardViewModel getInstance() {
        if (instance == null) {
            synchronized (LimitRewardViewModel.class) {
                if (instance == null) {
                    instance = new LimitRewardViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * The last dialog built by showIfNeeded, kept so that dismissDialog can reach it and so that a
     * second dialog is not stacked while it shows.
     */
    public LimitRewardDialog dialog;

    /**
     * 判断是否可以显示限时双倍奖励对话框
     * @param context 上下文
     * @param config 推送配置
     * @return 是否满足显示条件
     */
    public boolean canShowDialog(Context context, LimitConfig config) {
        if (!LimitRules.isEligible(context, config)) return false;
        return true;
    }

    public void dismissDialog() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 如需显示则显示对话框
     */
    public void showIfNeeded(Context context) {
        long now = System.currentTimeMillis();
        long lastShownTime = LimitTimeStore.instance.getTodayShowTime(context);
        // This check runs on the calling thread, so nothing is posted once the dialog was closed
        // or clicked earlier the same day.
        if (DateUtils.isSameDay(now, lastShownTime)) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // Built on the current activity, since a dialog needs an activity window to attach
                // to.
                dialog = new LimitRewardDialog(AppContextHolder.getCurrentActivity());
                dialog.show();
            }
        });
    }

    /**
     * 记录推送展示（调用 LimitTimeStore 保存限时双倍时间戳）
     * @param context 上下文
     * @param config 推送配置
     */
    public void recordShow(Context context, LimitConfig config) {
        if (!LimitRules.isEligible(context, config)) return;
        long now = System.currentTimeMillis();
        // isInLimitWindow treats this stamp as active while it lies within today.
        LimitTimeStore.instance.setLimitTimeDouble(context, now);
    }
}
