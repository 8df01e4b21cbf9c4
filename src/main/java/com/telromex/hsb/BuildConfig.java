package com.telromex.hsb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
