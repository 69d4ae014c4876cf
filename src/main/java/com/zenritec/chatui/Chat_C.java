package com.zenritec.chatui;

public class Chat_C {
    public static final Integer TIMER_V;

    static {
        // Needs QuasaraApplication.applicationContext, so this class must not be loaded before
        // QuasaraApplication.onCreate runs.
        String schedulePath = QuasaraApplication.applicationContext.getCacheDir()
                .toString() + "/schedule/";
        String resourcePath = QuasaraApplication.applicationContext.getCacheDir()
                .toString() + "/resource/";
        TIMER_V = 20 * 1000;
    }
}
