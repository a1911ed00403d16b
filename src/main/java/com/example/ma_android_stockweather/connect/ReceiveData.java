/*
 * Routes each JSON message from the socket by its integer type, and builds outgoing requests.
 * Types 202 and 401 become Handler messages for fragments that MainActivity holds statically. Type
 * 210 becomes a notification through the running service, and other types are ignored. post wraps
 * a type and an action in a header and data map and sends it at once over the service's bundle.
 */
package com.example.ma_android_stockweather.connect;

import android.os.Message;

import com.example.ma_android_stockweather.activity.MainActivity;
import com.example.ma_android_stockweather.model.NetTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveData implements SocketDelegate {
   
	@Override
	public void processResult(JSONObject obj) {
		System.out.println("obj===="+obj.toString());
		try {
			int type;
			
			// A message without an integer type throws JSONException, which is only logged.
			type = obj.getInt("type");
			if(type==202){
				
				Message msg=new Message();
				
				System.err.println("type==="+type);
				// The handler tells the kinds apart by what: 3 here and 7 for type 401.
				msg.what=3;
				msg.obj=obj;
				// With no fragment the message is dropped.
				if(MainActivity.directFragment!=null){
					
				MainActivity.directFragment.handler.sendMessage(msg);
				}
			
			}else if(type==401){
			
				Message msg=new Message();
				msg.what=7;
				msg.obj=obj;
				if(MainActivity.weatherFragment!=null){
				MainActivity.weatherFragment.handler.sendMessage(msg);
				}
				
				
			}else if(type==210){
				System.out.println("@@@@@@@@@@@@");
				StockWeatherService.sws.inform(obj);
			}
			
			
			
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		
	}
    
	/**
	 * type请求种类，action请求动作
	 * @param type
	 * @param action
	 */
	public void post(String type, int action){
	
		// For post("909", 1) this becomes {header:{type:"909", action:1, isApp:1}, data:{}} before
		// Gson serializes it.
		Map<String, Object> fullparams = new HashMap<String, Object>();
		Map<String, Object> header = new HashMap<String, Object>();
		Map<String, Object> data = new HashMap<String, Object>();
		header.put("type", type);
		header.put("action", action);
		header.put("isApp",1);
		fullparams.put("header", header);
		fullparams.put("data", data);
		
		NetTask task = new NetTask();
		task.setParams(fullparams);
		task.setTaskId(type);
		task.setStatus("unsend");
		// The holder is set before sending so that the reply reaches processResult.
		StockWeatherService.sws.wsb.setHolder(this);
		StockWeatherService.sws.wsb.sendRequest(task);
		
	}
	
	
}
