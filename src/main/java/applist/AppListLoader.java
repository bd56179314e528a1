/*
 * Builds the list of installed, non-system apps as AppInfo records and returns it sorted by app
 * name through AppComparator. Each record carries the APK path, label, package name, version name
 * and code, and the APK file's size on disk.
 */
package applist;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavetia.app.transfer.bo.trans.app.AppInfo;

import app.util.PinyinComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppListLoader {

    @SuppressLint("QueryPermissionsNeeded")
    public static ArrayList getInstalledApps(PackageManager packageManager) {
        List<PackageInfo> packageInfoList;

        // Android 13 (TIRAMISU) and later use the PackageInfoFlags overload, and older releases
        // use the int form; both ask for no extra data (0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfoList = packageManager
                    .getInstalledPackages(PackageManager.PackageInfoFlags.of(0));
        } else {
            packageInfoList = packageManager.getInstalledPackages(0);
        }

        List<AppInfo> apkList = new ArrayList<>();
        for (int idx = 0, len = packageInfoList.size(); idx < len; idx++) {
            PackageInfo packageItem = packageInfoList.get(idx);

            // 排除系统应用
            boolean isSystemApp = (packageItem.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            if (isSystemApp) {
                continue;
            }

            String sourceDir = packageItem.applicationInfo.sourceDir;
            // Apps with no source path, or whose APK lives under /system (checked
            // case-insensitively), are skipped even when FLAG_SYSTEM is clear.
            if (null == sourceDir || sourceDir.toLowerCase().startsWith("/system")) {
                // 系统应用，跳过
                continue;
            }

            AppInfo appInfo = new AppInfo();
            appInfo.setSourceDir(sourceDir);
            appInfo.setAppName(packageItem.applicationInfo.loadLabel(packageManager).toString());
            appInfo.setAppPackage(packageItem.packageName);
            appInfo.setVName(packageItem.versionName);
            // getLongVersionCode exists from Android 9 (P); earlier releases fall back to the int
            // versionCode field.
            appInfo.setVCode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? packageItem.getLongVersionCode() : packageItem.versionCode);
            // File.length returns 0 when the path does not exist or cannot be read.
            appInfo.setFileSize(new File(appInfo.getSourceDir()).length());

            apkList.add(appInfo);

        }

        final PinyinComparator chineseComparator = new PinyinComparator();
        Collections.sort(apkList, new AppComparator(chineseComparator));
        // The cast holds because apkList was created as an ArrayList above.
        return (ArrayList) apkList;
    }

}
