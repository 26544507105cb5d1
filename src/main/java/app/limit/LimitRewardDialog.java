/*
 * Shows a modal dialog that advertises a timed double reward and sends the user to the offer wall.
 * onCreate sets up the window and inflates the layout. It then runs bindViews, the setupOptional
 * hook and startPulse in that order, because binding needs the inflated views and the pulse needs
 * the bound image. The close button and the reward panel both call markShown before dismissing,
 * which stores the current time in LimitTimeStore's today-show slot that
 * LimitRewardViewModel.showIfNeeded checks. Showing, closing and clicking are each reported to
 * EventReport.
 */
package app.limit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContextHolder;
import app.habit.HabitConfigCache;
import app.report.EventReport;
import app.track.ClickTracker;
import app.util.DensityUtils;
import app.util.NumberFormatter;
import app.util.ScreenUtils;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;

/**
 * 限时双倍奖励对话框
 * 封装完整的 UI 展示和交互逻辑
 */
public class LimitRewardDialog extends Dialog {

    /**
     * The view fields are set by bindViews and stay null until onCreate has run.
     */
    public TextView habitTitle;
    public TextView limitRewardAmount;
    public View limitRewardAmountPanel;
    public ImageView rewardDouble;
    /**
     * Set by startPulse and null before it runs.
     */
    public ScaleAnimation scaleAnimation;

    public LimitRewardDialog(Context context) {
        super(context);
    }

    /**
     * 记录对话框已显示
     */
    public static void markShown(LimitRewardDialog dialogInstance) {
        // Goes through the instance because saveShowTime needs the dialog's context to reach the
        // preferences.
        dialogInstance.saveShowTime();
    }

    /**
     * 构建主标题文本
     * 可以被子类重写以自定义标题
     */
    public SpannableStringBuilder buildTitleText(Context context) {
        // Appends the fixed counter " (0/1)" to the localized title and styles only "(0/1)". With
        // an 8-character title, fullText has 14 characters, start is 9 and end is 14.
        String translatedText = context.getString(R.string.a_new_game);
        String middleText = " (0/1)";
        String fullText = translatedText + middleText;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(fullText);
        // indexOf takes the first match, so a title that already contains "(0/1)" would move the
        // styling onto that text.
        int start = fullText.indexOf("(0/1)");
        int end = start + "(0/1)".length();
        ForegroundColorSpan numberColorSpan = new ForegroundColorSpan(
                context.getResources().getColor(R.color.daily_habit_number_color));
        // EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the colour, while text
        // inserted at its start does not.
        spannableStringBuilder.setSpan(numberColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 12.0F));
        spannableStringBuilder.setSpan(smallSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * 初始化UI控件
     */
    public void bindViews() {
        // Must run after setContentView, because findViewById searches the inflated layout.
        rewardDouble = findViewById(R.id.reward_double);

        findViewById(R.id.close).setOnClickListener(view -> {
            ClickTracker.trackClick(view);
            // Storing the time before dismissing makes a close count as today's showing, so
            // showIfNeeded skips it for the rest of the day.
            markShown(LimitRewardDialog.this);
            dismiss();

            EventReport.reportLimitTimeDoubleClose(getContext());
        });

        // 调用buildTitleText构建标题
        habitTitle = findViewById(R.id.habit_title);
        SpannableStringBuilder titleText = buildTitleText(getContext());
        habitTitle.setText(titleText);

        limitRewardAmount = findViewById(R.id.limit_reward_amount);
        HabitConfig config = HabitConfigCache.getInstance().getConfig("offerwall");
        int reward;
        // A missing offerwall config or a reward of zero or less falls back to 500, so the label
        // never shows zero or a negative amount.
        if (config == null || config.mReward <= 0) {
            reward = 500;
        } else {
            reward = config.mReward;
        }
        limitRewardAmount.setText("+ " + NumberFormatter.format(reward));
        limitRewardAmountPanel = findViewById(R.id.limit_reward_amount_panel);
        limitRewardAmountPanel.setOnClickListener(view -> {
            ClickTracker.trackClick(view);
            // Inside HomeActivity the offer-wall tab is selected in place. From any other
            // activity, that activity is finished and HomeActivity is started with the
            // "offer_wall" key.
            if (AppContextHolder.getCurrentActivity() instanceof HomeActivity) {
                AppContextHolder.getHomeActivity().selectMenuItem(R.id.menu_offer_wall);
            } else {
                AppContextHolder.getCurrentActivity().finish();
                HomeActivity.startHomeWithFragment(getContext(), "offer_wall");
            }
            markShown(LimitRewardDialog.this);
            dismiss();

            EventReport.reportLimitTimeDoubleClick(getContext());
        });
    }

    /**
     * 启动脉冲动画
     */
    public final void startPulse() {
        // Grows the image from 90% to 110% around its centre in 300 ms. REVERSE plays it back, so
        // one grow-and-shrink cycle takes 600 ms, and INFINITE repeats it.
        scaleAnimation = new ScaleAnimation(
                0.9f, 1.1f, // X 方向的起始和结束缩放比例
                0.9f, 1.1f, // Y 方向的起始和结束缩放比例
                Animation.RELATIVE_TO_SELF, 0.5f, // 缩放中心点的X坐标（相对于自身）
                Animation.RELATIVE_TO_SELF, 0.5f  // 缩放中心点的Y坐标（相对于自身）
        );
        scaleAnimation.setDuration(300);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(true); // 保持动画结束状态
        rewardDouble.startAnimation(scaleAnimation);
    }

    /**
     * 保存显示时间
     */
    public final void saveShowTime() {
        // Stores wall-clock milliseconds, which showIfNeeded compares with the current time by
        // calendar day.
        LimitTimeStore.instance.setTodayShowTime(getContext(), System.currentTimeMillis());
    }

    /**
     * 子类钩子方法
     */
    public void setupOptional() {
        // 默认空实现
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = win.getAttributes();
        // Padding and background are cleared so the layout fills the window, and the width is 90%
        // of the screen: a 1080 px screen gives 972 px.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
        win.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key cancels the dialog, so it is left to the close
        // button and the reward panel to dismiss it.
        setCancelable(false);
        win.setWindowAnimations(R.style.TimeLimitReward);

        setContentView(R.layout.dialog_limit_time_double);
        bindViews();
        // The hook runs after binding, so a subclass can change the bound views before the pulse
        // starts.
        setupOptional(); // 子类钩子
        startPulse();
    }

    @Override
    public void show() {
        super.show();

        // Reported on every show() call, including repeat calls on the same instance.
        EventReport.reportLimitTimeDoubleShow(getContext());
    }
}
