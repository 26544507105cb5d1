package com.app.meta.sdk;

import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.app;
import static com.app.meta.sdk.OfferWallTesting.idle;
import static com.app.meta.sdk.OfferWallTesting.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Starting an advertiser: its app opens if installed, else the user goes to install it; the server hears the start. */
@RunWith(RobolectricTestRunner.class)
public class StartAdvertiserTest {

    @Test
    public void notInstalledSendsTheUserToTheStoreAndTheInstallOfferGoesOngoing() {
        MetaAdvertiser advertiser = advertiser(1002);
        MetaOfferWallManager.getInstance().startAdvertiser(app(), advertiser);

        // getNextStartedActivity removes and returns the intent that startAdvertiser started.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.meta.demo.wordgarden", store.getDataString());
        MetaAdvertiser now = advertiser(1002);
        // The fresh fetch shows the start was sent to the server, not only shown on screen.
        assertTrue(now.isOnGoingStatus());
        assertTrue(now.getInstallOffer().isOnGoingStatus());
    }

    @Test
    public void installedOpensTheAppAndListenersHearTheInstall() throws Exception {
        // The listener is registered before the install so it hears the install event.
        OfferWallTesting.Events events = new OfferWallTesting.Events();
        install("com.meta.demo.blockpuzzle");
        assertEquals(Collections.singletonList("installed:1001"), events.heard);

        MetaAdvertiser advertiser = advertiser(1001);
        assertTrue(advertiser.getInstallOffer().isFinishedStatus());
        assertTrue(advertiser.hasActive());
        MetaOfferWallManager.getInstance().startAdvertiser(app(), advertiser);
        idle();

        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("com.meta.demo.blockpuzzle", launch.getComponent().getPackageName());
        // Starting the installed app adds no further event.
        assertEquals(1, events.heard.size());
    }
}
