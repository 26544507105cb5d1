/*
 * A Dialog base that drops the title in its constructor. On create, it removes the window's
 * padding and background and sets the window width to 80% of the screen width.
 */
package ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.util.ScreenUtils;

/**
 * The app's dialog base: no title, no default background or padding, 80 % of the screen wide.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, which is why it sits in the
        // constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080 px wide screen gives 864 px. The int cast drops any fraction.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
        window.setAttributes(lp);
    }
}
