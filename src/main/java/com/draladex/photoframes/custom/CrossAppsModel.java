package com.draladex.photoframes.custom;

/**
 * One promoted app of the promo feed.
 */
public class CrossAppsModel {
    /**
     * Gson fills these fields by name, so they must match the feed's JSON keys.
     */
    public String crossPackage;
    public String appName;
    public String appLogo;

    public String getCrossPackage() {
        return crossPackage;
    }

    public String getAppName() {
        return appName;
    }

    /** The URL of the app's logo. */
    public String getAppLogo() {
        return appLogo;
    }
}
