package com.norralin.act;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
