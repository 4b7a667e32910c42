/*
 * Reads package facts through PackageManager and the JDK jar API: whether a package is installed,
 * and the package name, version code and signing certificates of an APK file on disk.
 * InstallHelper uses these to decide whether to install, whether a download is needed, and whether
 * a downloaded file may be installed.
 */
package com.nearme.pay.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;

public class PackageUtil {

	public static boolean isApkInstalled(Context ctx, String packageName) {
		final PackageManager packageManager = ctx.getPackageManager();
		boolean isInstalled = false;
		try {
			// Installed means this lookup succeeds; flag 0 fetches only basic information.
			packageManager.getPackageInfo(packageName, 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public static String getPackageName(Context ctx, String path)
			throws Exception {
		// Stays empty when the file cannot be parsed as a package.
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
		// Stays 1 when the archive cannot be parsed, so an unreadable file looks like version 1.
		int verCode = 1;
		PackageManager pm = ctx.getPackageManager();
		PackageInfo i = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);

		if (i != null) {
			verCode = i.versionCode;
		}

		return verCode;
	}

	/**
	 * 安装包的签名证书, 未签名、签名不符或无法读取时为null
	 */
	public static Certificate[] getSigner(String path) {
		// Opening with verify set to true makes the jar API check entries against the signature
		// files. Any failure, such as a missing manifest entry or an entry that does not match its
		// digest, is caught and becomes null.
		try (JarFile jarFile = new JarFile(path, true)) {
			JarEntry entry = jarFile.getJarEntry("AndroidManifest.xml");
			// 读完整个条目, 签名才得到校验
			IOUtils.consume(jarFile.getInputStream(entry));
			// Only the manifest entry's certificates are returned, and callers compare those.
			return entry.getCertificates();
		} catch (Exception e) {
			return null;
		}
	}

}
