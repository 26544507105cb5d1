/*
 * Stand-in for SmartRefreshLayout's classic header (the refresh-header-classics artifact is not served): a text row that
 * the refresh layout pulls down while it refreshes. The kernel (io.github.scwang90:refresh-layout-kernel) needs a header
 * to refresh at all.
 */
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class ClassicsHeader extends SimpleComponent implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, null, 0);
        TextView label = new TextView(context);
        // Text stays fixed; the library header's title follows its pull, release and refresh
        // state.
        label.setText("Refreshing…");
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
