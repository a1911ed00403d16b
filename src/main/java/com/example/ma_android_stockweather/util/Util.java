/*
 * Static helpers with no state beyond one shared Gson: md5 gives a hex digest, jsonStringToObject
 * parses JSON into a model class, and serverToClientTimeYear formats server seconds.
 */
package com.example.ma_android_stockweather.util;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the request sign, the JSON models and the server's times.
 */
public class Util {
	private static Gson gson = new Gson();

	/**
	 * The 32-character lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0..255 and %02x pads, so -1 gives
				// "ff" and 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T> T jsonStringToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * The server sends Unix seconds as text; this gives them as local "yyyy-MM-dd HH:mm:ss".
	 */
	public static String serverToClientTimeYear(String time) {
		long seconds = Long.parseLong(time.trim());
		// Seconds times 1000 gives milliseconds; the default time zone is used, so the text
		// depends on the device's zone, and non-numeric input throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}
}
