/*
 * Keeps global handles to the app. init stores the application context and registers lifecycle
 * callbacks that record each resumed activity and drop it when it is destroyed; a separate weak
 * handle keeps the home screen. The static getters hand out these handles. The instance methods
 * look up the live home screen and forward menu, drawer, guide and refresh calls to it, and do
 * nothing when none is running. init must run before any getter, or the context getters return
 * null.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import java.lang.ref.WeakReference;

/**
 * Holds the application context, the current activity (tracked through the Application's
 * ActivityLifecycleCallbacks) and the home screen. Its instance is the home facade that fragments
 * and dialogs call; each call is handed on to HomeActivity's own methods.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private static Context appContext;
    /**
     * Weak references let a finished activity be collected even if it is never cleared here.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static WeakReference<HomeActivity> homeActivity = new WeakReference<>(null);

    private AppContextHolder() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
        // Both handles are reset, so a repeated init starts empty.
        currentActivity = new WeakReference<>(null);
        homeActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on resume, so the handle follows whichever screen is in front.
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one held; if another screen has
                // already resumed, the newer handle stays in place.
                if (currentActivity.get() == activity) {
                    currentActivity.clear();
                }
                if (homeActivity.get() == activity) {
                    homeActivity.clear();
                }
            }
        });
    }

    /** The current activity, so that dialogs can be built on it; the application context when there is none. */
    public static Context getContext() {
        Activity activity = currentActivity.get();
        // A finishing activity is skipped, so nothing is built on a screen that is going away.
        return activity == null || activity.isFinishing() ? appContext : activity;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static Activity getActivity() {
        return currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        // The home handle changes only when a HomeActivity resumes, so the home screen stays
        // reachable while another screen is on top.
        if (activity instanceof HomeActivity) {
            homeActivity = new WeakReference<>((HomeActivity) activity);
        }
    }

    /** The running home screen, or null when there is none. */
    public static HomeActivity getExistingInstance() {
        HomeActivity home = homeActivity.get();
        // A finishing home screen counts as none, so forwarded calls are dropped rather than sent
        // to it.
        return home == null || home.isFinishing() ? null : home;
    }

    public static HomeActivity getHomeActivity() {
        return getExistingInstance();
    }

    public static AppContextHolder getMainActivity() {
        return INSTANCE;
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void navigateTo(int menuId) {
        HomeActivity home = getExistingInstance();
        if (home != null) {
            home.selectMenuItem(menuId);
        }
    }

    public void selectMenu(int menuId) {
        navigateTo(menuId);
    }

    public void openMe() {
        HomeActivity home = getExistingInstance();
        if (home != null) {
            home.openDrawer();
        }
    }

    public void openProfile() {
        openMe();
    }

    public void onAvatarClick() {
        openMe();
    }

    /** Shows the newbie cash guide, or the free-withdraw guide when the newbie one does not apply. */
    public void refreshHome() {
        HomeActivity home = getExistingInstance();
        // showNewbieCashGuide reports whether it showed its guide; the free-withdraw guide is
        // asked for only when it returns false.
        if (home != null && !home.showNewbieCashGuide()) {
            home.showFreeWithdrawGuide();
        }
    }

    public void refresh() {
        HomeActivity home = getExistingInstance();
        if (home != null) {
            home.refreshOffers();
            home.refreshWalletStates();
        }
    }

    public boolean isPopupShowing() {
        HomeActivity home = getExistingInstance();
        // True only while the home screen exists, its cash guide view is set and that view is
        // visible; with no home screen, false.
        return home != null && home.cashGuideView != null && home.cashGuideView.getVisibility() == View.VISIBLE;
    }
}
