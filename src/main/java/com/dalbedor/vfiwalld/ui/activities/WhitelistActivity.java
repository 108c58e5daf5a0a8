package com.dalbedor.vfiwalld.ui.activities;

import com.dalbedor.vfiwalld.model.AdInfo;

import guard.rules.data.store.BlockInfoStore;

/** The whitelist; its screen is not part of this app, only the store that BatchActivity adds to. */
public class WhitelistActivity {
    public static final String KEY_WHITELIST = "whitelist";

    public static void addToWhitelist(AdInfo adInfo) {
        BlockInfoStore.append(KEY_WHITELIST, adInfo);
    }
}
