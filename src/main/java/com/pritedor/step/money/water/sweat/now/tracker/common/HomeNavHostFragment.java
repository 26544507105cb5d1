/*
 * Replaces the navigation component's fragment navigator with one that keeps every tab fragment
 * alive. Navigating hides the tab shown now and then shows or adds the target. Each fragment is
 * tagged with its destination id so it can be found again on a later visit. The navigator
 * remembers the last shown fragment itself, because a just-committed transaction is not yet
 * visible to the fragment manager.
 */
package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

/**
 * The home screen's NavHostFragment. Its fragment destinations (the tabs) are hidden and shown
 * instead of replaced, so each tab keeps its fragment and hears onHiddenChanged on a switch.
 */
public class HomeNavHostFragment extends NavHostFragment {

    /**
     * Called by NavHostFragment when it builds its navigators; passing this fragment's id as the
     * container id adds the tabs into its own view.
     */
    @Override
    protected Navigator<? extends FragmentNavigator.Destination> createFragmentNavigator() {
        return new TabNavigator(requireContext(), getChildFragmentManager(), getId());
    }

    /**
     * Registered under the name "fragment", so it takes the place of the default navigator for
     * fragment destinations in the graph.
     */
    @Navigator.Name("fragment")
    public static class TabNavigator extends FragmentNavigator {
        private final Context context;
        private final FragmentManager manager;
        private final int containerId;
        /** The tab shown last: its transaction may still be pending, unknown to the manager yet. */
        private Fragment current;

        public TabNavigator(Context context, FragmentManager manager, int containerId) {
            super(context, manager, containerId);
            this.context = context;
            this.manager = manager;
            this.containerId = containerId;
        }

        @Override
        public NavDestination navigate(Destination destination, Bundle args, NavOptions navOptions,
                                       Navigator.Extras navigatorExtras) {
            // A commit after state is saved would throw, so the navigation is dropped, and null
            // tells the controller nothing was navigated.
            if (manager.isStateSaved()) {
                return null;
            }
            // The destination id as text is the tag, so the same destination always maps to the
            // same fragment.
            String tag = String.valueOf(destination.getId());
            Fragment target = manager.findFragmentByTag(tag);
            FragmentTransaction transaction = manager.beginTransaction();
            // Prefers the remembered fragment, because the primary navigation fragment set by a
            // still-pending commit is not yet known to the manager.
            Fragment shown = current != null ? current : manager.getPrimaryNavigationFragment();
            if (shown != null) {
                transaction.hide(shown);
            }
            if (target == null) {
                // On the first visit the fragment is created once, given the args and added under
                // the tag; on later visits it is only shown, and its arguments are not updated.
                target = instantiateFragment(context, manager, destination.getClassName(), args);
                target.setArguments(args);
                transaction.add(containerId, target, tag);
            } else {
                transaction.show(target);
            }
            // Marking the target primary keeps the fallback lookup above working when current is
            // null, as in a newly created navigator.
            transaction.setPrimaryNavigationFragment(target);
            current = target;
            // Lets the manager optimise the hide together with the show or add.
            transaction.setReorderingAllowed(true);
            transaction.commit();
            // Returning the destination tells the controller the navigation happened; navOptions
            // and extras are ignored.
            return destination;
        }
    }
}
