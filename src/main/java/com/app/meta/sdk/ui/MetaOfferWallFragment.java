/*
 * Builds the offer-wall layout, routes taps on both menu items through click tracking into
 * selectMenu, and applies the remembered menu again once the view exists.
 */
package com.app.meta.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.track.ClickTracker;

import com.app.meta.sdk.R;
import com.app.meta.sdk.ui.base.BaseFragment;

/**
 * The SDK's offer-wall page, with its menu: the tasks not yet accepted and the user's ongoing ones.
 */
public class MetaOfferWallFragment extends BaseFragment {

    /**
     * Both the set of clickable items and the set whose selected state selectMenu resets.
     */
    private static final int[] MENUS = {R.id.menu_unaccepted_task, R.id.menu_ongoing_task};

    /**
     * Kept across view recreation, so onViewCreated restores the last choice; the unaccepted tasks
     * come first.
     */
    private int selectedMenuId = R.id.menu_unaccepted_task;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meta_sdk_fragment_offer_wall, container, false);
        for (int menuId : MENUS) {
            view.findViewById(menuId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    selectMenu(v.getId());
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView is non-null only after onCreateView returns, so the first selection is applied
        // here.
        selectMenu(selectedMenuId);
    }

    /**
     * Shows the menu item's page: R.id.menu_unaccepted_task or R.id.menu_ongoing_task.
     */
    public void selectMenu(int menuId) {
        selectedMenuId = menuId;
        View view = getView();
        // When called before the view exists, only the id is recorded, for onViewCreated.
        if (view != null) {
            for (int id : MENUS) {
                // Exactly one item ends up selected; an id outside MENUS leaves none selected.
                view.findViewById(id).setSelected(id == menuId);
            }
        }
    }
}
