package com.velverel.ww2.duoku;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
