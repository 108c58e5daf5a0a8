/*
 * Answers questions about installed apps from the PackageManager. listPackages returns the package
 * names and refills the shared S2VService.appInfos map, keyed by uid. getAppName and getUid look
 * up one package at a time.
 */
package guard.rules.data.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalbedor.vfiwalld.model.AppInfo;
import com.dalbedor.vfiwalld.services.S2VService;

import java.util.ArrayList;
import java.util.List;

/** The installed apps, read from the PackageManager. */
public class AppInfoStore {
    private final PackageManager packageManager;

    public AppInfoStore(Context context) {
        packageManager = context.getPackageManager();
    }

    /** The package names of the installed apps; S2VService.appInfos is filled with them on the way. */
    public List<String> listPackages() {
        List<String> packages = new ArrayList<>();
        // Cleared first so that an app uninstalled since the previous listing does not linger in
        // the map.
        S2VService.appInfos.clear();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            packages.add(info.packageName);
            // The map is keyed by uid, so when apps share a uid only the last one listed is kept.
            S2VService.appInfos.put(info.uid,
                    new AppInfo(info.packageName, packageManager.getApplicationLabel(info).toString()));
        }
        return packages;
    }

    public String getAppName(String pkg) {
        ApplicationInfo info = find(pkg);
        return info == null ? "" : packageManager.getApplicationLabel(info).toString();
    }

    public int getUid(String pkg) {
        ApplicationInfo info = find(pkg);
        return info == null ? 0 : info.uid;
    }

    /**
     * Returns null for a package that is not installed. getAppName turns that into an empty name
     * and getUid into 0, rather than raising an error.
     */
    private ApplicationInfo find(String pkg) {
        try {
            return packageManager.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
