/*
 * Stateless static hooks that turn invite and newbie-reward screen events into one EventReport
 * call each; none of them changes app state.
 */
package bs.navigation;

import android.content.Context;

import app.report.EventReport;

/**
 * Event hooks of the invite and newbie-reward screens.
 */
public class InviteNavigator {

    /** The newbie reward cards are on screen. */
    public static void onNewbieRewardShown(Context context) {
        EventReport.reportNewBiePageShow(context);
    }

    /** A newbie reward card was picked; amount is the card's reported value. */
    public static void onNewbieRewardPicked(Context context, float amount) {
        // The float is sent as its Java text, so 0.1f is reported as 0.1 and 1f as 1.0.
        EventReport.reportNewBiePopupClick(context, String.valueOf(amount));
    }

    /** The invite-friends cash-out page is on screen. */
    public static void onInviteShown(Context context) {
        EventReport.reportInvitePageShow(context);
    }

    /** The invite target is reached and its cash-out is asked for. */
    public static void onCashOutClicked(Context context) {
        EventReport.reportInviteReachValid(context);
    }

    /** The invite reward is being withdrawn. */
    public static void onWithdrawClicked(Context context) {
        EventReport.reportInviteRewardClick(context);
    }
}
