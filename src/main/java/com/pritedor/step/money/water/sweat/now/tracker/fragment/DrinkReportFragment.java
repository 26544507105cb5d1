/*
 * Displays drink totals as a line chart in an EchartsView, with arrows that step the shown period
 * back or forward. The chart is drawn only after its page finishes loading and sets isChartReady.
 * refreshLineChart queries HabitManager for the period given by options.offset, sums amounts per
 * weekday, converts them to ounces when the metric preference is off, and sets the chart, date
 * range and styled maximum. updateNavigationButtons compares the neighbouring periods from
 * computeDateRange with StepDatabase's record date bounds to enable the arrows, and onViewClicked
 * moves the offset and refreshes.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.prefs.LuckyHealthPrefs;
import app.steps.StepDatabase;

import app.util.DensityUtils;
import app.util.HourUtils;
import app.util.ToastUtils;
import bs.util.UnitConverter;
import bs.chart.ChartOptionBuilder;
import app.track.ClickTracker;
import bs.habit.HabitItem;
import bs.habit.HabitManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrinkReportFragment extends BFragment {
    private static final String TAG = " ReportFragment";

    /**
     * State shared by the refresh, range and button code: offset counts periods from the current
     * one, negative for the past, and the two flags are rewritten by updateNavigationButtons.
     */
    public static class ReportOptions {
        /**
         * <p>
         * 报表汇总类型
         */
        public int periodType;

        /**
         * 当前时间顺延ReportOptions.offset个单位
         */
        public int offset;

        /**
         * 时间选择框中是否可“返回”
         */
        public boolean canGoPrevious;

        /**
         * 时间选择框中是否可“前进”
         */
        public boolean canGoNext;
    }

    /**
     * 日期格式化：yyyyMMdd
     */
    private SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * 日期格式化：MMM
     */
    private SimpleDateFormat mmmdd = new SimpleDateFormat("MMM", Locale.getDefault());

    @BindView(R.id.tv_date)
    public TextView tvDate;

    @BindView(R.id.lineChart)
    public EchartsView lineChart;

    @BindView(R.id.tv_max_value)
    public TextView tvMaxValue;

    @BindView(R.id.iv_pre)
    public ImageView ivPre;

    @BindView(R.id.iv_next)
    public ImageView ivNext;

    @BindView(R.id.tv_chart_title)
    public TextView tvChartTitle;

    /**
     * x轴显示的单位名称
     */
    public Object[] weekLabels;
    /**
     * 当前折线图表格的配置
     */
    public ReportOptions options;
    /**
     * 当前折线图表格是否已加载完成
     */
    public boolean isChartReady = false;
    /**
     * 当前折线图表格是否处于刷新状态
     */
    public boolean isChartRefreshing = true;

    /**
     * 报表汇总类型
     */
    public int dataType = 1;

    /**
     * Both values go into the argument Bundle under the keys timeInstance and dataType, so the
     * framework can restore them when it recreates the fragment.
     */
    public static DrinkReportFragment newInstance(int timeInstance, int dataType) {
        Bundle args = new Bundle();
        args.putInt("timeInstance", timeInstance);
        args.putInt("dataType", dataType);
        DrinkReportFragment fragment = new DrinkReportFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.drink_report_fragment;
    }


    @Override
    public void initView(View rootView) {
        ButterKnife.bind(this, rootView);

        /**
         * <p>
         * X轴的坐标轴单位名称
         */
        String[] dayLabels = getResources().getStringArray(R.array.report_day_x);
        String[] weekLabels = getResources().getStringArray(R.array.report_week_x);
        this.weekLabels = weekLabels;

        // 初始化当前折线图配置选项
        resetOptions();

        // ## 初始化折线图
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        // onPageFinished must set isChartReady before calling refreshLineChart, which otherwise
        // returns without drawing.
        lineChart.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ClickTracker.trackPageStarted(this, view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ClickTracker.trackPageFinished(this, view, url);
                super.onPageFinished(view, url);
                isChartReady = true;
                refreshLineChart(options);
            }
        });
    }

    /**
     * <p>
     * 根据报表时间框类型、偏移时间在参数数组中计算指定的报表时间框的起始和结束时间（如最近一周的起止时间）
     *
     * @param options   当前折线图配置选项
     * @param nextRange     下一个时间框的起止日期输出到该参数中
     * @param previousRange 上一个时间框的起止日期输出到该参数中
     */
    public final void computeDateRange(ReportOptions options, int[] nextRange, int[] previousRange) {
        // Leaves both arrays untouched when either is null or shorter than two entries.
        if (nextRange == null || nextRange.length < 2 || previousRange == null || previousRange.length < 2) {
            return;
        }
        // Today is a yyyyMMdd integer split by string position; the year is everything before the
        // last four digits.
        int nowDay = RunService.getTodayDateInt();
        long nowTime = System.currentTimeMillis();

/* Year of today */
        // e.g. 2011
        String todayStr = String.valueOf(nowDay);
        int toYear = Integer.parseInt(todayStr.substring(0, todayStr.length() - 4));
        // e.g. 27
        int dayOfMonth = Integer.parseInt(todayStr.substring(todayStr.length() - 2));
        // e.g. 6
        int month = Integer.parseInt(todayStr.substring(4, todayStr.length() - 2));

        // 需要计算的报表日期范围
        int start = 0, end = 0;
        // nextRange takes offset + 1 (the next period). previousRange below takes offset - 1 (the
        // previous period).
        int offset2Today = options.offset + 1;
        int periodType = options.periodType;
        if (periodType == 0) {
            // 按天
            start = RunService.getDateInt(nowTime + offset2Today
                    * 86400000L);
            end = start;
        } else if (periodType == 1) {
            // 按周
            int realDayLength = 7;
            // Week: the range runs from day one to day seven of the current week, shifted by whole
            // weeks. Example: getDayOfWeek 3 and offset2Today 1 give start now minus 2 days plus
            // 7, and end now plus 4 days plus 7.
            int nowDayOfWeek = HourUtils.getDayOfWeek();
            long offSet4Today = offset2Today * 604800000L;
            start = RunService.getDateInt(nowTime
                            - (nowDayOfWeek - 1) * 86400000L
                            + offSet4Today);
            end = RunService.getDateInt(nowTime
                    + (realDayLength - nowDayOfWeek) * 86400000L
                    + offSet4Today);
        } else if (periodType == 2) {
            // 按月
            int year = toYear + offset2Today / 12;
            // Month: division and remainder split the offset into years and months, so June 2011
            // with offset2Today 1 gives 20110701 to 20110731.
            int months = month + offset2Today % 12;
            int nowMonthDay = HourUtils.getDaysInMonth(year, months);
            start = Integer.parseInt(year
                    + String.format("%02d", months)
                    + String.format("%02d", 1));
            end = Integer.parseInt(year
                    + String.format("%02d", months)
                    + String.format("%02d", nowMonthDay));
        }
        nextRange[0] = start;
        nextRange[1] = end;

        // 其他类型时沿用上面算出的起止日期
        int offset2History = options.offset - 1;
        periodType = options.periodType;
        if (periodType == 0) {
            // 按天
            start = RunService.getDateInt(nowTime + offset2History
                    * 86400000L);
            end = start;
        } else if (periodType == 1) {
            // 按周
            int realDayLength = 7;
            int nowDayOfWeek = HourUtils.getDayOfWeek();
            long offSet4Today = offset2History * 604800000L;
            start = RunService.getDateInt(nowTime
                            - (nowDayOfWeek - 1) * 86400000L
                            + offSet4Today);
            end = RunService.getDateInt(nowTime
                    + (realDayLength - nowDayOfWeek) * 86400000L
                    + offSet4Today);
        } else if (periodType == 2) {
            // 按月
            int year = toYear + offset2History / 12;
            int months = month + offset2History % 12;
            int nowMonthDay = HourUtils.getDaysInMonth(year, months);
            start = Integer.parseInt(year
                    + String.format("%02d", months)
                    + String.format("%02d", 1));
            end = Integer.parseInt(year
                    + String.format("%02d", months)
                    + String.format("%02d", nowMonthDay));
        }
        previousRange[0] = start;
        previousRange[1] = end;

    }

    /**
     * <p>
     * 重置当前图表的配置设置
     */
    public final void resetOptions() {
        // Created once and reused, so the click handler and refreshLineChart share this same
        // object.
        if (options == null) {
            options = new ReportOptions();
        }
        // dataType defaults to 1, the weekly case in computeDateRange and refreshLineChart.
        options.periodType = dataType;
        options.offset = 0;
        options.canGoPrevious = false;
        options.canGoNext = false;

        // The flags cleared above are recomputed at once from the stored record dates.
        updateNavigationButtons(options);
    }

    /**
     * <p>
     * 刷新折线图表的内容与状态<br>
     */
    public final void refreshLineChart(ReportOptions options) {
        if (options == null) {
            Log.e(TAG, "refreshLineChart: error, options == null");
            return;
        }

        // Each guard returns before isChartRefreshing is touched, so a skipped refresh leaves that
        // flag unchanged.
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.e(TAG, "refreshLineChart: error, isFinishing");
            return;
        }
        if (getActivity().isDestroyed()) {
            Log.e(TAG, "refreshLineChart: error, isFinishing");
            return;
        }
        if (!isChartReady) {
            Log.e(TAG, "refreshLineChart: chart unready, do not refresh");
            return;
        }
        isChartRefreshing = true;
        // Arrow flags follow the new offset before the data is loaded.
        updateNavigationButtons(this.options);
        Integer[] values;
        // Seven zeros, one per weekday, reach the chart when no weekly records are found or
        // periodType is not 1; labels then stays null and the date text is empty.
        values = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        StringBuilder dateBuffer = new StringBuilder();
        Object[] labels = null;
        List<HabitItem> lstRecord;
        int offset;

        int nowTimeInt = RunService.getTodayDateInt();
        long nowTime = System.currentTimeMillis();

/* Year of today */
        // e.g. 2011
        // e.g. 20110627
        String toDayStr = String.valueOf(nowTimeInt);
        int toYear = Integer.parseInt(toDayStr.substring(0, toDayStr
                .length() - 4));
        // e.g. 27
        int nowDayOfMonth = Integer.parseInt(toDayStr.substring(toDayStr
                .length() - 2));
        // e.g. 6
        int nowMonth = Integer.parseInt(toDayStr.substring(4, toDayStr
                .length() - 2));

        int maxValue = 0;
        // 最近一周
        if (options.periodType == 1) {
            // todayIndex is zero-based, so the week runs from todayIndex days back to 6 -
            // todayIndex days ahead, shifted by whole weeks. Example: todayIndex 2 and offset -1
            // give start 9 days ago and end 3 days ago.
            int todayIndex = HourUtils.getWeekDayIndex() - 1;
            offset = options.offset;
            long startTime = nowTime - todayIndex * 86400000L
                    + offset * 604800000L;
            long endTime = nowTime + (6 - todayIndex) * 86400000L
                    + offset * 604800000L;
            labels = weekLabels;
            lstRecord = HabitManager.getInstance().queryRecords(startTime, endTime);
            if (lstRecord != null && lstRecord.size() > 0) {
                values = new Integer[]{0, 0, 0, 0, 0, 0, 0};
                for (HabitItem item : lstRecord) {
                    // Each amount is added to its weekday bucket, and maxValue tracks the largest
                    // daily total in millilitres, before any unit conversion.
                    int dayIndex = HourUtils.dayOfWeekOf(new Date(item.time)) - 1;
                    values[dayIndex] = values[dayIndex] + item.amount;
                    if (values[dayIndex] > maxValue) {
                        maxValue = values[dayIndex];
                    }
                }
                //显示汇总时间段
                SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.getDefault());
                // The range label is built only when records exist.
                dateBuffer.append(sdf.format(new Date(startTime)));
                dateBuffer.append(" - ").append(sdf.format(new Date(endTime)));
            }

        }
        String unit;
        int maxV;
        // The preference picks both the unit string and whether values are converted; maxV is
        // converted on its own because maxValue came from unconverted totals.
        if (LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getContext())) {
            unit = getString(R.string.report_drink_echart_unit);
            maxV = maxValue;
        } else {
            unit = getString(R.string.report_drink_echart_unit_oz);
            maxV = UnitConverter.mlToOz(maxValue);
        }
        // lineChart is null after onDestroyView, which skips every view update here.
        if (lineChart != null) {
            if (!LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getContext())) {
                for (int i = 0, length = values.length; i < length; i++) {
                    values[i] = UnitConverter.mlToOz(values[i]);
                }
            }
            lineChart.refreshOptions(ChartOptionBuilder.build(getContext(), labels, values, unit, this.options.periodType));
            tvDate.setText(dateBuffer.toString());
            // The max_span substring inside the formatted text gets the title colour, a 12 dp size
            // and normal style; this expects max_span to occur in that text, since indexOf returns
            // -1 otherwise.
            String fullText = String.format(getString(R.string.max), maxV);
            String spanText = getString(R.string.max_span);
            int start = fullText.indexOf(spanText);
            int end = start + spanText.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(fullText);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_text_habit_title));

            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(getContext(), 12));
            StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
            // Span to set text color to some RGB value
            ssb.setSpan(foregroundColorSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(absoluteSizeSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(styleSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvMaxValue.setText(ssb);
        }

        // Reset only when a refresh runs to the end, which opens the arrows to clicks again.
        isChartRefreshing = false;
    }

    /**
     * <p>
     * 图表就绪时刷新折线图
     */
    public void onChartReady(int status, boolean isReady) {
        if (isReady) {
            refreshLineChart(options);
        }
    }

    /**
     * <p>
     * 更新折线图表下的操作按钮<br>
     * 1.“上一报表时间框”按钮的可用性<br>
     * 2.“下一报表时间框”按钮的可用性<br>
     */
    public final void updateNavigationButtons(ReportOptions options) {
        // nextRange receives the next period and previousRange the previous one.
        int[] nextRange = new int[2];
        int[] previousRange = new int[2];
        computeDateRange(options, nextRange, previousRange);
        int startTimeInt, endTimeInt;
        // dateBounds is read as the earliest and latest record dates. For example, an earliest date
        // of 20110601 and a previous week ending 20110619 allow going back.
        int[] dateBounds = StepDatabase.getInstance(getActivity()).getDateBounds();
        startTimeInt = dateBounds[0];
        endTimeInt = dateBounds[1];
        options.canGoPrevious = startTimeInt <= previousRange[1];
        // Example: a latest record date of 20110627 and a next week starting 20110703 disable the
        // forward arrow.
        options.canGoNext = endTimeInt >= nextRange[0];
        // Disabled arrows stop taking clicks and are dimmed to 30% opacity.
        if (ivPre != null) {
            ivPre.setClickable(options.canGoPrevious);
            if (options.canGoPrevious) {
                ivPre.setAlpha(1.0f);
            } else {
                ivPre.setAlpha(0.3f);
            }

            ivNext.setClickable(options.canGoNext);
            if (options.canGoNext) {
                ivNext.setAlpha(1.0f);
            } else {
                ivNext.setAlpha(0.3f);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the chart and clearing the field lets refreshLineChart's null check skip
        // drawing once the view is gone.
        if (lineChart != null) {
            lineChart.destroy();
            lineChart = null;
        }
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.iv_pre, R.id.iv_next})
    public void onViewClicked(View view) {
        // isChartRefreshing starts true, so clicks are dropped until the first refresh finishes
        // and during every later one, keeping offset fixed mid-refresh.
        if (isChartRefreshing) {
            Log.d(TAG, "onViewClicked: 表格刷新中不接受点击事件");
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_pre) {
            // ### “上一报表时间框”按钮
            if (options.canGoPrevious) {
                // 更新当前折线图的配置选项（时间段需要变化）
                options.offset--;
                // Changing the offset first makes refreshLineChart load the earlier period and
                // recompute the arrow flags for it.
                refreshLineChart(options);
            } else {
                //提示已到尽头
                ToastUtils.show(getContext(),
                        getString(R.string.in_the_end));
            }
        } else if (id == R.id.iv_next) {
            // ### “下一报表时间框”按钮
            if (options.canGoNext) {
                // 更新当前折线图的配置选项（时间段需要变化）
                options.offset++;
                refreshLineChart(options);
            } else {
                //提示已到尽头
                ToastUtils.show(getContext(),
                        getString(R.string.in_the_end));
            }
        }
    }

}
