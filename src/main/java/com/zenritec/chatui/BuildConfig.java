package com.zenritec.chatui;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
