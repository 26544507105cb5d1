package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Dynamic Links (a shut-down link service, not rebuilt). The link is the
 * data URI of the intent that opened the app, if any; with none there is no pending link (null).
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        // Firebase resolves only dynamic-link URIs; any data URI counts here.
        return new Task<>(link == null ? null : new PendingDynamicLinkData(link), null);
    }
}
