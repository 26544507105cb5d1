/*
 * Looks up the offer-wall fragment on the screen that AppContextHolder last saw resumed.
 */
package app.fragmentholder;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.AppContextHolder;

import com.app.meta.sdk.ui.MetaOfferWallFragment;

/**
 * Finds the SDK's offer-wall page among the fragments of the current screen.
 */
public class OfferWallFragmentHolder {

    public static MetaOfferWallFragment getFragment() {
        Activity activity = AppContextHolder.getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            // Only the activity's top-level fragments are searched, not fragments nested inside
            // them. The first match wins, and the result is null when there is no match or the
            // screen is not a FragmentActivity.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MetaOfferWallFragment) {
                    return (MetaOfferWallFragment) fragment;
                }
            }
        }
        return null;
    }
}
