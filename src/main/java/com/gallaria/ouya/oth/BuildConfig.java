package com.gallaria.ouya.oth;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
