/*
 * Turns app and device happenings into named analytics events: most public methods fill a fresh
 * HashMap of arguments (or pass none), write a log line through Logger under TAG, and hand a
 * literal event name plus the map to StatsReporter.reportEvent. A few methods add logic before
 * sending. reportCoinReach and reportTicketReach round an amount to a threshold with
 * coinRewardBucket or ticketRewardBucket and consult LuckyHealthPrefs, and two offer-wall methods
 * compare a stored timestamp with today through DateUtils. reportLogin derives a duration index
 * with addDurationBucket and turns it into a log label with durationBucketName, and
 * reportAllAccessAbilities fans out into one reportAccessAbility call per entry. The class holds
 * no fields beyond the log tag, and its methods need no particular call order.
 */
package app.report;

import android.content.Context;
import android.os.Build;

import app.stats.StatsReporter;
import app.device.AccessAbility;
import app.device.HavocInfo;
import app.prefs.HabitStatusPrefs;
import app.prefs.LuckyHealthPrefs;
import app.util.DateUtils;
import app.util.Logger;

import com.pritedor.step.money.water.sweat.now.tracker.user.LoginType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stateless helpers that each send one analytics event through StatsReporter, logging the event
 * name first. Event names and argument keys are string literals read by whatever consumes the
 * events, so renaming one starts a separate series instead of continuing the old one. Only the
 * reach and daily methods keep state, and they keep it in preferences, not in this class.
 */
public class EventReport {
  /**
   * Passed to every Logger.log call in this class, so all event log lines share one tag and can be
   * filtered together.
   */
  private static final String TAG = "EventReport";

  /**
   * Uses the no-argument form of StatsReporter.reportEvent; methods with no extra data call that
   * form rather than passing an empty map.
   */
  public static void reportStartApp(Context context) {
    Logger.log(TAG, "startApp(o_start_app)");
    StatsReporter.reportEvent(context, "o_start_app");
  }

  /**
   * HashMap permits null values, so a null openSource still reaches StatsReporter, as a null under
   * open_source.
   */
  public static void reportOpenApp(Context context, String openSource) {
    Logger.log(TAG, "openApp(o_openapp), source: " + openSource);
    Map<String, Object> args = new HashMap<>();
    args.put("open_source", openSource);
    StatsReporter.reportEvent(context, "o_openapp", args);
  }

  /**
   * The map is built before the log call here, while most neighbours log first; the order has no
   * effect because Logger.log only receives a string.
   */
  public static void reportOtherPageEnter(Context context, String pageName) {
    Map<String, Object> args = new HashMap<>();
    args.put("page_name", pageName);
    Logger.log(TAG, "enterOtherPage(p_morePage), pageName: " + pageName);
    StatsReporter.reportEvent(context, "p_morePage", args);
  }

  // Reported only once per threshold the coin amount reaches.
  public static void reportCoinReach(Context context, int coinValue) {
    // The amount is rounded to its threshold first, so every amount in one band shares a single
    // once-only flag: 8100 and 13999 both map to 14000, and whichever of them comes second stops
    // at the hasReportedCoin check.
    int reachValue = coinRewardBucket(coinValue);
    boolean hasReported = LuckyHealthPrefs.INSTANCE.hasReportedCoin(context, reachValue);
    if (hasReported) {
      Logger.log(TAG, "reachCoinValue has reported : " + reachValue);
      return;
    }

    // Both the threshold and the raw amount are sent, so the event records which threshold fired
    // and the exact balance that crossed it.
    Map<String, Object> args = new HashMap<>();
    args.put("reach_value", reachValue);
    args.put("amount", coinValue);
    Logger.log(TAG, "reachCoinValue(o_coin_reach), reach_value: " + reachValue);
    StatsReporter.reportEvent(context, "o_coin_reach", args);

    // The flag is written only after reportEvent returns; if reportEvent throws, nothing is stored
    // and the next call for the same threshold sends again.
    LuckyHealthPrefs.INSTANCE.markReportedCoin(context, reachValue);
  }

  // Reported only once per threshold the ticket amount reaches.
  public static void reportTicketReach(Context context, int ticketValue) {
    // Mirrors reportCoinReach with the ticket bands and the ticket flags in LuckyHealthPrefs: an
    // amount of 650 maps to 700, and once 700 is marked, any later amount from 501 to 700 returns
    // early.
    int reachValue = ticketRewardBucket(ticketValue);
    boolean hasReported = LuckyHealthPrefs.INSTANCE.hasReportedTicket(context, reachValue);
    if (hasReported) {
      Logger.log(TAG, "reachTicketValue has reported : " + reachValue);
      return;
    }

    Map<String, Object> args = new HashMap<>();
    args.put("reach_value", reachValue);
    args.put("amount", ticketValue);
    Logger.log(TAG, "reachTicketValue(o_ticket_reach), reach_value: " + reachValue);
    StatsReporter.reportEvent(context, "o_ticket_reach", args);

    // Marked after sending, so a throw from reportEvent leaves this threshold unmarked.
    LuckyHealthPrefs.INSTANCE.markReportedTicket(context, reachValue);
  }

  // Maps a ticket amount to the next reporting threshold; 9999 above the last one.
  public static int ticketRewardBucket(int ticketValue) {
    // Each test uses the threshold plus one as an exclusive bound, so a value equal to a threshold
    // belongs to that threshold: 200 returns 200 and 201 returns 300. Zero and negative amounts
    // fall into the first band and return 200.
    if (ticketValue < 201) {
      return 200;
    } else if (ticketValue < 301) {
      return 300;
    } else if (ticketValue < 501) {
      return 500;
    } else if (ticketValue < 701) {
      return 700;
    } else if (ticketValue < 801) {
      return 800;
    } else if (ticketValue < 1301) {
      return 1300;
    } else if (ticketValue < 1501) {
      return 1500;
    } else if (ticketValue < 1801) {
      return 1800;
    } else if (ticketValue < 2301) {
      return 2300;
    } else if (ticketValue < 2501) {
      return 2500;
    }

    // Any amount of 2501 or more lands here, and because 9999 is one fixed key, all such amounts
    // share a single once-only flag in reportTicketReach.
    return 9999;
  }

  // Maps a coin amount to the next reporting threshold; 9999 above the last one.
  public static int coinRewardBucket(int coinValue) {
    // Same shape as ticketRewardBucket with coin thresholds: 45000 fails the first four tests and
    // returns 50000, while any value up to 8000, negatives included, returns 8000.
    if (coinValue < 8001) {
      return 8000;
    } else if (coinValue < 14001) {
      return 14000;
    } else if (coinValue < 20001) {
      return 20000;
    } else if (coinValue < 40001) {
      return 40000;
    } else if (coinValue < 50001) {
      return 50000;
    } else if (coinValue < 80001) {
      return 80000;
    } else if (coinValue < 400001) {
      return 400000;
    }

    // Reached from 400001 upward; 9999 matches none of the coin thresholds above, so its flag in
    // LuckyHealthPrefs never coincides with a real threshold's flag.
    return 9999;
  }

  /**
   * Sends entry_type, the same key reportInviteEntranceClick uses, so show and click events for
   * one entry type can be joined on it.
   */
  public static void reportInviteEntranceShow(Context context, String type) {
    Logger.log(TAG, "inviteEntranceShow(o_invitation_entry_show), type : " + type);
    Map<String, Object> args = new HashMap<>();
    args.put("entry_type", type);
    StatsReporter.reportEvent(context, "o_invitation_entry_show", args);
  }

  public static void reportInviteEntranceClick(Context context, String type) {
    Logger.log(TAG, "inviteEntranceClick(o_invitation_entry_click), type : " + type);
    Map<String, Object> args = new HashMap<>();
    args.put("entry_type", type);
    StatsReporter.reportEvent(context, "o_invitation_entry_click", args);
  }

  public static void reportInvitePageShow(Context context) {
    Logger.log(TAG, "invitePageShow(o_invitation_page_show)");
    StatsReporter.reportEvent(context, "o_invitation_page_show");
  }

  public static void reportInviteShare(Context context) {
    Logger.log(TAG, "inviteShare(o_invitation_invitebutton_click)");
    StatsReporter.reportEvent(context, "o_invitation_invitebutton_click");
  }

  /**
   * The six Tele methods that follow all send events whose names start with o_groupactivity_, and
   * none takes arguments.
   */
  public static void reportTeleBannerShow(Context context) {
    Logger.log(TAG, "teleBannerShow(o_groupactivity_banner_show)");
    StatsReporter.reportEvent(context, "o_groupactivity_banner_show");
  }

  public static void reportTeleBannerClick(Context context) {
    Logger.log(TAG, "teleBannerClick(o_groupactivity_banner_click)");
    StatsReporter.reportEvent(context, "o_groupactivity_banner_click");
  }

  public static void reportTelePageShow(Context context) {
    Logger.log(TAG, "telePageShow(o_groupactivity_page_show)");
    StatsReporter.reportEvent(context, "o_groupactivity_page_show");
  }

  public static void reportTeleJoinGroup(Context context) {
    Logger.log(TAG, "teleJoinGroup(o_groupactivity_joinbutton_click)");
    StatsReporter.reportEvent(context, "o_groupactivity_joinbutton_click");
  }

  public static void reportTeleExchangeClick(Context context) {
    Logger.log(TAG, "teleExchangeClick(o_groupactivity_exchangebutton_click)");
    StatsReporter.reportEvent(context, "o_groupactivity_exchangebutton_click");
  }

  public static void reportTeleExchangeSuccess(Context context) {
    Logger.log(TAG, "teleExchangeSuccess(o_groupactivity_exchange_success)");
    StatsReporter.reportEvent(context, "o_groupactivity_exchange_success");
  }

  /**
   * The int is autoboxed to Integer when placed in the map, as is every int argument in this
   * class.
   */
  public static void reportCupCapacitySelect(Context context, int value) {
    Map<String, Object> args = new HashMap<>();
    args.put("value", value);
    Logger.log(TAG, "selectCupCapacity(o_drinkwaterpage_onemax_select), value: " + value);
    StatsReporter.reportEvent(context, "o_drinkwaterpage_onemax_select", args);
  }

  public static void reportDrinkPageShow(Context context) {
    Logger.log(TAG, "showDrinkPage(o_drinkwaterpage_show)");
    StatsReporter.reportEvent(context, "o_drinkwaterpage_show");
  }

  public static void reportCupCapacityClick(Context context) {
    Logger.log(TAG, "setCupCapacity(o_drinkwaterpage_onemax_click)");
    StatsReporter.reportEvent(context, "o_drinkwaterpage_onemax_click");
  }

  public static void reportDrinkEntranceClick(Context context) {
    Logger.log(TAG, "clickDrinkEntrance(o_drinkentrance_click)");
    StatsReporter.reportEvent(context, "o_drinkentrance_click");
  }

  public static void reportDrinkRecordClick(Context context) {
    Logger.log(TAG, "clickDrinkRecord(o_drinkwaterpage_recordentrance_click)");
    StatsReporter.reportEvent(context, "o_drinkwaterpage_recordentrance_click");
  }

  public static void reportDeleteDrinkRecord(Context context) {
    Logger.log(TAG, "deleteDrinkRecord(o_drinkwaterpage_record_delete)");
    StatsReporter.reportEvent(context, "o_drinkwaterpage_record_delete");
  }

  /**
   * Paired with reportDrinkNonFullCup: both send stage, but only the partial-cup event also
   * carries a value.
   */
  public static void reportDrinkFullCup(Context context, int stage) {
    Map<String, Object> args = new HashMap<>();
    args.put("stage", stage);
    Logger.log(TAG, "drinkFullCup(o_drinkwater_full_click), stage: " + stage);
    StatsReporter.reportEvent(context, "o_drinkwater_full_click", args);
  }

  public static void reportDrinkNonFullCup(Context context, int stage, int value) {
    Map<String, Object> args = new HashMap<>();
    args.put("stage", stage);
    args.put("value", value);
    Logger.log(TAG, "drinkNonFullCup(o_drinkwater_half_click), stage: " + stage + ", value: " + value);
    StatsReporter.reportEvent(context, "o_drinkwater_half_click", args);
  }

  public static void reportStepPageShow(Context context) {
    Logger.log(TAG, "showStepPage(o_steppage_show)");
    StatsReporter.reportEvent(context, "o_steppage_show");
  }

  public static void reportStepEntranceClick(Context context) {
    Logger.log(TAG, "clickStepEntrance(o_stepentrance_click)");
    StatsReporter.reportEvent(context, "o_stepentrance_click");
  }

  public static void reportHealthPageShow(Context context) {
    Logger.log(TAG, "showHealthPage(o_health_show)");
    StatsReporter.reportEvent(context, "o_health_show");
  }

  public static void reportHealthTabClick(Context context) {
    Logger.log(TAG, "clickCashEntrance(o_healthtab_click)");
    StatsReporter.reportEvent(context, "o_healthtab_click");
  }

  public static void reportMePageShow(Context context) {
    Logger.log(TAG, "showMePage(o_mypage_show)");
    StatsReporter.reportEvent(context, "o_mypage_show");
  }

  public static void reportMeEntranceClick(Context context) {
    Logger.log(TAG, "clickMeEntrance(o_metab_click)");
    StatsReporter.reportEvent(context, "o_metab_click");
  }

  /**
   * show_step is also sent by reportUserInfoComplete and reportGenderSelect, so all three events
   * can be grouped by the same step value.
   */
  public static void reportUserInfoInputShow(Context context, int showStep) {
    Map<String, Object> args = new HashMap<>();
    args.put("show_step", showStep);
    Logger.log(TAG, "showUserInfoInput(o_informationpage_show), from: " + showStep);
    StatsReporter.reportEvent(context, "o_informationpage_show", args);
  }

  public static void reportUserInfoComplete(Context context, int showStep) {
    Map<String, Object> args = new HashMap<>();
    args.put("show_step", showStep);
    Logger.log(TAG, "reportUserInfoComplete(o_informationpage_confirm), from: " + showStep);
    StatsReporter.reportEvent(context, "o_informationpage_confirm", args);
  }

  public static void reportUserInfoEditClick(Context context) {
    Logger.log(TAG, "clickUserInfoEdit(o_mypage_detailentrance_click)");
    StatsReporter.reportEvent(context, "o_mypage_detailentrance_click");
  }

  public static void reportNewBiePopupShow(Context context) {
    Logger.log(TAG, "showNewBiePopup(o_newbiewithdraw_10xpopup_show)");
    StatsReporter.reportEvent(context, "o_newbiewithdraw_10xpopup_show");
  }

  /**
   * amount arrives as a String here, while reportWithdrawSuccess sends a float and reportCoinReach
   * an int under the same key, so the type of amount varies between events.
   */
  public static void reportNewBiePopupClick(Context context, String amount) {
    Map<String, Object> args = new HashMap<>();
    args.put("amount", amount);
    Logger.log(TAG, "clickNewBiePopup(o_newbiewithdraw_10xpopup_click), amonut: " + amount);
    StatsReporter.reportEvent(context, "o_newbiewithdraw_10xpopup_click", args);
  }

  public static void reportNewBiePopupClose(Context context) {
    Logger.log(TAG, "closeNewBiePopup(o_newbiewithdraw_10xpopup_close)");
    StatsReporter.reportEvent(context, "o_newbiewithdraw_10xpopup_close");
  }

  public static void reportWithdraw1PopupPageClick(Context context, int value) {
    Map<String, Object> args = new HashMap<>();
    args.put("click_value", value);
    Logger.log(TAG, "withdraw1NewBiePopupPage(o_newbiewithdraw_10xpage_withdraw1), click_value: " + value);
    StatsReporter.reportEvent(context, "o_newbiewithdraw_10xpage_withdraw1", args);
  }

  public static void reportNewBiePageShow(Context context) {
    Logger.log(TAG, "showNewBiePopupPage(o_newbiewithdraw_10xpage_show)");
    StatsReporter.reportEvent(context, "o_newbiewithdraw_10xpage_show");
  }

  /**
   * stage is a caller-supplied int passed through unchanged; the click variant below sends it
   * under the same key.
   */
  public static void reportNewBieEntranceShow(Context context, int stage) {
    Map<String, Object> args = new HashMap<>();
    args.put("stage", stage);
    Logger.log(TAG, "showNewBieEntrance(o_newbiewithdraw_entrance_show), stage: " + stage);
    StatsReporter.reportEvent(context, "o_newbiewithdraw_entrance_show", args);
  }

  public static void reportNewBieEntranceClick(Context context, int stage) {
    Map<String, Object> args = new HashMap<>();
    args.put("stage", stage);
    Logger.log(TAG, "showNewBieEntrance(o_newbiewithdraw_entrance_click), stage: " + stage);
    StatsReporter.reportEvent(context, "o_newbiewithdraw_entrance_click", args);
  }

  public static void reportNewBie01EntranceShow(Context context) {
    Logger.log(TAG, "showNewBie01Entrance(o_newbiewithdraw01_entrance_show)");
    StatsReporter.reportEvent(context, "o_newbiewithdraw01_entrance_show");
  }

  public static void reportNewBie01EntranceClick(Context context) {
    Logger.log(TAG, "clickNewBie01Entrance(o_newbiewithdraw01_entrance_click)");
    StatsReporter.reportEvent(context, "o_newbiewithdraw01_entrance_click");
  }

  public static void reportNoChancePopupShow(Context context) {
    Logger.log(TAG, "showNochancePopup(o_withdraw_nochancepopup_show)");
    StatsReporter.reportEvent(context, "o_withdraw_nochancepopup_show");
  }

  public static void reportFirstDuration(Context context) {
    Logger.log(TAG, "inviteRewardReceive(o_first_duration)");
    StatsReporter.reportEvent(context, "o_first_duration");
  }

  public static void reportFirstInstall(Context context) {
    Logger.log(TAG, "inviteRewardReceive(o_first_install)");
    StatsReporter.reportEvent(context, "o_first_install");
  }

  public static void reportMakeMoneyTabClick(Context context) {
    Logger.log(TAG, "clickCashEntrance(o_makemoneytab_click)");
    StatsReporter.reportEvent(context, "o_makemoneytab_click");
  }

  public static void reportWithdrawEntranceClick(Context context, int stage) {
    Map<String, Object> args = new HashMap<>();
    args.put("stage", stage);
    Logger.log(TAG, "withdrawEntranceClick(o_withdrawentrance_click), stage: " + stage);
    StatsReporter.reportEvent(context, "o_withdrawentrance_click", args);
  }

  /**
   * task_id links this event to the ox_h5withdraw_ events below, which carry the same id. Only
   * amount appears in the log line, not taskId.
   */
  public static void reportWithdrawGearClick(Context context, String amount, String taskId) {
    Map<String, Object> args = new HashMap<>();
    args.put("amount", amount);
    args.put("task_id", taskId);
    Logger.log(TAG, "clickWithdrawGear(o_withdrawpage_gear_click), amount: " + amount);
    StatsReporter.reportEvent(context, "o_withdrawpage_gear_click", args);
  }

  public static void reportWithdrawSubmitShow(Context context, String taskId) {
    Map<String, Object> args = new HashMap<>();
    args.put("task_id", taskId);
    Logger.log(TAG, "showWithdrawSubmit(ox_h5withdraw_submit_show), task_id: " + taskId);
    StatsReporter.reportEvent(context, "ox_h5withdraw_submit_show", args);
  }

  public static void reportWithdrawSubmitClick(Context context, String taskId) {
    Map<String, Object> args = new HashMap<>();
    args.put("task_id", taskId);
    Logger.log(TAG, "doWithdrawSubmit(ox_h5withdraw_submit_click), task_id: " + taskId);
    StatsReporter.reportEvent(context, "ox_h5withdraw_submit_click", args);
  }

  public static void reportWithdrawInputFocus(Context context, String taskId) {
    Map<String, Object> args = new HashMap<>();
    args.put("task_id", taskId);
    Logger.log(TAG, "focusWithdrawSubmit(ox_h5withdraw_message_input_focus), task_id: " + taskId);
    StatsReporter.reportEvent(context, "ox_h5withdraw_message_input_focus", args);
  }

  public static void reportWithdrawInputSubmit(Context context, String taskId) {
    Map<String, Object> args = new HashMap<>();
    args.put("task_id", taskId);
    Logger.log(TAG, "inputWithdrawSubmit(ox_h5withdraw_message_input), task_id: " + taskId);
    StatsReporter.reportEvent(context, "ox_h5withdraw_message_input", args);
  }

  public static void reportWithdrawFailed(Context context, String taskId) {
    Map<String, Object> args = new HashMap<>();
    args.put("task_id", taskId);
    Logger.log(TAG, "withdrawFailed(ox_h5withdraw_withdraw_failed), task_id: " + taskId);
    StatsReporter.reportEvent(context, "ox_h5withdraw_withdraw_failed", args);
  }

  /**
   * amount is a float here, boxed to Float in the map, unlike the String amount in
   * reportWithdrawGearClick.
   */
  public static void reportWithdrawSuccess(Context context, String taskId, float amount) {
    Map<String, Object> args = new HashMap<>();
    args.put("task_id", taskId);
    args.put("amount", amount);
    Logger.log(TAG, "withdrawSuccess(o_h5_withdraw_success), task_id: " + taskId);
    StatsReporter.reportEvent(context, "o_h5_withdraw_success", args);
  }

  /**
   * The only ox_h5withdraw_ event sent without a task_id.
   */
  public static void reportWithdrawSubmitClose(Context context) {
    Logger.log(TAG, "closeWithdrawSubmit(ox_h5withdraw_submit_close)");
    StatsReporter.reportEvent(context, "ox_h5withdraw_submit_close");
  }

  public static void reportFbWithdraw01(Context context) {
    Logger.log(TAG, "reportFBWithdraw01(o_newbiewithdraw_withdraw01_success)");
    StatsReporter.reportEvent(context, "o_newbiewithdraw_withdraw01_success");
  }

  public static void reportFbWithdraw1(Context context) {
    Logger.log(TAG, "reportFBWithdraw1(o_newbiewithdraw_withdraw1_success)");
    StatsReporter.reportEvent(context, "o_newbiewithdraw_withdraw1_success");
  }

  public static void reportInviteBindSuccess(Context context) {
    Logger.log(TAG, "inviteBindSuccess(o_invitation_invitess_success)");
    StatsReporter.reportEvent(context, "o_invitation_invitess_success");
  }

  public static void reportInviteReachValid(Context context) {
    Logger.log(TAG, "inviteReachValid(o_invitation_invitesstask_finish)");
    StatsReporter.reportEvent(context, "o_invitation_invitesstask_finish");
  }

  public static void reportInviteRewardClick(Context context) {
    Logger.log(TAG, "inviteRewardReceive(o_invitation_rewardbutton_click)");
    StatsReporter.reportEvent(context, "o_invitation_rewardbutton_click");
  }

  /**
   * Each entry of the map from AccessAbility becomes its own event carrying that entry's key and
   * value, and an empty map sends nothing.
   */
  public static void reportAllAccessAbilities(Context context) {
    Map<String, String> accessAbilities = AccessAbility.getAccessAbilities(context);
    if (accessAbilities.isEmpty()) {
      return;
    }

    Set<String> acsIds = accessAbilities.keySet();
    if (acsIds.isEmpty()) {
      return;
    }

    // Values are looked up by key while iterating; the map is not modified here, and events go out
    // in the map's own iteration order.
    for (String acsId : acsIds) {
      reportAccessAbility(context, acsId, accessAbilities.get(acsId));
    }
  }

  /**
   * Can also be called directly for a single id; both arguments go out unchanged under id_string
   * and name.
   */
  public static void reportAccessAbility(Context context, String acsId, String acsName) {
    Logger.log(TAG, "accessAbility(accessAbility), acsId: " + acsId + ", acsName: " + acsName);
    Map<String, Object> args = new HashMap<>();
    args.put("id_string", acsId);
    args.put("name", acsName);
    StatsReporter.reportEvent(context, "accessAbility", args);
  }

  public static void reportRadioVersion(Context context) {
    // Starts as null so that the value is still defined for the log and the event if the platform
    // call below fails.
    String radioVersion = null;
    // Exception and Error are both caught, so a failing Build.getRadioVersion still produces the
    // event with an empty msg. The stack trace goes to standard error rather than through Logger.
    try {
      radioVersion = Build.getRadioVersion();
    } catch (Exception | Error e) {
      e.printStackTrace();
    }

    Logger.log(TAG, "androidBuildRadioVersion(android_build_radio_version), radioVersion: " + radioVersion);
    Map<String, Object> args = new HashMap<>();
    // A null, whether the platform returned none or the catch ran, becomes an empty string, so msg
    // is never null for this event.
    args.put("msg", radioVersion == null ? "" : radioVersion);
    StatsReporter.reportEvent(context, "android_build_radio_version", args);
  }

  public static void reportHavoc(Context context) {
    // The message is sent as returned, with no null replacement, unlike reportRadioVersion.
    String message = HavocInfo.getMessage(context);
    Logger.log(TAG, "havoc(havoc), message: " + message);
    Map<String, Object> args = new HashMap<>();
    args.put("msg", message);
    StatsReporter.reportEvent(context, "havoc", args);
  }

  public static void reportRom(Context context, String name, String versionString) {
    Logger.log(TAG, "rom(rom), romName: " + name + ", romVersion: " + versionString);
    Map<String, Object> args = new HashMap<>();
    args.put("name", name);
    args.put("version_string", versionString);
    StatsReporter.reportEvent(context, "rom", args);
  }

  public static void reportLogin(Context context, LoginType accountType, boolean success, int code, String message, long loginBeginTime) {
    Map<String, Object> args = new HashMap<>();
    // name() is called on accountType here and again in the log line, so a null accountType throws
    // before anything is sent.
    args.put("account_type", accountType.name());
    // May leave the map without a duration key; the log line then shows an empty label, because
    // durationBucketName receives null.
    addDurationBucket(loginBeginTime, args);
    // The result is encoded as 1 for success and 2 for failure rather than as a boolean.
    args.put("res", success ? 1 : 2);
    // msg is added only on failure; on success the message still appears in the log line but is
    // not sent.
    if (!success) {
      args.put("msg", message);
    }
    args.put("code", code);

    // args.get("duration") yields the Integer placed by addDurationBucket, or null, and
    // durationBucketName turns either into a label, for example index 3 into 300-500ms.
    Logger.log(TAG, "login(p_login), accountType: " + accountType.name() + ", loginBeginTime: " + loginBeginTime + ", success: " + success + ", message: " + message + ", duration: " + durationBucketName(args.get("duration")));
    StatsReporter.reportEvent(context, "p_login", args);
  }

  /**
   * Turns the index chosen by addDurationBucket back into a label for logging: for a 250 ms login
   * the stored 2 becomes 100-300ms. Non-Integer input, including null or a Long, and any index
   * outside 1 to 6 give an empty string.
   */
  public static String durationBucketName(Object durationValue) {
    if (!(durationValue instanceof Integer)) {
      return "";
    }

    // The instanceof test above means this unboxing cast cannot throw.
    int duration = (int) durationValue;
    switch (duration) {
      case 1:
        return "0-100ms";
      case 2:
        return "100-300ms";
      case 3:
        return "300-500ms";
      case 4:
        return "500-1000ms";
      case 5:
        return "1000-3000ms";
      case 6:
        return ">3000ms";
      default:
        return "";
    }
  }

  // Puts the elapsed time since loginBeginTime as a bucket index 1..6; nothing if the clock went back.
  public static void addDurationBucket(long loginBeginTime, Map<String, Object> args) {
    // Wall-clock time is read here, so loginBeginTime must also come from System.currentTimeMillis
    // for the difference to be in milliseconds.
    long now = System.currentTimeMillis();
    long durationMs = now - loginBeginTime;
    // -1 means no bucket and is never written to the map.
    int bucket = -1;
    if (durationMs < 0) {
      bucket = -1;
    } else if (durationMs <= 100) {
      bucket = 1;
    } else if (durationMs <= 300) {
      bucket = 2;
    } else if (durationMs <= 500) {
      bucket = 3;
    } else if (durationMs <= 1000) {
      bucket = 4;
    } else if (durationMs <= 3000) {
      bucket = 5;
    } else {
      bucket = 6;
    }

    // Keeps the negative case out of args, which leaves reportLogin with no duration key at all.
    if (bucket > 0) {
      args.put("duration", bucket);
    }
  }

  /**
   * Sends msg on every call, unlike reportLogin, which adds it only on failure.
   */
  public static void reportMetaLogin(Context context, int code, String message) {
    Map<String, Object> args = new HashMap<>();
    args.put("code", code);
    args.put("msg", message);
    Logger.log(TAG, "reportMetaLogin(o_metauserregister_fail), message: " + message);
    StatsReporter.reportEvent(context, "o_metauserregister_fail", args);
  }

  public static void reportGpReviewShow(Context context) {
    Logger.log(TAG, "showGPReview(o_gprate_show)");
    StatsReporter.reportEvent(context, "o_gprate_show");
  }

  public static void reportGpReviewClick(Context context) {
    Logger.log(TAG, "clickGPReview(o_gprate_click)");
    StatsReporter.reportEvent(context, "o_gprate_click");
  }

  /**
   * All five start-page methods log under the label reportStartPageShow whatever event they send,
   * so the event name in parentheses is what tells them apart in the log.
   */
  public static void reportStartPageTap(Context context) {
    Logger.log(TAG, "reportStartPageShow(o_startpage_click)");
    StatsReporter.reportEvent(context, "o_startpage_click");
  }

  public static void reportStartPageView(Context context) {
    Logger.log(TAG, "reportStartPageShow(o_startpage_show)");
    StatsReporter.reportEvent(context, "o_startpage_show");
  }

  public static void reportStartPagePopupShow(Context context) {
    Logger.log(TAG, "reportStartPageShow(o_loggooglepopup_show)");
    StatsReporter.reportEvent(context, "o_loggooglepopup_show");
  }

  public static void reportStartPageLoginClick(Context context) {
    Logger.log(TAG, "reportStartPageShow(o_loggooglepopup_click)");
    StatsReporter.reportEvent(context, "o_loggooglepopup_click");
  }

  public static void reportStartPageClose(Context context) {
    Logger.log(TAG, "reportStartPageShow(o_loggooglepopup_close)");
    StatsReporter.reportEvent(context, "o_loggooglepopup_close");
  }

  public static void reportInstaller(Context context, String packageName) {
    Logger.log(TAG, "installer(o_installer), packageName: " + packageName);
    Map<String, Object> args = new HashMap<>();
    args.put("package_name", packageName);
    StatsReporter.reportEvent(context, "o_installer", args);
  }

  /**
   * blocked goes in as a Boolean under res_bool, whereas reportLogin encodes its result as 1 or 2
   * under res.
   */
  public static void reportBlockUser(Context context, boolean blocked, String blockUserReason, String packageName) {
    Logger.log(TAG, "blockUser(o_block_user)" + ", blocked: " + blocked + ", blockUserReason: " + blockUserReason + ", installer: " + packageName);
    Map<String, Object> args = new HashMap<>();
    args.put("res_bool", blocked);
    args.put("msg", blockUserReason);
    args.put("package_name", packageName);
    StatsReporter.reportEvent(context, "o_block_user", args);
  }

  /**
   * duration here is the caller's raw long value, not the 1 to 6 index that reportLogin sends
   * under the same key name.
   */
  public static void reportAdjustAttribution(Context context, long duration) {
    Logger.log(TAG, "reportAdjustAttribution(o_adjust_mediasouce_get), duration : " + duration);
    Map<String, Object> args = new HashMap<>();
    args.put("duration", duration);
    StatsReporter.reportEvent(context, "o_adjust_mediasouce_get", args);
  }

  public static void reportHomePageShow(Context context) {
    Logger.log(TAG, "showHomePage(o_homePage)");
    StatsReporter.reportEvent(context, "o_homePage");
  }

  public static void reportStepProgressRewardClick(Context context) {
    Logger.log(TAG, "reportStepProgressRewardClick(o_stepprogressreward_click)");
    StatsReporter.reportEvent(context, "o_stepprogressreward_click");
  }

  public static void reportDailyGiftClick(Context context) {
    Logger.log(TAG, "reportDailyGiftClick(o_dailygoalreward_click)");
    StatsReporter.reportEvent(context, "o_dailygoalreward_click");
  }

  public static void reportDrinkProgressRewardClick(Context context) {
    Logger.log(TAG, "reportDrinkProgressRewardClick(o_drinkprogressreward_click)");
    StatsReporter.reportEvent(context, "o_drinkprogressreward_click");
  }

  public static void reportDrinkTwice(Context context) {
    Logger.log(TAG, "reportDrinkTwice(o_drinkwatertimes_2)");
    StatsReporter.reportEvent(context, "o_drinkwatertimes_2");
  }

  public static void reportApkInstallMoreTimes(Context context) {
    Logger.log(TAG, "reportApkInstallMoreTimes(o_advertiser_install2)");
    StatsReporter.reportEvent(context, "o_advertiser_install2");
  }

  public static void reportGuideStep(Context context) {
    Logger.log(TAG, "reportGuideStep(o_guide_walkfeature)");
    StatsReporter.reportEvent(context, "o_guide_walkfeature");
  }

  public static void reportGuideWater(Context context) {
    Logger.log(TAG, "reportGuideWater(o_guide_waterfeature)");
    StatsReporter.reportEvent(context, "o_guide_waterfeature");
  }

  public static void reportGuideHealth(Context context) {
    Logger.log(TAG, "reportGuideHealth(o_guide_healthvaluefeature)");
    StatsReporter.reportEvent(context, "o_guide_healthvaluefeature");
  }

  /**
   * The type key is shared with reportNotificationClick, so sends and clicks can be matched per
   * type.
   */
  public static void reportNotificationSend(Context context, String type) {
    Logger.log(TAG, "reportNotificationSend(o_livepush_send), type: " + type);
    Map<String, Object> args = new HashMap<>();
    args.put("type", type);
    StatsReporter.reportEvent(context, "o_livepush_send", args);
  }

  public static void reportNotificationClick(Context context, String type) {
    Logger.log(TAG, "reportNotificationClick(o_livepush_click), type: " + type);
    Map<String, Object> args = new HashMap<>();
    args.put("type", type);
    StatsReporter.reportEvent(context, "o_livepush_click", args);
  }

  /**
   * gender is sent as the caller's int unchanged; nothing here checks its range.
   */
  public static void reportGenderSelect(Context context, int gender, int showStep) {
    Map<String, Object> args = new HashMap<>();
    args.put("gender", gender);
    args.put("show_step", showStep);
    Logger.log(TAG, "reportGenderSelect(o_informationpage_gender_select), from: " + showStep + ", gender: " + gender);
    StatsReporter.reportEvent(context, "o_informationpage_gender_select", args);
  }

  public static void reportOfferWallShow(Context context, int stage) {
    Map<String, Object> args = new HashMap<>();
    args.put("stage", stage);
    Logger.log(TAG, "showOfferWall(o_offerwall_show), stage: " + stage);
    StatsReporter.reportEvent(context, "o_offerwall_show", args);
  }

  public static void reportOfferWallClick(Context context, int stage) {
    Map<String, Object> args = new HashMap<>();
    args.put("stage", stage);
    Logger.log(TAG, "clickOfferWall(o_offerwall_click), stage: " + stage);
    StatsReporter.reportEvent(context, "o_offerwall_click", args);
  }

  // Reported at most once per day.
  public static void reportOfferWallDailyInstalled(Context context, int isDouble) {
    // This method writes the current time into the same preference it reads, so after a report the
    // value holds that report's time and further calls on the same day return early.
    long lastInstallTime = HabitStatusPrefs.INSTANCE.getFirstInstallTime(context);
    // DateUtils.isSameDay decides the day boundary; a stored time from an earlier day lets the
    // event through.
    if (DateUtils.isSameDay(lastInstallTime, System.currentTimeMillis())) {
      return;
    }
    // Stored before sending, so if reportEvent throws, the day still counts as reported and the
    // event is not retried that day.
    HabitStatusPrefs.INSTANCE.setFirstInstallTime(context, System.currentTimeMillis());

    Logger.log(TAG, "reportOfferWallDailyInstalled(o_punchactive_taskfinish), double: " + isDouble);
    Map<String, Object> args = new HashMap<>();
    // isDouble travels as an int under the key double, the same key used by every punchactive
    // event in this class that takes an argument.
    args.put("double", isDouble);
    StatsReporter.reportEvent(context, "o_punchactive_taskfinish", args);
  }

  // Reported at most once per day.
  public static void reportOfferWallDailyInstallReady(Context context, int isDouble) {
    // Reads its own preference, separate from the installed event's, so the two daily events are
    // limited independently of each other.
    long lastReadyTime = HabitStatusPrefs.INSTANCE.getFirstReadyTime(context);
    if (DateUtils.isSameDay(lastReadyTime, System.currentTimeMillis())) {
      return;
    }
    // Stored before reporting, as in reportOfferWallDailyInstalled.
    HabitStatusPrefs.INSTANCE.setFirstReadyTime(context, System.currentTimeMillis());
    Logger.log(TAG, "reportOfferWallDailyInstallReady(o_punchactive_ready), double: " + isDouble);
    Map<String, Object> args = new HashMap<>();
    args.put("double", isDouble);
    StatsReporter.reportEvent(context, "o_punchactive_ready", args);
  }

  /**
   * Unlike the two methods above, this one and reportOfferWallGoFinish send on every call.
   */
  public static void reportOfferWallDailyInstallRewarded(Context context, int isDouble) {
    Logger.log(TAG, "reportOfferWallDailyInstallRewarded(o_punchactive_get), double: " + isDouble);
    Map<String, Object> args = new HashMap<>();
    args.put("double", isDouble);
    StatsReporter.reportEvent(context, "o_punchactive_get", args);
  }

  public static void reportOfferWallGoFinish(Context context, int isDouble) {
    Logger.log(TAG, "reportOfferWallGoFinish(o_punchactive_click), double: " + isDouble);
    Map<String, Object> args = new HashMap<>();
    args.put("double", isDouble);
    StatsReporter.reportEvent(context, "o_punchactive_click", args);
  }

  /**
   * offerid is boxed to Long. The three duration-task methods send the same two keys, so show,
   * click and finish can be matched per advertiser and offer.
   */
  public static void reportHabitTimeTaskShow(Context context, String advertiser, long offerid) {
    Logger.log(TAG, "habitUseTimeTaskShow(o_punchin_duration_show), advertiser : " + advertiser + ", offerId : " + offerid);
    Map<String,Object> args = new HashMap<>();
    args.put("advertiser", advertiser);
    args.put("offerid", offerid);
    StatsReporter.reportEvent(context, "o_punchin_duration_show", args);
  }

  public static void reportHabitTimeTaskClick(Context context, String advertiser, long offerid) {
    Logger.log(TAG, "habitUseTimeTaskClick(o_punchin_duration_click), advertiser : " + advertiser + ", offerId : " + offerid);
    Map<String,Object> args = new HashMap<>();
    args.put("advertiser", advertiser);
    args.put("offerid", offerid);
    StatsReporter.reportEvent(context, "o_punchin_duration_click", args);
  }

  public static void reportHabitTimeTaskFinish(Context context, String advertiser, long offerid) {
    Logger.log(TAG, "habitUseTimeTaskFinish(o_punchin_duration_finish), advertiser : " + advertiser + ", offerId : " + offerid);
    Map<String,Object> args = new HashMap<>();
    args.put("advertiser", advertiser);
    args.put("offerid", offerid);
    StatsReporter.reportEvent(context, "o_punchin_duration_finish", args);
  }

  public static void reportPunchInClick(Context context, String name) {
    Logger.log(TAG, "reportPunchInClick(o_punchin_click), name: " + name);
    Map<String, Object> args = new HashMap<>();
    args.put("name", name);
    StatsReporter.reportEvent(context, "o_punchin_click", args);
  }

  /**
   * Carries no double flag, unlike reportOfferWallPunchShow.
   */
  public static void reportOfferWallPunchHide(Context context) {
    Logger.log(TAG, "reportOfferWallPunchHide(o_punchactive_hide)");
    StatsReporter.reportEvent(context, "o_punchactive_hide");
  }

  public static void reportOfferWallPunchShow(Context context, int isDouble) {
    Logger.log(TAG, "reportOfferWallPunchShow(o_punchactive_show), double: " + isDouble);
    Map<String, Object> args = new HashMap<>();
    args.put("double", isDouble);
    StatsReporter.reportEvent(context, "o_punchactive_show", args);
  }

  /**
   * The three limit-time methods send no arguments and differ only in the popup action in their
   * event names.
   */
  public static void reportLimitTimeDoubleShow(Context context) {
    Logger.log(TAG, "limitTimeDoubleShow(o_punchactive_double_popup_show)");
    StatsReporter.reportEvent(context, "o_punchactive_double_popup_show");
  }

  public static void reportLimitTimeDoubleClick(Context context) {
    Logger.log(TAG, "limitTimeDoubleClick(o_punchactive_double_popup_click)");
    StatsReporter.reportEvent(context, "o_punchactive_double_popup_click");
  }

  public static void reportLimitTimeDoubleClose(Context context) {
    Logger.log(TAG, "limitTimeDoubleClose(o_punchactive_double_popup_close)");
    StatsReporter.reportEvent(context, "o_punchactive_double_popup_close");
  }

  /**
   * fromValue is sent under the key mode, and the log line labels it mode as well.
   */
  public static void reportCoinsCollect(Context context, int fromValue) {
    Map<String, Object> args = new HashMap<>();
    args.put("mode", fromValue);
    Logger.log(TAG, "collectCoins(o_coin_collect), mode: " + fromValue);
    StatsReporter.reportEvent(context, "o_coin_collect", args);
  }
}
