/*
 * Shows a no-connection screen titled from the launching intent, with optional back and close
 * controls, and closes itself once a retry finds an available network. onCreate reads the "title",
 * "titlelift" and "titleright" extras, and a value of 1 reveals the matching control. The retry
 * button calls checknetwork and finishes only when it returns true.
 */
package com.example.ma_android_stockweather.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.ma_android_stockweather.R;

public class NoNetworkActivity extends ActivityTheme {

	private TextView titlename;
	private Button btn_retries;
	private Button alwaysback;
	private ImageButton alwayscancels;
	
	private String title;
	private int titlelift;
	private int titleright;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_network);
		
		titlename=(TextView) findViewById(R.id.titlename);
		btn_retries=(Button) findViewById(R.id.btn_retries);
		alwaysback=(Button) findViewById(R.id.alwaysback);
		alwayscancels=(ImageButton) findViewById(R.id.alwayscancels);
		
		title=getIntent().getStringExtra("title");
		// A missing extra defaults to 0, which leaves the matching control untouched.
		titlelift=getIntent().getIntExtra("titlelift", 0);
		titleright=getIntent().getIntExtra("titleright", 0);
		titlename.setText(title);
		if (titlelift==1) {
			alwaysback.setVisibility(View.VISIBLE);
		}
		if (titleright==1) {
			alwayscancels.setVisibility(View.VISIBLE);
		}
		
		alwaysback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		btn_retries.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With no network the screen stays open, so the user can retry again.
				if (checknetwork(NoNetworkActivity.this)) {
					finish();
				}
			}
		});
	}
	
	
	
	/**
	 * Returns false for a null context or when there is no active network; otherwise returns
	 * whether the active network is available.
	 */
	private boolean checknetwork(Context context) {
		boolean bhave=false;
		if (context!=null) {
			ConnectivityManager mConnectivityManager=(ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if(mNetworkInfo != null){
				bhave = mNetworkInfo.isAvailable();
			}
		}
		
		return bhave;
	}
}
