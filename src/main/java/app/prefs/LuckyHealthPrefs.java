/*
 * Persists user, withdraw, guide, reporting and health-tracking state in one private
 * SharedPreferences file, reached through the shared INSTANCE. Each accessor calls getPrefs, which
 * opens the file once and caches it, then reads or writes one key. Getters fall back to fixed
 * defaults such as false, 0, -1 or an empty string when a key is absent. The report flags build
 * their keys at run time by formatting an amount, status or date into a template, which gives one
 * flag per value. Some setters commit synchronously while others apply asynchronously; after an
 * apply, getters still see the new value in memory at once.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class LuckyHealthPrefs {

    public static final LuckyHealthPrefs INSTANCE = new LuckyHealthPrefs();
    /**
     * Null until the first getPrefs call, then shared by every accessor for the life of INSTANCE.
     */
    public SharedPreferences prefs;

    private static final String KEY_AF_INVITE_ID = "af_invite_id";
    private static final String KEY_FINISH_NEWBIE_WITHDRAW_01 = "finish_newbie_withdraw_01";
    private static final String KEY_FINISH_NEWBIE_WITHDRAW_10 = "finish_newbie_withdraw_10";
    private static final String KEY_WITHDRAWAL_NEWER_STATUS = "withdrawal_newer_status";
    private static final String KEY_META_LOCAL_USER_ID = "meta_local_user_id";
    private static final String KEY_APK_INSTALL_TIMES = "apk_install_times";
    private static final String KEY_NEWBIE_WITHDRAW_TIME = "newbie_withdraw_time";
    private static final String KEY_NEWBIE_WITHDRAW_END_TIME = "newbie_withdraw_end_time";
    private static final String KEY_WITHDRAW_GUIDE = "withdraw_guide";
    private static final String KEY_WITHDRAW_ACCOUNT_LOCAL_LIST = "withdraw_account_local_list";
    private static final String KEY_CURRENT_META_USER_VALUE = "current_meta_user_value";
    private static final String KEY_AUTO_COIN_GET_STATUS = "auto_coin_get_status";
    private static final String KEY_LAST_STEP_UPDATE = "last_step_update";
    /**
     * Template keys: String.format fills %s with an amount, status or date, so amount 500 gives
     * has_report_coin_500.
     */
    private static final String KEY_HAS_REPORT_COIN = "has_report_coin_%s";
    private static final String KEY_HAS_REPORT_TICKET = "has_report_ticket_%s";
    private static final String KEY_HAS_REPORT_CUE = "has_report_cue_%s";
    private static final String KEY_HAS_REPORT_FB = "has_report_fb_%s";
    private static final String KEY_COIN_AMOUNT_LAST_TIME = "coin_amount_last_time";
    private static final String KEY_TICKET_AMOUNT_LAST_TIME = "ticket_amount_last_time";
    private static final String KEY_AF_MEDIA_SOURCE = "af_media_source";
    private static final String KEY_HAS_SHOWN_WITHDRAW_GUIDE = "has_shown_withdraw_guide";
    private static final String KEY_DRINK_CUP_MAX_CAP = "drink_cup_max_cap";
    private static final String KEY_DRINK_GOAL = "drink_goal";
    private static final String KEY_SHOW_GO_TO_TASK_GUIDE = "show_go_to_task_guide";
    private static final String KEY_SHOW_GO_TO_TASK_GUIDE_STATUS = "show_go_to_task_guide_status";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_PHYSICAL_DETAIL = "user_physical_detail";
    private static final String KEY_PROGRESS_STEP_STATUS = "key_progress_step_status";
    private static final String KEY_PROGRESS_DRINK_STATUS = "key_progress_drink_status";
    private static final String KEY_NORMAL_WITHDRAW_TASK = "key_normal_withdraw_task";
    private static final String KEY_FIRST_WITHDRAW_REWARD = "first_withdraw_reward";
    private static final String KEY_UNIT_CM_KG = "use_unit_cm_kg";
    private static final String KEY_SHOW_NEWBIE_GUIDE = "key_show_newbie_guide";
    private static final String KEY_SHOW_HEALTH_GUIDE = "key_show_health_guide";
    private static final String KEY_SHOW_COIN_GUIDE = "key_show_coin_guide";
    private static final String KEY_SHOW_STEP_GUIDE = "key_show_step_guide";
    private static final String KEY_SHOW_DRINK_GUIDE = "key_show_drink_guide";
    private static final String KEY_STEP_UPDATE = "step_update";
    private static final String KEY_DRINK_UPDATE = "drink_update";
    private static final String KEY_USER_CREATE_TIME = "user_create_time";
    private static final String KEY_APP_START_TIME = "app_start_time";
    private static final String KEY_USER_HAS_INSTALL = "apk_has_installed";
    private static final String KEY_REPORT_APK_INSTALL_STATUS = "report_apk_install_status";
    private static final String KEY_INSTALL_REFER_SOURCE = "install_refer_source";
    private static final String KEY_LOCAL_DRINK_TIMES_REPORT = "local_drink_times_report";
    private static final String KEY_HOME_PAGE_INVOKE_TODAY = "home_page_invoke_today";
    private static final String KEY_HEALTH_VALUE = "health_value";
    private static final String KEY_HAS_WITHDRAW_STATUS = "has_withdraw_status";
    private static final String KEY_HAS_SHOWN_GP_SCORE = "has_shown_gp_score";
    private static final String KEY_NEWER_WITHDRAW_DIALOG_SHOWN = "newer_withdraw_dialog_shown";
    private static final String KEY_NEWER_WITHDRAW_STATUS2 = "key_newer_withdraw2_status";
    private static final String KEY_NEWER_GOTO_BACKGROUND = "newer_goto_background";
    private static final String KEY_NEWER_WITHDRAW_START_TIME = "newer_withdraw_start_time";

    /**
     * Synchronized so the handle is assigned once even if threads race on the first call; later
     * calls ignore their context and return the cached handle.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lucky_health_local_pref", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void setAfInviteId(Context context, String afInviteId) {
        // commit blocks until the value is written and returns a success flag, which is discarded
        // here.
        getPrefs(context).edit().putString(KEY_AF_INVITE_ID, afInviteId).commit();
    }

    public String getAfInviteId(Context context) {
        // An empty string means no invite id has been stored.
        return getPrefs(context).getString(KEY_AF_INVITE_ID, "");
    }

    public boolean isFinishNewbieWithdraw01(Context context) {
        // Defaults to false, so an absent key reads as not finished.
        return getPrefs(context).getBoolean(KEY_FINISH_NEWBIE_WITHDRAW_01, false);
    }

    public void setFinishNewbieWithdraw01(Context context, boolean status) {
        // apply returns at once and saves in the background; the new value is visible to getters
        // immediately.
        getPrefs(context).edit().putBoolean(KEY_FINISH_NEWBIE_WITHDRAW_01, status).apply();
    }

    public boolean isFinishNewbieWithdraw10(Context context) {
        return getPrefs(context).getBoolean(KEY_FINISH_NEWBIE_WITHDRAW_10, false);
    }

    public void setFinishNewbieWithdraw10(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(KEY_FINISH_NEWBIE_WITHDRAW_10, status).apply();
    }

    public void setMetaLocalUserId(Context context, String userId) {
        // Committed synchronously, so the id is on disk before the method returns.
        getPrefs(context).edit().putString(KEY_META_LOCAL_USER_ID, userId).commit();
    }

    public String getMetaLocalUserId(Context context) {
        // Returns an empty string when no local user id has been saved.
        return getPrefs(context).getString(KEY_META_LOCAL_USER_ID, "");
    }

    public void setWithdrawalNewerStatus(Context context, boolean status) {
        // Uses commit, not apply, so the flag is written before this call returns.
        getPrefs(context).edit().putBoolean(KEY_WITHDRAWAL_NEWER_STATUS, status).commit();
    }

    public boolean isWithdrawalNewerStatus(Context context) {
        // Defaults to false when never written.
        return getPrefs(context).getBoolean(KEY_WITHDRAWAL_NEWER_STATUS, false);
    }

    public void incrementApkInstallTimes(Context context) {
        // Reads the count (0 if unset) and commits count plus one, so the first call stores 1 and
        // a stored 2 becomes 3.
        int times = getApkInstallTimes(context);
        getPrefs(context).edit().putInt(KEY_APK_INSTALL_TIMES, (times + 1)).commit();
    }

    public int getApkInstallTimes(Context context) {
        return getPrefs(context).getInt(KEY_APK_INSTALL_TIMES, 0);
    }

    public void setNewbieWithdrawTime(Context context, long value) {
        // apply writes in the background; getNewbieWithdrawTime sees the new value immediately,
        // though the disk copy may lag.
        getPrefs(context).edit().putLong(KEY_NEWBIE_WITHDRAW_TIME, value).apply();
    }

    public long getNewbieWithdrawTime(Context context) {
        // -1 means no newbie withdraw time has been stored.
        return getPrefs(context).getLong(KEY_NEWBIE_WITHDRAW_TIME, -1L);
    }

    public void setNewbieWithdrawEndTime(Context context, long value) {
        getPrefs(context).edit().putLong(KEY_NEWBIE_WITHDRAW_END_TIME, value).apply();
    }

    public long getNewbieWithdrawEndTime(Context context) {
        // -1 means no end time has been stored.
        return getPrefs(context).getLong(KEY_NEWBIE_WITHDRAW_END_TIME, -1L);
    }

    public boolean isApkHasInstalled(Context context) {
        // False until setApkHasInstalled(true) is called.
        return getPrefs(context).getBoolean(KEY_USER_HAS_INSTALL, false);
    }

    public void setApkHasInstalled(Context context, boolean status) {
        // apply is used here, so the flag is in memory at once and saved to disk later.
        getPrefs(context).edit().putBoolean(KEY_USER_HAS_INSTALL, status).apply();
    }

    public boolean isNewerGotoBackground(Context context) {
        // False when the key has never been written.
        return getPrefs(context).getBoolean(KEY_NEWER_GOTO_BACKGROUND, false);
    }

    public void setNewerGotoBackground(Context context, boolean status) {
        // Saved with apply; isNewerGotoBackground reflects it immediately.
        getPrefs(context).edit().putBoolean(KEY_NEWER_GOTO_BACKGROUND, status).apply();
    }

    public void setWithdrawGuide(Context context, String guide) {
        // Overwrites the whole guide string with commit.
        getPrefs(context).edit().putString(KEY_WITHDRAW_GUIDE, guide).commit();
    }

    public String getWithdrawGuide(Context context) {
        // Returned as stored; an empty string when unset.
        return getPrefs(context).getString(KEY_WITHDRAW_GUIDE, "");
    }

    public void setWithdrawAccountLocalList(Context context, String accountList) {
        getPrefs(context).edit().putString(KEY_WITHDRAW_ACCOUNT_LOCAL_LIST, accountList).commit();
    }

    public String getWithdrawAccountLocalList(Context context) {
        // The account list is kept as one opaque string, empty when nothing was saved.
        return getPrefs(context).getString(KEY_WITHDRAW_ACCOUNT_LOCAL_LIST, "");
    }

    public void setCurrentMetaUserValue(Context context, float value) {
        // Stored as a float; getCurrentMetaUserValue returns 0 when unset, which cannot be told
        // apart from a stored 0.
        getPrefs(context).edit().putFloat(KEY_CURRENT_META_USER_VALUE, value).commit();
    }

    public float getCurrentMetaUserValue(Context context) {
        return getPrefs(context).getFloat(KEY_CURRENT_META_USER_VALUE, 0);
    }

    public void setAutoCoinGetStatus(Context context, String status) {
        // Saved with apply, unlike the committed withdraw setters above.
        getPrefs(context).edit().putString(KEY_AUTO_COIN_GET_STATUS, status).apply();
    }

    public String getAutoCoinGetStatus(Context context) {
        // An empty string when no status has been recorded.
        return getPrefs(context).getString(KEY_AUTO_COIN_GET_STATUS, "");
    }

    public void setLastStepUpdate(Context context, int steps) {
        // Overwrites the last stored step count with apply; no accumulation happens here.
        getPrefs(context).edit().putInt(KEY_LAST_STEP_UPDATE, steps).apply();
    }

    public int getLastStepUpdate(Context context) {
        // 0 when no step count has been stored.
        return getPrefs(context).getInt(KEY_LAST_STEP_UPDATE, 0);
    }

    public void markReportedCoin(Context context, int amount) {
        // Uses the same template as hasReportedCoin, so marking amount 100 makes
        // hasReportedCoin(context, 100) true while other amounts stay false.
        String key = String.format(KEY_HAS_REPORT_COIN, amount);
        getPrefs(context).edit().putBoolean(key, true).apply();
    }

    public boolean hasReportedCoin(Context context, int amount) {
        String key = String.format(KEY_HAS_REPORT_COIN, amount);
        // False for any amount never marked.
        return getPrefs(context).getBoolean(key, false);
    }

    public void markReportedCue(Context context, String status) {
        // The status string becomes part of the key, so each distinct status gets its own flag.
        String key = String.format(KEY_HAS_REPORT_CUE, status);
        getPrefs(context).edit().putBoolean(key, true).apply();
    }

    public boolean hasReportedCue(Context context, String status) {
        String key = String.format(KEY_HAS_REPORT_CUE, status);
        return getPrefs(context).getBoolean(key, false);
    }

    public void markReportedFb(Context context, String date) {
        // One flag per date string; marking the same date twice just rewrites true.
        String key = String.format(KEY_HAS_REPORT_FB, date);
        getPrefs(context).edit().putBoolean(key, true).apply();
    }

    public boolean hasReportedFb(Context context, String date) {
        String key = String.format(KEY_HAS_REPORT_FB, date);
        return getPrefs(context).getBoolean(key, false);
    }

    public void markReportedTicket(Context context, int amount) {
        // Uses the ticket template, separate from the coin flags, so ticket 100 and coin 100 are
        // different keys.
        String key = String.format(KEY_HAS_REPORT_TICKET, amount);
        getPrefs(context).edit().putBoolean(key, true).apply();
    }

    public boolean hasReportedTicket(Context context, int amount) {
        String key = String.format(KEY_HAS_REPORT_TICKET, amount);
        return getPrefs(context).getBoolean(key, false);
    }

    public void setCoinAmountLastTime(Context context, int amount) {
        // Committed synchronously; the matching getter returns 0 when unset.
        getPrefs(context).edit().putInt(KEY_COIN_AMOUNT_LAST_TIME, amount).commit();
    }

    public int getCoinAmountLastTime(Context context) {
        return getPrefs(context).getInt(KEY_COIN_AMOUNT_LAST_TIME, 0);
    }

    public void setTicketAmountLastTime(Context context, int amount) {
        // Like the coin amount, this is committed at once and read back as 0 when unset.
        getPrefs(context).edit().putInt(KEY_TICKET_AMOUNT_LAST_TIME, amount).commit();
    }

    public int getTicketAmountLastTime(Context context) {
        return getPrefs(context).getInt(KEY_TICKET_AMOUNT_LAST_TIME, 0);
    }

    public void setAfMediaSource(Context context, String src) {
        // Committed synchronously; replaces any earlier source.
        getPrefs(context).edit().putString(KEY_AF_MEDIA_SOURCE, src).commit();
    }

    public String getAfMediaSource(Context context) {
        // An empty string when no media source was saved.
        return getPrefs(context).getString(KEY_AF_MEDIA_SOURCE, "");
    }

    public void setHasShownWithdrawGuide(Context context, boolean status) {
        // apply stores the shown flag; isHasShownWithdrawGuide reads false until then.
        getPrefs(context).edit().putBoolean(KEY_HAS_SHOWN_WITHDRAW_GUIDE, status).apply();
    }

    public boolean isHasShownWithdrawGuide(Context context) {
        // False until the guide is marked as shown.
        return getPrefs(context).getBoolean(KEY_HAS_SHOWN_WITHDRAW_GUIDE, false);
    }

    public void setDrinkCupMaxCap(Context context, int cap) {
        // apply stores the cap in the background; until a value is saved, getDrinkCupMaxCap
        // returns 400.
        getPrefs(context).edit().putInt(KEY_DRINK_CUP_MAX_CAP, cap).apply();
    }

    public int getDrinkCupMaxCap(Context context) {
        // 400 is returned whenever no cap has been stored.
        return getPrefs(context).getInt(KEY_DRINK_CUP_MAX_CAP, 400);
    }

    public int getDrinkGoal(Context context) {
        // Falls back to 2000 when nothing is stored under drink_goal.
        return getPrefs(context).getInt(KEY_DRINK_GOAL, 2000);
    }

    public void setNormalWithdrawStatus(Context context, boolean status) {
        // Writes under KEY_NEWER_WITHDRAW_STATUS2, so the value lands in the
        // key_newer_withdraw2_status entry.
        getPrefs(context).edit().putBoolean(KEY_NEWER_WITHDRAW_STATUS2, status).commit();
    }

    public boolean isShowGoToTaskGuide(Context context) {
        // Defaults to true, so the guide counts as due until setShowGoToTaskGuide(false) is
        // stored.
        return getPrefs(context).getBoolean(KEY_SHOW_GO_TO_TASK_GUIDE, true);
    }

    public void setShowGoToTaskGuide(Context context, boolean status) {
        // Storing false turns off the true default; saved with apply.
        getPrefs(context).edit().putBoolean(KEY_SHOW_GO_TO_TASK_GUIDE, status).apply();
    }

    public boolean isShowGoToTaskGuideStatus(Context context) {
        // Also defaults to true when unset.
        return getPrefs(context).getBoolean(KEY_SHOW_GO_TO_TASK_GUIDE_STATUS, true);
    }

    public void setShowGoToTaskGuideStatus(Context context, boolean status) {
        // Same pattern as setShowGoToTaskGuide, under its own key.
        getPrefs(context).edit().putBoolean(KEY_SHOW_GO_TO_TASK_GUIDE_STATUS, status).apply();
    }

    public int getHealthValue(Context context) {
        // 0 when no health value was stored.
        return getPrefs(context).getInt(KEY_HEALTH_VALUE, 0);
    }

    public void setHealthValue(Context context, int healthValue) {
        // apply overwrites the health value; nothing here clamps or checks its range.
        getPrefs(context).edit().putInt(KEY_HEALTH_VALUE, healthValue).apply();
    }

    public String getUserInfo(Context context) {
        // Returned as the stored string; empty when no user info was saved.
        return getPrefs(context).getString(KEY_USER_INFO, "");
    }

    public void setUserInfo(Context context, String userInfo) {
        // Replaces the stored user info string with apply.
        getPrefs(context).edit().putString(KEY_USER_INFO, userInfo).apply();
    }

    public String getUserPhysicalDetail(Context context) {
        // An empty string until setUserPhysicalDetail stores a value.
        return getPrefs(context).getString(KEY_USER_PHYSICAL_DETAIL, "");
    }

    public void setUserPhysicalDetail(Context context, String userPhysicalDetail) {
        // Replaces the detail string with apply.
        getPrefs(context).edit().putString(KEY_USER_PHYSICAL_DETAIL, userPhysicalDetail).apply();
    }

    public void setProgressStepStatus(Context context, String status) {
        // Committed at once, like setProgressDrinkStatus; getProgressStepStatus returns an empty
        // string when unset.
        getPrefs(context).edit().putString(KEY_PROGRESS_STEP_STATUS, status).commit();
    }

    public String getProgressStepStatus(Context context) {
        return getPrefs(context).getString(KEY_PROGRESS_STEP_STATUS, "");
    }

    public void setProgressDrinkStatus(Context context, String status) {
        // Committed at once, mirroring setProgressStepStatus.
        getPrefs(context).edit().putString(KEY_PROGRESS_DRINK_STATUS, status).commit();
    }

    public void setNormalWithdrawTask(Context context, int ticketNum) {
        // Stores an int ticket count; getNormalWithdrawTask returns 0 when unset.
        getPrefs(context).edit().putInt(KEY_NORMAL_WITHDRAW_TASK, ticketNum).commit();
    }

    public int getNormalWithdrawTask(Context context) {
        return getPrefs(context).getInt(KEY_NORMAL_WITHDRAW_TASK, 0);
    }

    public String getProgressDrinkStatus(Context context) {
        // An empty string when no drink progress was saved.
        return getPrefs(context).getString(KEY_PROGRESS_DRINK_STATUS, "");
    }

    public void setFirstWithdrawReward(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_WITHDRAW_REWARD, status).commit();
    }

    public boolean isFirstWithdrawReward(Context context) {
        // False until setFirstWithdrawReward(true) is committed.
        return getPrefs(context).getBoolean(KEY_FIRST_WITHDRAW_REWARD, false);
    }

    public void setUseUnitCmKg(Context context, boolean status) {
        // apply stores the choice; storing false moves isUseUnitCmKg off its true default.
        getPrefs(context).edit().putBoolean(KEY_UNIT_CM_KG, status).apply();
    }

    public boolean isUseUnitCmKg(Context context) {
        // Defaults to true when the key is absent.
        return getPrefs(context).getBoolean(KEY_UNIT_CM_KG, true);
    }

    public void setKeyShowNewbieGuide(Context context, boolean status) {
        // Each guide flag from here on is committed synchronously and defaults to false when
        // absent.
        getPrefs(context).edit().putBoolean(KEY_SHOW_NEWBIE_GUIDE, status).commit();
    }

    public boolean isKeyShowNewbieGuide(Context context) {
        return getPrefs(context).getBoolean(KEY_SHOW_NEWBIE_GUIDE, false);
    }

    public void setKeyShowHealthGuide(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_HEALTH_GUIDE, status).commit();
    }

    public boolean isKeyShowHealthGuide(Context context) {
        return getPrefs(context).getBoolean(KEY_SHOW_HEALTH_GUIDE, false);
    }

    public void setKeyShowStepGuide(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_STEP_GUIDE, status).commit();
    }

    public boolean isKeyShowStepGuide(Context context) {
        return getPrefs(context).getBoolean(KEY_SHOW_STEP_GUIDE, false);
    }

    public void setKeyShowDrinkGuide(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_DRINK_GUIDE, status).commit();
    }

    public boolean isKeyShowDrinkGuide(Context context) {
        return getPrefs(context).getBoolean(KEY_SHOW_DRINK_GUIDE, false);
    }

    public void setKeyShowCoinGuide(Context context, boolean status) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_COIN_GUIDE, status).commit();
    }

    public boolean isKeyShowCoinGuide(Context context) {
        return getPrefs(context).getBoolean(KEY_SHOW_COIN_GUIDE, false);
    }

    public void setStepUpdate(Context context, String value) {
        // The step and drink update values use apply and read back as an empty string when unset.
        getPrefs(context).edit().putString(KEY_STEP_UPDATE, value).apply();
    }

    public String getStepUpdate(Context context) {
        return getPrefs(context).getString(KEY_STEP_UPDATE, "");
    }

    public void setDrinkUpdate(Context context, String value) {
        getPrefs(context).edit().putString(KEY_DRINK_UPDATE, value).apply();
    }

    public String getDrinkUpdate(Context context) {
        return getPrefs(context).getString(KEY_DRINK_UPDATE, "");
    }

    public void setAppStartTimeNow(Context context) {
        // Records System.currentTimeMillis() at the moment of the call, in epoch milliseconds.
        getPrefs(context).edit().putLong(KEY_APP_START_TIME, System.currentTimeMillis()).apply();
    }

    public void setUserCreateTime(Context context, long time) {
        // Stores the given time unchanged, with apply.
        getPrefs(context).edit().putLong(KEY_USER_CREATE_TIME, time).apply();
    }

    public long getUserCreateTime(Context context) {
        // -1 means no creation time has been stored.
        return getPrefs(context).getLong(KEY_USER_CREATE_TIME, -1L);
    }

    public void setReportApkInstallStatus(Context context, boolean status) {
        // Saved with apply; read back as false until set.
        getPrefs(context).edit().putBoolean(KEY_REPORT_APK_INSTALL_STATUS, status).apply();
    }

    public boolean isReportApkInstallStatus(Context context) {
        // False until setReportApkInstallStatus(true) is applied.
        return getPrefs(context).getBoolean(KEY_REPORT_APK_INSTALL_STATUS, false);
    }

    public void setInstallReferSource(Context context, String source) {
        getPrefs(context).edit().putString(KEY_INSTALL_REFER_SOURCE, source).apply();
    }

    public void setLocalDrinkTimesReport(Context context, boolean value) {
        // apply stores the flag; isLocalDrinkTimesReport reads false until it is set.
        getPrefs(context).edit().putBoolean(KEY_LOCAL_DRINK_TIMES_REPORT, value).apply();
    }

    public boolean isLocalDrinkTimesReport(Context context) {
        return getPrefs(context).getBoolean(KEY_LOCAL_DRINK_TIMES_REPORT, false);
    }

    public void setHomePageInvokeToday(Context context, long value) {
        // Stored as a long; -1 comes back when unset.
        getPrefs(context).edit().putLong(KEY_HOME_PAGE_INVOKE_TODAY, value).apply();
    }

    public long getHomePageInvokeToday(Context context) {
        return getPrefs(context).getLong(KEY_HOME_PAGE_INVOKE_TODAY, -1L);
    }

    public void setHasShownGpScore(Context context, boolean hasShown) {
        getPrefs(context).edit().putBoolean(KEY_HAS_SHOWN_GP_SCORE, hasShown).apply();
    }

    public boolean isHasShownGpScore(Context context) {
        // False until the flag is set.
        return getPrefs(context).getBoolean(KEY_HAS_SHOWN_GP_SCORE, false);
    }

    public void setHasWithdrawStatus(Context context, boolean hasWithdraw) {
        // apply stores the flag; isHasWithdrawStatus returns false until then.
        getPrefs(context).edit().putBoolean(KEY_HAS_WITHDRAW_STATUS, hasWithdraw).apply();
    }

    public boolean isHasWithdrawStatus(Context context) {
        return getPrefs(context).getBoolean(KEY_HAS_WITHDRAW_STATUS, false);
    }

    public void setNewerWithdrawDialogShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(KEY_NEWER_WITHDRAW_DIALOG_SHOWN, shown).apply();
    }

    public boolean isNewerWithdrawDialogShown(Context context) {
        // False until setNewerWithdrawDialogShown(true) is applied.
        return getPrefs(context).getBoolean(KEY_NEWER_WITHDRAW_DIALOG_SHOWN, false);
    }

    public void setNewerWithdrawStartTime(Context context, long time) {
        // Saved with apply; getNewerWithdrawStartTime returns -1 until then.
        getPrefs(context).edit().putLong(KEY_NEWER_WITHDRAW_START_TIME, time).apply();
    }

    public long getNewerWithdrawStartTime(Context context) {
        // -1 means no start time has been stored.
        return getPrefs(context).getLong(KEY_NEWER_WITHDRAW_START_TIME, -1L);
    }

}
