package com.eldatia.hjsg.wdj;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
