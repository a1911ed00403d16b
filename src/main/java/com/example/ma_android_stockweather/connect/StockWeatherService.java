/*
 * Background service that keeps one websocket connection open, subscribes to server pushes and
 * turns some of them into notifications. onCreate publishes the instance in the static sws, which
 * ReceiveData uses to reach the socket bundle and the notifier. It then starts LoginThread, which
 * connects and sends the first requests. onStart runs a 20 s timer that sends heartbeats or
 * reconnects. Type 210 messages come back through ReceiveData to inform, which posts them under
 * one fixed notification id, so each one replaces the last. The service starts itself again from
 * onDestroy.
 */
package com.example.ma_android_stockweather.connect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StockWeatherService extends Service {

	/**
	 * Null until onCreate runs, so static callers such as ReceiveData depend on the service having
	 * been created.
	 */
	public static StockWeatherService sws=null;
	public WebStocketBundle wsb=null;
	public NotificationCompat.Builder mBuilder;
	public NotificationManager mNotificationManager;
	public int notifyId = 100;
	public ReceiveData receiveData=null;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the login thread starts, because the thread's receiveData.post calls reach
		// the bundle through sws.
		sws = this;
		
		receiveData=new ReceiveData();
		login=new Thread(new LoginThread());
		// The thread was just created, so isAlive is false here and it starts at once.
		if(!login.isAlive()){
			
			login.start();
		}
		initNotify();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
    public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A new start replaces the timer of the previous one.
		if(online!=null){
			online.cancel();
		}
		online=new Timer();
		// The first run comes after 20 s, then it repeats every 20 s. It sends a heartbeat if
		// connected, connects and subscribes again through a new login thread if the bundle was
		// closed, or creates the bundle if none exists.
		online.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(wsb!=null){
					if(wsb.isConnected){
						System.out.println("----------->>>>心跳");
						receiveData.post("909", 1);
					}else if(!login.isAlive()){
						// A new Thread is needed because a finished Thread cannot be started
						// again.
						login=new Thread(new LoginThread());
						login.start();
					}
				}
				else{
					wsb=WebStocketBundle.websocket();
				}
			}
		},20000, 20000);
	  }
	
	public void inform(JSONObject obj){
		// If data.msg is missing, the exception is logged and the notification shows empty text.
		String message = "";
		try {
			message = obj.getJSONObject("data").getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("message==="+message);
		if(!MainActivity.bCreate){
			// When MainActivity is not created, tapping the notification opens it: SINGLE_TOP
			// reuses an instance already on top, and FLAG_UPDATE_CURRENT refreshes an earlier
			// PendingIntent with request code 0. Otherwise the builder keeps its earlier content
			// intent.
			Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
            		resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
		}
		String messagetitle = "股市天气";
        mBuilder.setAutoCancel(true).setContentTitle(messagetitle).setTicker(message);
        mBuilder.setAutoCancel(true).setContentText(message);
        // Reusing notifyId 100 replaces the previous notification instead of adding another.
        mNotificationManager.notify(notifyId, mBuilder.build());
	}
	
	public void showNotify(){
		mBuilder.setContentTitle("测试标题")
		.setContentText("测试内容")
		.setTicker("测试通知来啦");
		mNotificationManager.notify(notifyId, mBuilder.build());
	}
	private void initNotify()  
	{  
	    mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mBuilder = new NotificationCompat.Builder(this);
	    mBuilder.setContentTitle("测试标题") 
	    .setContentText("测试内容")  
	    .setContentIntent(getDefaultIntent(PendingIntent.FLAG_IMMUTABLE)) 
	    .setTicker("测试通知来啦") 
	    .setWhen(System.currentTimeMillis())
	    .setPriority(Notification.PRIORITY_DEFAULT) 
	    .setOngoing(false) 
	    .setDefaults(Notification.DEFAULT_VIBRATE)
	    .setSmallIcon(R.drawable.ic_launcher);
	   
	}  
	 public PendingIntent getDefaultIntent(int flags){  
		 // An Intent with no target, under request code 1, used as the initial content intent.
		 PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, new Intent(), flags);  
		 return pendingIntent;  
	}  
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("TrafficService", "startCommand");
		System.out.println("--------->>>>>onStartCommand");
		// The base implementation calls onStart, which resets the heartbeat timer, and its result
		// asks the system to recreate the service if it is killed.
		return super.onStartCommand(intent, START_STICKY, startId);  
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("------>>>>>onDestroy");
		if(online!=null){
			online.cancel();
		}
		// Starting itself here creates the service again, which runs onCreate and a new login
		// thread.
		Intent intent =new  Intent(); 
		intent.setClass(this,StockWeatherService.class);  
		this.startService(intent); 
	}
	
	
	
	
	/**
	 * 判断登录
	 */
	class LoginThread implements Runnable {
		/**
		 * Loop flag, cleared once the connection is up so the thread ends after sending its
		 * requests.
		 */
		boolean isConnected=true;
		@Override
		public void run() {
			while(isConnected){
				if(wsb==null||wsb.isConnected==false){
					try {
						Log.i("service:", "启动");
						// websocket() returns the connected bundle, or tries a new connection when
						// the last one failed or was closed.
						wsb=WebStocketBundle.websocket();
						// Waits 10 s between tries; websocket() already blocks on the handshake.
						Thread.sleep(10000);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}else{
					isConnected=false;
					// When presentitem is 0, the thread sends 401 with action 1 and 202 with
					// action -1. When it is 1, the actions are swapped. If MainActivity is not
					// created, neither is sent.
					if(MainActivity.bCreate){
					if(MainActivity.presentitem==0){
						
						receiveData.post("401", 1);
						receiveData.post("202", -1);
						
					}else if(MainActivity.presentitem==1){
						
						receiveData.post("202", 1);
						receiveData.post("401", -1);
					}
					
					}
				    // Sent on every successful login; incoming messages of type 210 are the ones
				    // routed to inform.
				    receiveData.post("210", 1);
				    break;
				}
			}
		}
	}
	
	/**
	 * The current login thread, replaced whenever a finished one must run again.
	 */
	private Thread login;
	/**
	 * The heartbeat timer, cancelled and recreated on each start and cancelled in onDestroy.
	 */
	private Timer online;
}
