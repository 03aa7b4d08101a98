package com.mx.talrolor.simplescreenshot;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
