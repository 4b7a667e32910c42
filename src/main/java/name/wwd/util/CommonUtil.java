/*
 * Holds app-wide mutable state in public static fields that other classes read and overwrite: the
 * current user, device id, server lists, endpoint URLs and request tags. It also offers helpers
 * around installed packages. The game version is read from the "initerzhan" SharedPreferences
 * file, while launch times live in a separate preferences file named after each package.
 * hasInitApk and hasInitApkHashMap scan PackageManager's full installed list on every call, and
 * hasInitApkHashMap also needs JsontrUtil.dataserverList populated first. Uninstalls are handed to
 * the system through ACTION_DELETE intents, and nothing is returned about their outcome.
 */
package name.wwd.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velverel.initerzhan.bean.VelverelGameversion;
import com.velverel.initerzhan.bean.VelverelServer;
import com.velverel.initerzhan.bean.UserAccout;
import com.velverel.initerzhan.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import name.wwd.update.ImageInfo;

public class CommonUtil {
	public static UserInfo myuserInfo = null;
	public static boolean quikLogin=true;
	public static boolean isOpen=true;
	public static boolean isMain=false;
	public static String myDiviceID = null;//手机番号 区分是否可以快速登录的
	public static List<UserAccout> userList = null;
	/**
	 * Tags are distinct values 0x00 to 0x07, so they can be compared with == or used in a switch;
	 * a new tag needs an unused value.
	 */
	public static final int LOGINTAG= 0x00;// 占位请求
	public static final int SIGNUPTAG = 0x01;// 注册
	public static final int SMSTAG = 0x02;// 短信提醒
	public static final int BINDTAG = 0x03;// 绑定
	public static final int UPDATETAG = 0x04;// 更新
	public static final int BackpasswordTag = 0x05;// 找回密码
	public static final int LOOKUPTAG = 0x06;// 一键查找
	public static final int MODIFYTAG = 0x07;// 改密

	/**
	 * These endpoint strings are not final, so any code can repoint them at run time; they share
	 * one host and port and differ only by path.
	 */
	public static String LOGIN = "http://203.0.113.10:2013/udc/login";
	public static String SIGNUP = "http://203.0.113.10:2013/udc/signup";
	public static String SMS = "http://203.0.113.10:2013/udc/sms";
	public static String BIND = "http://203.0.113.10:2013/udc/bind";
	public static String UPDATE = "http://203.0.113.10:2013/udc/update";
	public static String LOOKUP = "http://203.0.113.10:2013/udc/lookup";
	public static String Backpassword = "http://203.0.113.10:2013/udc/backpassword";
	public static String MODIFY = "http://203.0.113.10:2013/udc/modify";
	public static String serverbaseurl = "203.0.113.20:81";
	public static String apksUrl="http://203.0.113.20/ww/waigua.json";
	// 总大区服务器列表

	public static  ArrayList<VelverelServer> serverList = new ArrayList<VelverelServer>();
	public static String[] serviceNames = null;
	public static String[] serviceHuodongs = null;
	public static String[] serviceluntan = null;
	public static ArrayList<ImageInfo> data = null;
	public static boolean deffer=false;
	public static boolean isDowning=false;;//是否正在下载
	public static String luntanUrl="http://portal.example";
	public static String huodongUrl="http://portal.example";
	public static VelverelGameversion mtitaGameversion=null;
	public static VelverelServer velverelServer=null;


	/**
	 * A caller that tries entries in turn, as DoPostTask does with its uris, would reach them
	 * first to last; the first and last entries of MastersIndex and of WaiGuaUrls are the same
	 * address.
	 */
	public static String [] UdcUrls={"203.0.113.10:2013","203.0.113.10:2013","203.0.113.10:2013"};
	public static String [] MastersIndex={"http://gate.portal.example:81/Master/client/index",
			"http://203.0.113.20:81/Master/client/index",
			"http://203.0.113.30:8080/Master/client/index",
			"http://gate.portal.example:81/Master/client/index"};
	public static String [] WaiGuaUrls={
			"http://gate.portal.example/ww/waigua.json",
			"http://203.0.113.20/ww/waigua.json",
			"http://203.0.113.30/ww/waigua.json",
			"http://gate.portal.example/ww/waigua.json"};
	/**
	 * 获得sharedpreferences里面保存的游戏版本
	 * @param context
	 * @return
	 */
	public static VelverelGameversion getVelverelGameversion(Context context){
		// Missing keys fall back to versionCode 0 and an empty string, so this always returns an
		// object and never null.
		VelverelGameversion mVelverelGameversion=new VelverelGameversion();
		SharedPreferences sp=context.getSharedPreferences("initerzhan",context.MODE_PRIVATE);
		mVelverelGameversion.setVersionCode(sp.getInt("versionCode", 0));
		mVelverelGameversion.setPackageName(sp.getString("packageName", ""));
        return  mVelverelGameversion;
	}
	/**
	 * 空方法,不保存游戏版本
	 * @param context
	 * @param mVelverelGameversion
	 */
	public static void setVelverelGameversion(Context context,VelverelGameversion mVelverelGameversion){
	}

	/**游戏启动日志
	 * @param context
	 * @param pagename
	 * @return
	 */
	public static long  getLastgame(Context context,String pagename){
		// Yields 0 when setLastgame has never run for this package name, since that is the getLong
		// default; otherwise epoch milliseconds from System.currentTimeMillis.
		long time=0;
		SharedPreferences sp=context.getSharedPreferences(pagename,context.MODE_PRIVATE);
		time=sp.getLong("time", 0);
		return  time;
	}
	/**
	 * 游戏启动日志
	 * @param context
	 * @param pagename
	 */
	public static void setLastgame(Context context,String pagename){

		// Each package name gets its own preferences file; commit writes synchronously, and its
		// boolean result is ignored.
		SharedPreferences sp=context.getSharedPreferences(pagename,context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pagename", pagename);
		editor.putLong("time", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * 检查是否安装apk
	 * @param context
	 * @param mVelverelGameversion
	 * @return
	 */
	public static boolean hasInitApk(Context context, VelverelGameversion mVelverelGameversion){
		boolean hasInit=false;
		PackageManager pm= context.getPackageManager();
		// Flags 0 asks for no extra package details; the loop stops at the first name match, and
		// mVelverelGameversion must not be null.
		List<PackageInfo> pkgInfos =pm.getInstalledPackages(0);
		for(PackageInfo pkgInfo:pkgInfos){
			if(pkgInfo.packageName.equals(mVelverelGameversion.getPackageName())){
				hasInit=true;
				break;
			}
		}
		return hasInit;
	}

	/**
	 * 应用卸载
	 * @param context
	 * @param mVelverelGameversion
	 */
	public static void deleteApk(Context context, VelverelGameversion mVelverelGameversion){

		// The "package:" URI names the app to remove; FLAG_ACTIVITY_NEW_TASK lets this start from
		// a non-Activity context, and the user confirms in the system screen.
		Uri packageURI = Uri.parse("package:"+mVelverelGameversion.getPackageName());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	/**
	 * 应用卸载
	 * @param context
	 * @param packcgename
	 */
	public static void deleteApk(Context context, String packcgename){
		
		// Same intent as the overload above, built from a raw package name instead of a saved
		// version.
		Uri packageURI = Uri.parse("package:"+packcgename);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	/**
	 * 将安装的包信息 都夹到hashmap里面
	 * @param context
	 * @return
	 */
	public static HashMap<String,String> hasInitApkHashMap(Context context){
		// Key and value are both the package name, so the map works as a set; a package listed
		// under two channels still yields one entry.
		HashMap<String, String> numb = new HashMap<>();
		PackageManager pm= context.getPackageManager();
		List<PackageInfo> pkgInfos =pm.getInstalledPackages(0);
		for(PackageInfo pkgInfo:pkgInfos){
			// Cost is installed packages times servers times channels, because no loop breaks
			// after a match.
			for(int f=0;f<JsontrUtil.dataserverList.size();f++){
				for(int g=0;g<JsontrUtil.dataserverList.get(f).getChannellist().size();g++){
					if(pkgInfo.packageName.equals(JsontrUtil.dataserverList.get(f).getChannellist().get(g).getChannlePackageName())){
						numb.put(pkgInfo.packageName, pkgInfo.packageName);
					}
				}
			}

		}
		return numb;
	}



	
}
