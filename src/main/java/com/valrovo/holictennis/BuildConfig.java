package com.valrovo.holictennis;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
