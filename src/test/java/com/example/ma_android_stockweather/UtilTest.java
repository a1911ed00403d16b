/*
 * Pins the request digest and the conversion of server seconds to local time against fixed inputs
 * and expected strings.
 */
package com.example.ma_android_stockweather;

import static org.junit.Assert.assertEquals;

import com.example.ma_android_stockweather.util.Util;

import java.util.TimeZone;

import org.junit.Test;

/** The request sign and the server-time rule that the lists and the weather rest on. */
public class UtilTest {

	@Test
	public void md5IsLowerCaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.md5("abc"));
		assertEquals("af9728cf2de004841f4dbe37a9277bf7", Util.md5("股市天气"));
	}

	@Test
	public void serverSecondsBecomeLocalTime() {
		TimeZone saved = TimeZone.getDefault();
		// The expected text holds only in the Shanghai zone, so the default is swapped for the
		// call and restored in finally for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2026-12-25 09:30:00", Util.serverToClientTimeYear("1798162200"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
