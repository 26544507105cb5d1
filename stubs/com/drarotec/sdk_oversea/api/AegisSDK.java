package com.drarotec.sdk_oversea.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Aegis anti-fraud SDK (a device-risk service, not rebuilt). With no verification
 * service behind it, it cannot verify the device: init and every refresh answer onFail on the main
 * thread, with the media source given at init as the channel.
 */
public class AegisSDK {
    public static final int CODE_NOT_VERIFIED = -1;
    private static final String VERSION = "stand-in";
    private static final AegisSDK INSTANCE = new AegisSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String channel = "";

    public interface AegisListener {
        void onFail(int code, String msg, String channel, String version);

        void onSuccess(String result);
    }

    public static class InitConfig {
        String signKey;
        String apiKey;
        String smKey;
        String mediaSource;
        boolean autoRetry;
        boolean debugMode;

        public void setAegisSignKey(String key) {
            signKey = key;
        }

        public void setAegisApiKey(String key) {
            apiKey = key;
        }

        public void setSMKey(String key) {
            smKey = key;
        }

        public void setAutoRetry(boolean retry) {
            autoRetry = retry;
        }

        public void setMediaSource(String source) {
            mediaSource = source;
        }

        public void setDebugMode(boolean debug) {
            debugMode = debug;
        }
    }

    public static AegisSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitConfig config, AegisListener listener) {
        channel = config.mediaSource == null ? "" : config.mediaSource;
        fail(listener);
    }

    public void refreshDeviceStatus(Context context, AegisListener listener) {
        fail(listener);
    }

    private void fail(final AegisListener listener) {
        final String source = channel;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(CODE_NOT_VERIFIED, "device not verified: no verification service",
                        source, VERSION);
            }
        });
    }
}
