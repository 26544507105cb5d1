/*
 * Builds one settings row by inflating an icon-and-title layout, then applies the icon and title
 * resources given as XML attributes of the SettingMenuItem styleable. Only attributes set in the
 * XML are visited, and only positive resource ids are applied, so a missing attribute leaves the
 * layout's default.
 */
package com.pritedor.step.money.water.sweat.now.tracker.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.R.styleable;

public class SettingMenuItem extends ConstraintLayout {

    public ImageView icon;
    public TextView title;

    public SettingMenuItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public SettingMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attr) {
        inflate(context, R.layout.layout_setting_menu_item, this);

        icon = findViewById(R.id.setting_item_icon);
        title = findViewById(R.id.setting_item_title);

        if (attr != null) {
            TypedArray array = context.obtainStyledAttributes(attr, styleable.SettingMenuItem);
            // -1 means no resource found; it is also the default getResourceId returns, and the
            // later checks need an id greater than 0.
            int iconId = -1;
            int titleId = -1;
            for (int i = 0; i < array.getIndexCount(); i++) {
                int resId = array.getIndex(i);
                // attribute index 0 is the icon, index 1 the title
                if (resId == 0) {
                    iconId = array.getResourceId(resId, -1);
                } else if (resId == 1) {
                    titleId = array.getResourceId(resId, -1);
                }
            }
            // The TypedArray is recycled once both ids have been read, so the values used below
            // are plain ints copied out of it.
            array.recycle();
            if (iconId > 0) {
                icon.setImageResource(iconId);
            }
            if (titleId > 0) {
                title.setText(titleId);
            }
        }
    }

}
