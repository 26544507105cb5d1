/*
 * Registers itself with AppContextHolder first, then sets the default pull-to-refresh header and
 * footer and starts the SDKs and managers in the order shown, once per process on the main thread.
 */
package com.pritedor.step.money.water.sweat.now.tracker;

import android.app.Application;

import com.app.meta.sdk.api.MetaSDK;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.aegis.AegisHelper;
import app.attribution.AdjustHelper;
import app.core.AppContextHolder;
import app.habit.OfferWallManager;
import app.notification.SceneNotificationManager;
import app.prirato.bridge.PriraToManager;

/**
 * The application: it backs AppContextHolder and starts what nothing else starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        // These static creators are set before any refresh layout is built, so every such layout
        // gets the classic header and footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        PriraToManager.init(this);
        MetaSDK.getInstance().init(this, new MetaSDK.InitConfig(false));
        AdjustHelper.initAdjust(this);
        AegisHelper.initDefault(this);
        SceneNotificationManager.getInstance().init(this);
        OfferWallManager.getInstance().init(this);
    }
}
