/*
 * Makes sure the payment service app is installed, starting from a copy bundled in the assets.
 * When the app is absent, installApk shows a progress dialog, copies the bundled APK into the
 * cache directory, records its signing certificates and asks UpgradeHelper for the latest version.
 * updateUrlHandler then either installs the cached copy at once or downloads a newer one over it
 * on a worker thread. installHandler installs only when the file's signers equal the bundled ones,
 * trying the package manager service directly before the installer screen. Failures end in an
 * error dialog.
 */
package com.nearme.pay.install;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.Arrays;

public class InstallHelper
{
	private final String APK_NAME = "NearMePay.apk";

	/**
	 * One path serves both the copied asset and any download, so a download overwrites the bundled
	 * copy.
	 */
	private String cachePath;

	public static final int MSG_INSTALL = 1001;
	public static final int MSG_ERR = 1002;
	/**
	 * Set only through installApk(Handler), and in the shown code it only ever receives MSG_ERR,
	 * sent when the error dialog is closed.
	 */
	private Handler responseHandler;
	private AssetManager assetManager;

	private Context mContext;

	// 随包安装包的签名, 下载的安装包须与之相同
	private Certificate[] bundledSigner;

	public InstallHelper(Context context)
	{
		assetManager = context.getAssets();

		mContext = context;
		cachePath = mContext.getCacheDir().getAbsolutePath() + "/" + APK_NAME;
	}

	/**
	 * True means the service is already installed. False means the asynchronous check and install
	 * has just started, and its outcome arrives later through the handlers below.
	 */
	public boolean installApk()
	{
		boolean isExist = isApkExist();
		if (!isExist)
		{
			mProgress = showProgress(mContext, null, "正在检测安全支付服务版本", true);
			copyAsset(APK_NAME, cachePath);
			// Taken before any download replaces the file at cachePath; installHandler compares
			// every later file against these certificates.
			bundledSigner = PackageUtil.getSigner(cachePath);

			UpgradeHelper netWorkHelper = new UpgradeHelper(mContext, updateUrlHandler);
			netWorkHelper.doRequest();
		}
		return isExist;
	}

	public boolean installApk(Handler handler)
	{
		responseHandler = handler;
		return installApk();
	}

	/**
	 * Calls installPackage on the package manager service, replacing any existing version. Any
	 * exception, including a missing method or a refused call wrapped by invoke, falls back to
	 * installApk(String), which opens the system installer screen.
	 */
	public void forceInstall(String pkg)
	{
		File downFile = new File(pkg);
		IPackageManager mPm=IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
		try
		{
			// installPackage and IPackageInstallObserver are gone from newer SDKs: called by reflection
			mPm.getClass().getMethod("installPackage", Uri.class,
					Class.forName("android.content.pm.IPackageInstallObserver"), int.class, String.class)
					.invoke(mPm, Uri.fromFile(new File(downFile.getAbsolutePath())), 
					null, PackageManager.INSTALL_REPLACE_EXISTING, 
					null);  
		}
		catch (Exception e)
		{
			e.printStackTrace();
			installApk(pkg);
		}
	}
	
	public void installApk(String pkg)
	{
		chmod("644", pkg);
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when starting an activity from a Context that may not be an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + pkg),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private class DownloadApk implements Runnable
	{
		private String url;

		public DownloadApk(String url)
		{
			this.url = url;
		}

		@Override
		public void run()
		{
			NetworkManager networkManager = new NetworkManager(mContext);
			// Runs on the worker thread. Progress goes to progressHandler, success sends the path
			// to installHandler, and failure reuses updateUrlHandler's MSG_ERR branch so that both
			// kinds of error end the same way.
			boolean isSuccess = networkManager.urlDownloadToFile(mContext, url, cachePath, progressHandler);
			if (isSuccess)
			{
				Message message = new Message();
				message.obj = cachePath;
				installHandler.sendMessage(message);
			}
			else
			{
				updateUrlHandler.sendEmptyMessage(UpgradeHelper.MSG_ERR);
			}
		}
	}

	/**
	 * Clearing the field makes repeat calls do nothing, so every path can close the dialog without
	 * checking.
	 */
	private void closeProgress()
	{
		try
		{
			if (mProgress != null)
			{
				mProgress.dismiss();
				mProgress = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showErrDialog(Context context)
	{
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setMessage("下载出现异常，请稍后重试！");
		tDialog.setPositiveButton("关闭", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (responseHandler != null)
					responseHandler.sendEmptyMessage(MSG_ERR);
			}
		});
		tDialog.show();
	}

	public boolean isApkExist()
	{
		return PackageUtil.isApkInstalled(mContext, "com.nearme.pay");
	}

	private boolean copyAsset(String filename, String cachePath)
	{
		boolean isCopyed = false;
		try (InputStream inputStream = assetManager.open(filename);
				FileOutputStream fout = new FileOutputStream(cachePath))
		{
			copyFile(inputStream, fout);
			fout.flush();
			isCopyed = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return isCopyed;
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	private static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate)
	{
		ProgressDialog dlg = new ProgressDialog(context);

		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setIndeterminate(false);
		dlg.setCancelable(false);
		dlg.show();

		return dlg;
	}

	/**
	 * Shared by all three handlers. It is non-null from installApk until closeProgress runs.
	 */
	private ProgressDialog mProgress = null;

	private Handler updateUrlHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case UpgradeHelper.MSG_OK:
				{
					String response = (String) msg.obj;
					// Versions are compared as strings: the server's appVersion against the cached
					// file's versionCode. For example, "5" against versionCode 5 gives
					// "5".equals("5"), so the bundled copy is installed without a download. A
					// remote "6" starts a download from upgradeUrl instead. An unparsable cached
					// file reads as version 1.
					String remoteVersionCode = ParameterUtil.getAppVersion(response);
					String localVersionCode = PackageUtil.getAppVersion(mContext, cachePath) + "";
					if (remoteVersionCode.equals(localVersionCode))
					{
						Message message = new Message();
						message.obj = cachePath;
						installHandler.sendMessage(message);
					}
					else
					{
						String updateUrl = ParameterUtil.getDownloadUrl(response);
						Thread thread = new Thread(new DownloadApk(updateUrl));
						thread.start();
					}
				}
					break;
				case UpgradeHelper.MSG_ERR:
				{ 
					closeProgress();
					showErrDialog(mContext);
				}
					break;
			}
		};
	};

	private Handler installHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			closeProgress();
			// Installs only if the file has exactly the bundled certificates, in the same order. A
			// null from getSigner, meaning unsigned or unreadable, also stops the install.
			if (bundledSigner == null || !Arrays.equals(bundledSigner, PackageUtil.getSigner(cachePath)))
			{
				showErrDialog(mContext);
				return;
			}
			chmod("644", cachePath); 
			forceInstall(cachePath);
		};
	};

	private Handler progressHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// msg.obj must be an Integer percentage; the same dialog is updated in place.
			int progress = (Integer) msg.obj;
			mProgress.setMessage("正在下载,进度：" + progress + "%");
			mProgress.show();
		};
	};

	private static void chmod(String permission, String path)
	{
		try
		{
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			// The chmod process is started but not waited for; an IOException is only logged.
			runtime.exec(command);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
