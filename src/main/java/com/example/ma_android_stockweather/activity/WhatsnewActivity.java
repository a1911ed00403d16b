/*
 * Shows the first-launch guide; the start button stores the "guidance" flag, opens MainActivity
 * and finishes, so back does not return to the guide.
 */
package com.example.ma_android_stockweather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.ma_android_stockweather.R;

/**
 * 首次启动引导界面
 * 
 * Opened by AppstartActivity while the "weather" preferences hold no "guidance"; this screen
 * records it, so later launches go straight to MainActivity.
 */
public class WhatsnewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whatsnew);
		Button btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes to disk before it returns, so the flag is stored before
				// MainActivity starts and this screen finishes.
				getSharedPreferences("weather", Context.MODE_PRIVATE).edit()
						.putString("guidance", "1").commit();
				startActivity(new Intent(WhatsnewActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
