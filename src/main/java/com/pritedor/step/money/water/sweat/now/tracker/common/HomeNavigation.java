/*
 * Tab bar that turns each child view into a clickable tab and keeps one of them selected. A click
 * passes the child's id to selectMenu, which marks that child selected and notifies the listener.
 * markSelected alone changes the state silently, as during inflation when the first child is
 * preselected.
 */
package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The home tab bar. Each child view is a tab whose id is the menu id (and the navigation
 * destination id); the first tab starts selected.
 */
public class HomeNavigation extends LinearLayout {

    public interface OnSelectedListener {
        void onSelected(int menuId);
    }

    /**
     * Public, so callers may also assign it directly; while it is null, clicks only change the
     * selection.
     */
    public OnSelectedListener listener;
    /**
     * Id of the selected tab: NO_ID until inflation finishes, and for good if there are no
     * children.
     */
    public int selectedId = View.NO_ID;

    public HomeNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMenu(v.getId());
                }
            });
        }
        // Preselection goes through markSelected, so the listener is not told about the initial
        // tab.
        if (getChildCount() > 0) {
            markSelected(getChildAt(0).getId());
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab and tells the listener; the tab already selected is ignored.
     */
    public void selectMenu(int menuId) {
        // Clicking the current tab does nothing, so the listener never hears the same id twice in
        // a row.
        if (menuId == selectedId) {
            return;
        }
        markSelected(menuId);
        if (listener != null) {
            listener.onSelected(menuId);
        }
    }

    private void markSelected(int menuId) {
        selectedId = menuId;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An id that matches no child deselects every tab, while selectedId still takes that
            // id.
            child.setSelected(child.getId() == menuId);
        }
    }
}
