package com.dalmeto.drfish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
