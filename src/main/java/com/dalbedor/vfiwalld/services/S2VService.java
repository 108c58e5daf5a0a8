package com.dalbedor.vfiwalld.services;

import com.dalbedor.vfiwalld.model.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class S2VService {
    /** The installed apps by uid, filled by AppInfoStore.listPackages(); the app search reads it. */
    public static Map<Integer, AppInfo> appInfos = new ConcurrentHashMap<>();
}
