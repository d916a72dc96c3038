package com.lordanix.android.cmsurfclient;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
