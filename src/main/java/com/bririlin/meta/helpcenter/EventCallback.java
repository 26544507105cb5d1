package com.bririlin.meta.helpcenter;

/**
 * The host's event sink, registered through HelpCenter.registerEventCallback.
 */
public interface EventCallback {
}
