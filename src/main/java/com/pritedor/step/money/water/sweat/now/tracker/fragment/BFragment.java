/*
 * Fragment base that inflates the layout and binds it with ButterKnife in onCreateView, leaving
 * the rest of the setup to two hooks. initView and then initData run from onViewCreated, after the
 * bound views exist, so subclasses can use their bound fields there.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Fragment base: inflates getLayoutId(), binds its views with ButterKnife, then runs initView and
 * initData once the view exists.
 */
public abstract class BFragment extends Fragment {
    /**
     * Layout resource inflated for this fragment, read each time its view is created.
     */
    public abstract int getLayoutId();

    public void initView(View view) {
    }

    public void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding must happen before returning, because the hooks in onViewCreated read the bound
        // fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }
}
