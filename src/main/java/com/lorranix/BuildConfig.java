package com.lorranix;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
