/*
 * Static entry points of the invite feature: a check for whether invite mode is on, a share intent
 * that carries the invite link, and the gate for the countdown pop-up. showInviteDialog returns
 * early unless every condition holds. It then replaces any pop-up it showed earlier and reports
 * the show.
 */
package app.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;

import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.util.DateUtils;
import app.core.AppContextHolder;

public class InviteHelper {


    /**
     * Kept so that a pop-up still on screen can be dismissed before a new one replaces it.
     */
    private static InviteCountdownDialog rewardDialog;

    /**
     * 检查该项目是否进入到邀请模式
     */
    public static boolean isRewardEnabled(Context context) {
        return RewardConfig.getInstance().isSwitchOn(context);
    }


    /**
     * 触发主动页的分享逻辑
     */
    public static void shareInvite(Activity activity) {
        String infoText = LuckyHealthPrefs.INSTANCE.getUserInfo(activity.getApplicationContext());
        String uid = "";
        // With no stored user info the uid stays empty, so the shared text ends with the bare
        // reward URL.
        if (infoText != null) {
            uid = new Gson().fromJson(infoText, UserInfo.class).mId;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The link is the configured URL followed directly by the uid, with no separator added
        // here.
        intent.putExtra(Intent.EXTRA_TEXT, "Send you a bonus. Download HabitGift for up to $100 in cash" +
                " and $5 per day. " + RewardConfig.getInstance().getRewardUrl(activity.getApplicationContext()) + uid);
        intent.setType("text/plain");
        activity.startActivity(intent);

        EventReport.reportInviteShare(activity.getApplicationContext());
    }

    public static void showInviteDialog(Context context) {
        if (!isRewardEnabled(context)) {
            return;
        }

        if (!LuckyHealthPrefs.INSTANCE.isKeyShowNewbieGuide(context)) {
            return;
        }

        if (!LuckyHealthPrefs.INSTANCE.isNewerGotoBackground(context)) {
            return;
        }

        //现金达到门槛数量
        float amount = InviteSettings.INSTANCE.getThresholdAmount(context);
        // With no config for the media source the threshold falls back to 999999, so this check
        // fails unless the stored amount reaches that value.
        if (amount < RewardConfig.getInstance().getThreshold(context)) {
            return;
        }

        //关联同一天不在显示
        if (DateUtils.isSameDay(System.currentTimeMillis(), InviteSettings.INSTANCE.getDialogShowTime(context))) {
            return;
        }

        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }

        // Built on the current activity rather than on the passed context, since a dialog needs an
        // activity window.
        rewardDialog = new InviteCountdownDialog(AppContextHolder.getCurrentActivity());
        rewardDialog.show();

        //新弹窗上报
        EventReport.reportInviteEntranceShow(context, "popup");
    }

}
