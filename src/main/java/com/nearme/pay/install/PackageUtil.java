package com.nearme.pay.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

	public static boolean isApkInstalled(Context ctx, String packageName) {
		final PackageManager packageManager = ctx.getPackageManager();
		boolean isInstalled = false;
		try {
			packageManager.getPackageInfo(packageName, 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public static String getPackageName(Context ctx, String path)
			throws Exception {
		String packageName = "";
		PackageManager pm = ctx.getPackageManager();
		PackageInfo i = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);

		if (i != null) {
			ApplicationInfo info = i.applicationInfo;
			packageName = info.packageName;
		}

		return packageName;
	}

	public static int getAppVersion(Context ctx, String path) {
		int verCode = 1;
		PackageManager pm = ctx.getPackageManager();
		PackageInfo i = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);

		if (i != null) {
			verCode = i.versionCode;
		}

		return verCode;
	}

}
