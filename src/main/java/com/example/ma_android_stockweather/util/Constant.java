/*
 * Holds the client's shared endpoint paths, server base addresses and runtime flags. The base
 * addresses come from JVM system properties and fall back to built-in defaults. It also offers a
 * debug-gated logger and a lookup of the installed version name.
 */
package com.example.ma_android_stockweather.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Application-wide constants
 */
public class Constant {

	/**
	 * MD5 用的密钥
	 */
	public static final String strmd5 = "YOUR_MD5_KEY";
	
	public static final String STATS = "/weather/Stats";
	
	public static final String JOKELIST = "/weather/jokesList";
	
	//获取直播topic列表
	public static final String LIVE_LIST = "/live/getLiveData";
	
	//获取每条topic信息
	public static final String LIVE_GETLIVENEWS = "/live/getLiveNews";
	
	// 分享用的缩略图地址
	public static final String IMAGEURI = "https://pic1.weatherapp.example/upload/image/share.png";
	
	/**
	 * Read once when the class loads, so later property changes are ignored; the field is
	 * non-final and can be reassigned.
	 */
	public static String URI = System.getProperty("stockweather.uri", "http://203.0.113.75:8080");
	
	public static String WEBSTOCKETURI = System.getProperty("stockweather.ws", "ws://203.0.113.78:9505");

	public static String H5URI = System.getProperty("stockweather.h5", "http://m.weatherapp.example");
	
	public static boolean btuisongmsg = false;

	// 为 true 时输出日志
	public static boolean debug = true;

	public static void log(String label, String msg) {
		// Printing happens only while debug is true, so clearing that flag silences every log
		// call.
		if(debug) System.out.println(label + ":" + msg);
	}
	
	/**
	 * 获得客户端软件version
	 */
	public static String getClientVersion(Context context){
		String packageName = context.getPackageName();
		System.out.println("=========packageName===="+packageName);
		String versionName = null;
		try {
			// Flag 0 asks for no extra package details; if lookup fails, versionName stays null
			// and null is returned.
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
