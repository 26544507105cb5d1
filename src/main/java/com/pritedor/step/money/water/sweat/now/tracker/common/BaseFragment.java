/*
 * Fragment base that keeps the attached context in mContext for subclasses.
 */
package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The base of the home tabs that build their own views.
 */
public class BaseFragment extends Fragment {
    /**
     * Null before the first attach; set again on every onAttach.
     */
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
