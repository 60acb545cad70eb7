package com.belrebex.alienisolation_android;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.4.3RC1";
    public static final int VERSION_CODE = 106061;
}
