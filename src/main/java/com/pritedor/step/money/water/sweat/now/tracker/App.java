package com.pritedor.step.money.water.sweat.now.tracker;

import android.app.Application;

import app.core.AppContextHolder;
import app.prirato.bridge.PriraToManager;

/**
 * The application: it backs AppContextHolder and starts what nothing else starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        PriraToManager.init(this);
        com.app.meta.sdk.api.MetaSDK.getInstance().init(this, new com.app.meta.sdk.api.MetaSDK.InitConfig(false));
        app.attribution.AdjustHelper.initAdjust(this);
        app.aegis.AegisHelper.initDefault(this);
        app.notification.SceneNotificationManager.getInstance().init(this);
        app.habit.OfferWallManager.getInstance().init(this);
    }
}
