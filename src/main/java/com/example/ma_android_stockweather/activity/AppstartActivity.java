/*
 * Launch screen that shows a layout for one second and then opens either the first-run guide or
 * the main screen. onCreate reads the "guidance" value from the "weather" preferences and starts
 * StockWeatherService. It then posts a delayed task that makes the choice and finishes this
 * activity. showdlg builds a two-button notification prompt on the same dialog style as the
 * loading spinner. Its left button sets the shared push flag, and its right button closes the
 * prompt through dismissMyDialog.
 */
package com.example.ma_android_stockweather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.connect.StockWeatherService;
import com.example.ma_android_stockweather.util.Constant;

/**
 * 应用启动页界面
 * 
 */
public class AppstartActivity extends Activity {
	private String guidance=null;
	private String servicedate = "";
	private String savedate = null;
	public Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);
	
		SharedPreferences sharedpreferences=getSharedPreferences("weather", Context.MODE_PRIVATE);
		// getString returns null when nothing is stored under the key, and null selects the guide
		// screen below.
		guidance=sharedpreferences.getString("guidance",null);
		Intent intent = new Intent(this,StockWeatherService.class);
		// Started before the delay, so the service runs whichever screen comes next.
		startService(intent);
		// After 1000 ms, open the guide or the main screen, unless this screen was left. Then
		// finish so that Back does not return here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Left with Back during the delay, the app opens no next screen.
				if (isFinishing()) {
					return;
				}
				if (guidance==null) {
					// 如果第一次进行应用引导
					// 转向启动引导界面
					Intent intent = new Intent(AppstartActivity.this,
							WhatsnewActivity.class);
					startActivity(intent);
				} else {
					// 该界面转向主界面
					Intent intent = new Intent(AppstartActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				// 转向和本activity结束当前
				AppstartActivity.this.finish();
			}
			// 跳转需要设定的页面停留时间，1000是1秒
		}, 1000);

		
	}

	private void showdlg() {
		// When this activity sits inside a parent activity, the dialog uses the parent as its
		// context.
		Activity parent = getParent();
		if (parent != null) {
			dialog = new Dialog(parent, R.style.paySearch);
		} else {
			dialog = new Dialog(this, R.style.paySearch);
		}
		dialog.setContentView(R.layout.dialog_tow_button);
		Button btnL = (Button) dialog.findViewById(R.id.btn_dailog_lift);
		Button btnR = (Button) dialog.findViewById(R.id.btn_dailog_reght);
		String message = "\"股市天气\"想给您发送推送通知";
		TextView tv_dailoginfo = (TextView) dialog
				.findViewById(R.id.tv_dailoginfo);

		tv_dailoginfo.setText(message);
		String message1 = "\"通知\"可能包括提示、声音和图标标记这些";
		TextView tv_dailoginfo1 = (TextView) dialog
				.findViewById(R.id.tv_dailoginfo1);

		tv_dailoginfo1.setText(message1);
		btnL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button only sets the flag and does not close the dialog.
				Constant.btuisongmsg = true;
			}
		});
		btnR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissMyDialog();
			}
		});
		// Back cannot close the prompt, so the right button is the only way out.
		dialog.setCancelable(false);
		dialog.show();
	}

	// 移出当前Activityz自定义的Dialog
	public void dismissMyDialog() {
		// The null check makes repeated calls harmless, since the field is cleared after the first
		// one.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
}
