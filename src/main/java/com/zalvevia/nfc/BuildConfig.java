package com.zalvevia.nfc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
