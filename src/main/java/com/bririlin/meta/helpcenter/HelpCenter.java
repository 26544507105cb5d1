/*
 * Holds the help center's process-wide setup. init parses a JSON help document with Gson into a
 * HelpInfo, stores the contact email and subject, and sets initiated only when parsing yields an
 * object. Screens read these back through the getters, and openHelpCenter starts CenterActivity. A
 * registered EventCallback is kept here for later lookup, and init should succeed before any
 * screen needs getHelpInfo().
 */
package com.bririlin.meta.helpcenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bririlin.meta.helpcenter.info.HelpInfo;

public class HelpCenter {

    public static HelpCenter instance;
    /**
     * False until an init call parses content into a non-null HelpInfo.
     */
    public boolean initiated;
    public HelpInfo helpInfo;
    public String email;
    public String subject;
    public EventCallback eventCallback;

    public static HelpCenter getInstance() {
        // lazily created singleton, double-checked
        if (instance == null) {
            synchronized (HelpCenter.class) {
                if (instance == null) {
                    instance = new HelpCenter();
                }
            }
        }
        return instance;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    public boolean hasInitiate() {
        return initiated;
    }

    public void init(String helpContent, String email, String subject) {
        // Null or empty content only clears initiated: email, subject and any earlier helpInfo
        // keep their old values.
        if (TextUtils.isEmpty(helpContent)) {
            initiated = false;
            return;
        }
        this.email = email;
        this.subject = subject;
        // Parse failures, including Errors, are logged and drop any earlier helpInfo, so the null
        // check below decides whether setup worked.
        try {
            helpInfo = new Gson().fromJson(helpContent, HelpInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
            helpInfo = null;
        }
        if (helpInfo == null) {
            initiated = false;
        } else {
            initiated = true;
        }
    }

    /**
     * Starts the screen whether or not initiated is true.
     */
    public void openHelpCenter(Context context) {
        CenterActivity.start(context);
    }

    /**
     * Replaces any earlier callback, and passing null clears it.
     */
    public void registerEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public String getEmail() {
        return email;
    }

    public String getSubject() {
        return subject;
    }

    public HelpInfo getHelpInfo() {
        return helpInfo;
    }
}
