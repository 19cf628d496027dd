package com.IxreZo.Drinking.Simulator;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.IxreZo.Drinking.Simulator";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "DrinkSimulator";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0";
}
