/*
 * Stand-in for SmartRefreshLayout's classic footer (the refresh-footer-classics artifact is not served): a text row shown
 * while the next page loads. The kernel (io.github.scwang90:refresh-layout-kernel) needs a footer to load more.
 */
package com.scwang.smart.refresh.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class ClassicsFooter extends SimpleComponent implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        TextView label = new TextView(context);
        // Text stays fixed; the library footer's title follows its pull and load state.
        label.setText("Loading…");
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
