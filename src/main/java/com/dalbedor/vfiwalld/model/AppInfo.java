/*
 * An immutable pair of a package name and its display label; AppInfoStore.listPackages builds one
 * for each installed app.
 */
package com.dalbedor.vfiwalld.model;

public class AppInfo {
    private final String pkgName;
    private final String appName;

    public AppInfo(String pkgName, String appName) {
        this.pkgName = pkgName;
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }
}
