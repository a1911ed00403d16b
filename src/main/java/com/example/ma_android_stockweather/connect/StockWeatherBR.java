/*
 * On each broadcast it receives, it shows a long toast and starts StockWeatherService; starting a
 * service that is already running does not create a second one.
 */
package com.example.ma_android_stockweather.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class StockWeatherBR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "股市天气服务已开启", Toast.LENGTH_LONG).show();
		Intent ser = new Intent(context,StockWeatherService.class);
		context.startService(ser);
	}
    
	
	
}
