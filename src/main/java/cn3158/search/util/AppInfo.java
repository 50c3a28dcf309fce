/*
 * Builds the device and channel query fragment that the browser appends to its portal address.
 * getAppInfo first refreshes the shared static fields from the device on every call. It then
 * formats them together with a hash of KEY, the current time in milliseconds and the caller's
 * method name. The channel constants are tags, and EXPAND holds the one that is sent.
 */
package cn3158.search.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

public class AppInfo {

	// 渠道标识
	public static final String WANDOUJIA = "tgsite1";
	public static final String BAIDU_APP = "tgsite2";
	public static final String JIUYI_HELP = "tgsite3";
	public static final String YINGYONGHUI = "tgsite4";
	public static final String N_DUO = "tgsite5";
	public static final String CN3158 = "tgsite8";

	public static final String TENCENT = "tgsite7";

	public static final String YI_TUO3 = "tgsite9";
	public static final String YI_TUO4 = "tgsite10";
	public static final String YI_TUO5 = "tgsite11";
	public static final String YI_TUO6 = "tgsite12";

	public static final String JIFENG = "tgsite13";
	public static final String HELP_360 = "tgsite14";
	public static final String XIAOMI = "tgsite15";
	public static final String MEIZU = "tgsite16";
	public static final String DASHENG_NET_1 = "tgsite17";
	public static final String DASHENG_NET_2 = "tgsite18";
	public static final String YOUYI = "tgsite19";
	public static final String FEILIU = "tgsite20";

	public static final String MINGYI_ONLINE = "tgsite21";
	public static final String FEIFAN = "tgsite22";
	public static final String ANZHI = "tgsite23";
	public static final String MUMAYI = "tgsite24";
	public static final String UC = "tgsite25";

	public static final String JINYUAN = "tgsite26";
	public static final String DASHENG_NET_3 = "tgsite27";
	public static final String DASHENG_NET_4 = "tgsite28";
	public static final String YIDONG_MM = "tgsite29";
	public static final String LENOVO_LE_SHOP = "tgsite30";

	public static final String CQ_PARTNER = "tgsite31";
	public static final String TAOBAO_HELP = "tgsite32";
	public static final String KEKE_SHOP = "tgsite33";
	public static final String JINLI_APP = "tgsite34";
	public static final String HUAWEI = "tgsite35";
	public static final String LENOVO_WO_SHOP = "tgsite36";

	public static final String YI_TUO1 = "yituo1";
	public static final String YI_TUO2 = "yituo2";

	/**
	 * Mutable statics shared by every caller; IMEI, DPI and VERSION_CODE are rewritten on each
	 * getAppInfo call.
	 */
	public static String SYSTEM = "android";
	public static String EXPAND = CN3158;
	/**
	 * Default that stays in place when the package lookup fails; otherwise it is replaced by the
	 * installed versionName, not the numeric version code.
	 */
	public static String VERSION_CODE = "1.0.0";
	/**
	 * Android OS release string, sent as ver; the app's own version goes out as app_ver.
	 */
	public static String VERSION_RELEASE = Build.VERSION.RELEASE;
	public static String IMEI = "";
	public static String DPI = "";
	public static String KEY = "KEY_PLACEHOLDER";

	/**
	 * Combines the device id with the Wi-Fi MAC address before hashing. If that step throws, for
	 * instance because the Wi-Fi service or its connection info is null, only the device id is
	 * hashed.
	 */
	private static void initAppInfoByDevice(Activity ac) {
		TelephonyManager tm = (TelephonyManager) ac.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			WifiManager wifiManager = (WifiManager) ac.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			IMEI = Md5.encode(tm.getDeviceId() + wifiInfo.getMacAddress());
		} catch (Exception e) {
			IMEI = Md5.encode(tm.getDeviceId());
		}
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height in pixels joined by '*'; for example, a 1080 by 1920 screen gives
		// "1080*1920".
		DPI = dm.widthPixels + "*" + dm.heightPixels;
		try {
			VERSION_CODE = ac.getPackageManager().getPackageInfo(ac.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppInfo", "init" + e);
		}
	}

	public static String getAppInfo(Activity ac, String method) {
		initAppInfoByDevice(ac);
		// The eight %s slots are filled in order. random is a hash of the fixed KEY, so it is
		// identical on every call, while time changes with each call.
		String APP_INFO_URL = "&imei=%s&expand=%s&sys=%s&ver=%s&app_ver=%s&dpi=%s&random=%s&time=%s&method=" + method;
		return String.format(APP_INFO_URL, IMEI, EXPAND, SYSTEM, VERSION_RELEASE, VERSION_CODE, DPI, Md5.encode(KEY),
				System.currentTimeMillis());

	}
}
