/*
 * Hosts a three-tab bottom bar that swaps one fragment into the framelayout, drives fragment
 * updates from a one-second timer, and checks once for a newer app version. initView binds the
 * views, restores the tab held in the static presentitem and starts the timer. Clicks and onResume
 * route through pageswitch, which rebuilds the chosen fragment, drops the others and adjusts the
 * static run flags. The timer thread reads those static flags and fragment references and posts
 * Messages to the fragments' handlers. onResume sends the version request, and its onSuccess may
 * raise a non-cancelable upgrade dialog.
 */
package com.example.ma_android_stockweather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.connect.StockWeatherService;
import com.example.ma_android_stockweather.util.Constant;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityTheme {
	
	private LinearLayout ll_weather;
	private LinearLayout ll_direct;
	private LinearLayout ll_joke;

	private ImageView img_weather;
	private ImageView img_direct;
	private ImageView img_joke;
	
	private TextView tv_weather;
	private TextView tv_direct;
	private TextView tv_joke;
	
	/**
	 * Static so the timer thread can reach the current fragment; pageswitch builds a new one on
	 * every visit and nulls it when another tab is chosen.
	 */
	public static WeatherFragment weatherFragment;
	private JokeFragment jokeFragment;
	public static DirectFragment directFragment;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	
	private LinearLayout ll_bar;
	
	/**
	 * Selected tab (0 weather, 1 direct, 2 joke). It is static, so it outlives this instance and a
	 * recreated activity reopens the same tab.
	 */
	public static int presentitem=0;
	/**
	 * Tab this instance last showed; compared with presentitem so redundant switches are skipped.
	 */
	private int olditem=0;
	
	public static boolean bCreate=false;
	
	/**
	 * isRunning gates the weather tick cycle and isDirectRunning gates the one-shot delay for the
	 * direct fragment. This class only ever clears them after their initial values.
	 */
	public static boolean isRunning=true;
	public static boolean isDirectRunning=false;
	
	public static boolean ImageRunning=false;
	public static boolean ImagetwoRunning=false;
	
	private ImageView img_bottomline;
	
	/**
	 * Ticks counted while isRunning holds; it climbs to 5 and then resets to 0.
	 */
	public static int itime=0;
	public static int itimeDirect=0;

	public static int close=1;
	/**
	 * Five-tick rounds, sent as arg1 and wrapped from 3 back to 0 after sending, so receivers see
	 * 1, 2, 3, 1, 2, 3.
	 */
	public static int counts=0;
	
	public static int imagecounts=0;
	public static int imagecounttwo=0;
	
	public int animation=0;
	public int animation1=0;
	
	public static int index=0;
	public static int indextwo=0;
	
	
	@Override
	public void initView() {
		super.initView();
		
		setContentView(R.layout.activity_main);
		
		bCreate=true;
		
		fragmentManager=getSupportFragmentManager();
		
		img_weather=(ImageView) findViewById(R.id.img_weather);
		img_direct=(ImageView) findViewById(R.id.img_direct);
		img_joke=(ImageView) findViewById(R.id.img_joke);
		
		tv_weather=(TextView) findViewById(R.id.tv_weather);
		tv_direct=(TextView) findViewById(R.id.tv_direct);
		tv_joke=(TextView) findViewById(R.id.tv_joke);
		
		ll_weather=(LinearLayout) findViewById(R.id.ll_weather);
		ll_direct=(LinearLayout) findViewById(R.id.ll_direct);
		ll_joke=(LinearLayout) findViewById(R.id.ll_joke);
		
		ll_bar=(LinearLayout) findViewById(R.id.ll_bar);
		
		img_bottomline=(ImageView) findViewById(R.id.img_bottomline);
		
		// Syncing olditem here makes the onResume comparison see no change, so the tab is switched
		// only once on creation.
		olditem=presentitem;
		pageswitch(presentitem);
		
		mytimer();
	}
	
	@Override
	public void initListener() {
		super.initListener();

		ll_weather.setOnClickListener(this);
		ll_direct.setOnClickListener(this);
		ll_joke.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();
		System.out.println("id=========:"+id);
		olditem=presentitem;
		if (id==R.id.ll_weather) {
			presentitem=0;
			
		}else if (id==R.id.ll_direct) {
			presentitem=1;
		}else if (id==R.id.ll_joke) {
			presentitem=2;
		}
		// Re-clicking the current tab does nothing, so its fragment is not rebuilt.
		if (olditem!=presentitem) {
			olditem=presentitem;
			pageswitch(presentitem);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// presentitem is static and may have changed while this activity was in the background;
		// switch to it now.
		if (olditem!=presentitem) {
			olditem=presentitem;
			pageswitch(presentitem);
		}
		// The version request is sent at most once per instance, on the first resume.
		if (!bdown) {
			getVersionCode();
			bdown=true;
		}
	}
	
	/**
	 * Restyles the bar for the chosen tab, builds a fresh fragment with this activity as context,
	 * replaces the framelayout content and clears the static references to the other fragments.
	 * When the service connection reports connected, it posts to receiveData: "202" for tab 0,
	 * "401" for tab 1, both for tab 2. Any other item falls to default and changes nothing.
	 */
	private void pageswitch(int item) {
		System.out.println("页面====="+item);
		switch (item) {
		case 0:
			// The weather tab uses a translucent dark bar without the bottom line; the other two
			// tabs use opaque white with the line shown.
			ll_bar.setBackgroundColor(0xcc000000);
			img_bottomline.setVisibility(View.INVISIBLE);
			img_weather.setBackgroundResource(R.drawable.bar_weather_pressed);
			img_direct.setBackgroundResource(R.drawable.bar_direct_normal);
			img_joke.setBackgroundResource(R.drawable.bar_joke_normal);
			
			tv_weather.setTextColor(getResources().getColor(R.color.tv_bar));
			tv_direct.setTextColor(getResources().getColor(R.color.tv_grey));
			tv_joke.setTextColor(getResources().getColor(R.color.tv_grey));
			
			jokeFragment=null;
			directFragment=null;
			
			weatherFragment=new WeatherFragment();
			
			weatherFragment.setContext(this);
			
			transaction=fragmentManager.beginTransaction();  
	    	transaction.replace(R.id.framelayout, weatherFragment);  
			transaction.commit();
			
			if (StockWeatherService.sws!=null&& StockWeatherService.sws.wsb!=null&&StockWeatherService.sws.wsb.isConnected) {
				StockWeatherService.sws.receiveData.post("202",-1);
			}
			
			 isDirectRunning =false;
			break;
			
		case 1:
			ll_bar.setBackgroundColor(0xffffffff);
			img_bottomline.setVisibility(View.VISIBLE);
			img_weather.setBackgroundResource(R.drawable.bar_weather_normal);
			img_direct.setBackgroundResource(R.drawable.bar_direct_pressed);
			img_joke.setBackgroundResource(R.drawable.bar_joke_normal);
			
			tv_weather.setTextColor(getResources().getColor(R.color.tv_grey));
			tv_direct.setTextColor(getResources().getColor(R.color.tv_bar));
			tv_joke.setTextColor(getResources().getColor(R.color.tv_grey));
			
			
			weatherFragment=null;
			jokeFragment=null;
			
			directFragment=new DirectFragment();
			directFragment.setContext(this);
			transaction=fragmentManager.beginTransaction();  
	    	transaction.replace(R.id.framelayout, directFragment);  
			transaction.commit();
			
			if (StockWeatherService.sws!=null&& StockWeatherService.sws.wsb!=null&&StockWeatherService.sws.wsb.isConnected) {
				StockWeatherService.sws.receiveData.post("401",-1);
			}
			
			isRunning =false; 
			break;
		case 2:
			ll_bar.setBackgroundColor(0xffffffff);
			img_bottomline.setVisibility(View.VISIBLE);
			img_weather.setBackgroundResource(R.drawable.bar_weather_normal);
			img_direct.setBackgroundResource(R.drawable.bar_direct_normal);
			img_joke.setBackgroundResource(R.drawable.bar_joke_pressed);
			
			tv_weather.setTextColor(getResources().getColor(R.color.tv_grey));
			tv_direct.setTextColor(getResources().getColor(R.color.tv_grey));
			tv_joke.setTextColor(getResources().getColor(R.color.tv_bar));
			
			directFragment=null;
			weatherFragment=null;
			
			jokeFragment=new JokeFragment();
			jokeFragment.setContext(this);
			
			transaction=fragmentManager.beginTransaction();  
	    	transaction.replace(R.id.framelayout, jokeFragment);  
			transaction.commit();
			
			if (StockWeatherService.sws!=null&& StockWeatherService.sws.wsb!=null&&StockWeatherService.sws.wsb.isConnected) {
				StockWeatherService.sws.receiveData.post("202",-1);
				StockWeatherService.sws.receiveData.post("401",-1);
			}
			
			isRunning =false; 
			isDirectRunning =false;
			break;

		default:
			break;
		}
		
		
	}
	
	

	private Timer timer;
	// Ticks once per second and drives the fragments' periodic updates
	private void mytimer() {
		timer=new Timer();
		// Runs off the main thread, first after 1000 ms and then every 1000 ms; it reaches the UI
		// only through Messages sent to the fragments' handlers.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Any exception, including one from a fragment reference nulled by a tab switch,
				// is caught here, so the Timer thread keeps running for later ticks.
				try {
					Message msg=new Message();
					if (isRunning) {
						itime++;
						// Per tick: itime 3 sends what=0, and itime 5 sends what=1 with
						// arg1=counts and then resets. At one tick per second, what=0 arrives at
						// seconds 3, 8, 13 and what=1 at 5, 10, 15.
						if (itime==3) {
							msg.what=0;
							weatherFragment.handler.sendMessage(msg);
						}
						if (itime==5) {
							itime=0;
							counts++;
							
							msg.what=1;
							msg.arg1=counts;
							weatherFragment.handler.sendMessage(msg);
							if (counts==3) {
								counts=0;
							}
						}else {
							// On every tick other than the fifth, close equal to exactly 180 sends
							// what=2 and resets it to 0; close is public static and is only reset
							// here.
							if (close==180) {
								close=0;
								msg.what=2;
								weatherFragment.handler.sendMessage(msg);
							}
						}
					}
					// ImageRunning and ImagetwoRunning each stay set for five ticks; then the
					// timer clears them and zeroes their counters.
					if (ImageRunning) {
						imagecounts++;
						System.out.println("timer11111====="+index);
						if (imagecounts==5) {
							ImageRunning=false;
							imagecounts=0;
						}
					}
					if (ImagetwoRunning) {
						imagecounttwo++;
						System.out.println("timer11111222====="+index);
						if (imagecounttwo==5) {
							if (indextwo==4) {
								System.out.println("timer11111332====="+index);
							}
							ImagetwoRunning=false;
							imagecounttwo=0;
						}
					}
					
					// One-shot: ten ticks after isDirectRunning is set, directFragment gets what=2 once
					// and the flag clears. A separate Message is used because msg may already be
					// queued, and a Message cannot be sent twice.
					if (isDirectRunning) {
						itimeDirect++;
						if (itimeDirect==10) {
							itimeDirect=0;
							isDirectRunning=false;
							
							Message directMsg=new Message();
							directMsg.what=2;
							directFragment.handler.sendMessage(directMsg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bCreate=false;
		// Cancelling stops the ticks; otherwise the Timer thread would keep messaging fragments
		// after this activity ends.
		if (timer!=null) {
			timer.cancel();
		}
		timer=null;
		// The static references let go of this activity's fragments, not of a newer instance's.
		if (weatherFragment!=null&&weatherFragment.getContext()==this) {
			weatherFragment=null;
		}
		if (directFragment!=null&&directFragment.getContext()==this) {
			directFragment=null;
		}
	}
	
	private void getVersionCode() {
		RequestParams param=new RequestParams();
		
		post("/weather/GetVersion",param,false);
	}
	
	private boolean bdown=false;
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		try {
			// Expects data.result.version and data.result.fileurl; a missing key throws
			// JSONException, which is logged, and no dialog is shown.
			JSONObject result=response.getJSONObject("data").getJSONObject("result");
			String sysversion=result.getString("version");
			String fileurl=result.getString("fileurl");
			String myversion= Constant.getClientVersion(this);
			
			System.out.println("sysversion==="+sysversion);
			System.out.println("myversion==="+myversion);
			System.out.println("fileurl==="+fileurl);
			// Versions compare as floats. For example, server "1.3" against local "1.2" gives 1.3
			// > 1.2 and opens the dialog, while an equal or lower server version does nothing.
			if (Float.parseFloat(sysversion)>Float.parseFloat(myversion)) {
				showDlg(fileurl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void showDlg(final String url) {
		// When hosted inside a parent activity, the dialog is built on the parent; otherwise it is
		// built on this activity.
		Activity parent = getParent();
		if(parent!=null){
			dialog = new Dialog(parent,R.style.paySearch);
		}else{
			dialog = new Dialog(MainActivity.this,R.style.paySearch);
		}
		dialog.setContentView(R.layout.dialog_tow_button);
		
		Button btnL=(Button) dialog.findViewById(R.id.btn_dailog_lift);
		Button btnR=(Button) dialog.findViewById(R.id.btn_dailog_reght);
		btnL.setText("稍后再说");
		btnR.setText("现在升级");
		TextView tv_dailog_info=(TextView) dialog.findViewById(R.id.tv_dailoginfo);
		tv_dailog_info.setText("发现最新版本V");
		
		btnL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bdown=true;
				dismissMyDialog();
			}
		});
		
		btnR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss first, then hand fileurl to whichever app handles ACTION_VIEW for it.
				dismissMyDialog();
				Intent intent= new Intent();        
			    intent.setAction(Intent.ACTION_VIEW);    
			    intent.setData(Uri.parse(url));    
			    startActivity(intent);
			}
		});
		// Not cancelable, so the back key cannot close it; only the two buttons dismiss it.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * The null check and reset make any call after the first do nothing until a new dialog is
	 * shown.
	 */
	public void dismissMyDialog() {
		if (dialog!=null) {
			dialog.cancel();
			dialog=null;
		}
	}
}
