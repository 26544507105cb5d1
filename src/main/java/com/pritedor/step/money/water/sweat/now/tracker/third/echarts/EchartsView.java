/*
 * Hosts a local chart page in a WebView with JavaScript turned on and pushes chart options into it
 * as script calls. Both constructors end in the two-argument one, which enables scripts and starts
 * loading the page.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.echarts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView showing the chart page shipped in assets (echarts/chart.html). The page draws the bars
 * of the option it is handed through refreshOptions, once it has loaded.
 */
public class EchartsView extends WebView {

    public static final String PAGE = "file:///android_asset/echarts/chart.html";

    public EchartsView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public EchartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        loadUrl(PAGE);
    }

    /** Hands the page a ChartOptionBuilder option (JSON). */
    public void refreshOptions(String option) {
        // The option text is spliced into the script unquoted, so it must itself be a valid
        // JavaScript expression such as a JSON object. The result callback is null, so nothing is
        // read back from the page.
        evaluateJavascript("setOption(" + option + ");", null);
    }
}
