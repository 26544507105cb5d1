/*
 * Routes every guide through one private show that builds a GuideBuilder highlighting the target
 * view with a string resource. The first four methods differ only in their text. showGuide turns a
 * dismiss listener into a finish listener and reports the show back to its caller.
 */
package bs.guide;

import android.app.Activity;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideBuilder;

/**
 * The health tab's first-run guides, each highlighting one panel with its message.
 */
public class GuideHelper {

    public static void showDrinkGuide(Activity activity, View target, GuideBuilder.OnFinishedListener listener) {
        show(activity, target, R.string.guide_drink_desc, listener);
    }

    public static void showStepGuide(Activity activity, View target, GuideBuilder.OnFinishedListener listener) {
        show(activity, target, R.string.guide_step_desc, listener);
    }

    public static void showHealthGuide(Activity activity, View target, GuideBuilder.OnFinishedListener listener) {
        show(activity, target, R.string.guide_health_desc, listener);
    }

    public static void showWithdrawGuide(Activity activity, View target, GuideBuilder.OnFinishedListener listener) {
        show(activity, target, R.string.guide_withdraw_desc, listener);
    }

    /** The withdraw page's task guide over the offer list. */
    public static void showGuide(Activity activity, View target, GuideBuilder.OnShowListener showListener,
                                 GuideBuilder.OnDismissListener dismissListener) {
        // The method reference turns the dismiss listener into the finish listener, so it runs
        // when the guide finishes.
        show(activity, target, R.string.withdraw_task_guide, dismissListener::onDismiss);
        // Called right after the guide is requested, even when show returned early for a null
        // activity.
        showListener.onShow();
    }

    private static void show(Activity activity, View target, int textId, GuideBuilder.OnFinishedListener listener) {
        // A null activity shows nothing, and the finish listener is then never called.
        if (activity == null) {
            return;
        }
        new GuideBuilder()
                .setTargetView(target)
                .setText(activity.getString(textId))
                .setOnFinishedListener(listener)
                .show(activity);
    }
}
