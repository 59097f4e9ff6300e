package com.jalrador.autocharge;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
