package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK's entry point (the real SDK and its share services can't be had
 * here). Shares go through Android's own share sheet (see OnekeyShare), which needs no set-up.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
