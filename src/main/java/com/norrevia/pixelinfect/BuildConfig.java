package com.norrevia.pixelinfect;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
