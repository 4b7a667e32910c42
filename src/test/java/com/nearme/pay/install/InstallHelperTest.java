/*
 * Robolectric tests of installing the pay service archive. Each test points
 * BaseParams.CHECKUPGRADEURL at a local StandInServer that answers the upgrade check with a
 * version and an archive, then runs InstallHelper.installApk. It then watches the dialogs and the
 * install intent, which appear only after the main looper is idled. The archive, bundled or
 * downloaded, lands at NearMePay.apk in the cache directory.
 */
package com.nearme.pay.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velverel.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.apache.commons.io.IOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallHelperTest {
	private Activity activity;
	private File cached;
	private StandInServer server;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		cached = new File(activity.getCacheDir(), "NearMePay.apk");
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void startServer(String version, byte[] apk) throws Exception {
		server = new StandInServer().serveUpgrade(version, apk);
		// The upgrade URL is a static field, so each test that uses the server sets it before
		// calling installApk.
		BaseParams.CHECKUPGRADEURL = server.url("/paysvc/Upgrade");
	}

	private Intent installIntent() throws Exception {
		Intent intent = null;
		// Polls for up to about 3 s (300 × 10 ms), idling the main looper so work posted from the
		// background thread runs; returns null if nothing was started.
		for (int i = 0; i < 300 && intent == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	private Dialog dialogAfterProgress() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Waits while the progress dialog is still the newest one, then returns whichever dialog
		// replaced it.
		for (int i = 0; i < 300 && dialog instanceof ProgressDialog; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		return dialog;
	}

	@Test
	public void sameVersionInstallsBundledCopy() throws Exception {
		startServer("3", new byte[0]);
		// false means the service is not installed yet and the work goes on in the background,
		// with a progress dialog shown at once.
		assertEquals(false, new InstallHelper(activity).installApk(new Handler()));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Version 3 matches the server's answer, so the archive from assets is copied to the cache
		// and is already in place when installApk returns.
		assertEquals(3, PackageUtil.getAppVersion(activity, cached.getPath()));
		Intent install = installIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(cached.getPath(), install.getData().getPath());
		// For half a second after the intent, the cached file must never become writable by other
		// users.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			assertFalse(Files.getPosixFilePermissions(cached.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		}
	}

	@Test
	public void otherVersionIsDownloadedWithProgress() throws Exception {
		byte[] newer = IOUtils.toByteArray(activity.getAssets().open("NearMePay.apk"));
		startServer("4", newer);
		new InstallHelper(activity).installApk(new Handler());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent install = installIntent();
		assertEquals(cached.getPath(), install.getData().getPath());
		// A version other than the bundled one is downloaded, and the cached file must equal the
		// served bytes exactly.
		assertArrayEquals(newer, Files.readAllBytes(cached.toPath()));
		assertEquals("正在下载,进度：100%", shadowOf(progress).getMessage().toString());
	}

	@Test
	public void downloadNotSignedLikeBundledCopyIsRefused() throws Exception {
		// A 20000-byte buffer that is not signed like the bundled copy must end in an error
		// dialog, with no install started.
		byte[] altered = new byte[20000];
		altered[0] = 'P';
		startServer("4", altered);
		new InstallHelper(activity).installApk(new Handler());
		assertTrue(dialogAfterProgress() instanceof AlertDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void serverDownShowsErrorThatReportsToCaller() throws Exception {
		startServer("3", new byte[0]);
		// Stopping the server makes the upgrade check fail, and confirming the error dialog must
		// post MSG_ERR to the caller's handler.
		server.stop();
		final int[] what = new int[1];
		new InstallHelper(activity).installApk(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		((AlertDialog) dialogAfterProgress()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InstallHelper.MSG_ERR, what[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void installedServiceNeedsNothing() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.nearme.pay";
		shadowOf(activity.getPackageManager()).installPackage(info);
		// With the package already installed, installApk returns true at once and shows no dialog.
		assertTrue(new InstallHelper(activity).installApk(new Handler()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void responseAndArchiveRules() throws Exception {
		// Null input gives a null URL, JSON without upgradeUrl gives an empty string, and an
		// unreadable or null version falls back to "1".
		assertNull(ParameterUtil.getDownloadUrl(null));
		assertEquals("", ParameterUtil.getDownloadUrl("{}"));
		assertEquals("http://127.0.0.1/a.apk",
				ParameterUtil.getDownloadUrl("{\"appVersion\":\"4\",\"upgradeUrl\":\"http://127.0.0.1/a.apk\"}"));
		assertEquals("1", ParameterUtil.getAppVersion("not json"));
		assertEquals("1", ParameterUtil.getAppVersion(null));

		Files.copy(activity.getAssets().open("NearMePay.apk"), cached.toPath());
		assertEquals("com.nearme.pay", PackageUtil.getPackageName(activity, cached.getPath()));
		// A missing archive yields version 1 and an empty package name instead of an exception.
		assertEquals(1, PackageUtil.getAppVersion(activity, cached.getPath() + ".missing"));
		assertEquals("", PackageUtil.getPackageName(activity, cached.getPath() + ".missing"));
	}
}
