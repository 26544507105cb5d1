/*
 * Stand-in for the support design library's AppBarLayout (com.android.support:design is not served): SmartRefreshLayout's
 * kernel links against it when it checks for a CoordinatorLayout parent. The app has no app bar, so nothing calls it.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    /**
     * This never calls the listener, while AppBarLayout reports each offset change.
     */
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
