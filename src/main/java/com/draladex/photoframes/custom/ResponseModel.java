package com.draladex.photoframes.custom;

import java.util.List;

/**
 * The promo feed: the promoted apps.
 */
public class ResponseModel {
    /**
     * Stays null when the feed lacks this key; shouldShowPromo allows for that.
     */
    public List<CrossAppsModel> apps;

    public List<CrossAppsModel> getApps() {
        return apps;
    }
}
