/*
 * Posts request parameters to the server address in Constant.URI and hands the reply, or an error
 * text, to the HttpConnctInterface given at construction. There are two routes. One is an
 * AsyncHttpClient post with a 15 s timeout. The other goes through the shared NetworkClient, which
 * also sends the interface name and passes on array replies. Both report back only through the
 * callback.
 */
package com.example.ma_android_stockweather.connect;

import android.content.Context;

import com.example.ma_android_stockweather.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yanzhuol.freight.network.FreightResponseHandler;
import com.yanzhuol.freight.network.NetworkClient;
import com.yanzhuol.freight.network.ServerError;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpConnctUtil {
	private AsyncHttpClient client=null;
	private HttpConnctInterface httpConnctInterface;
	public HttpConnctUtil(){
		
	}
	
	/**
	 * Only this constructor sets the client and the callback; the first post needs both, and the
	 * second needs the callback.
	 */
	public HttpConnctUtil(HttpConnctInterface httpConnctInterface){
		 client=new AsyncHttpClient(); 
		 this.httpConnctInterface=httpConnctInterface;
	}
	
	public void post(String interfacename,RequestParams params){
		// The value is in milliseconds, so 15000 is 15 s; it is set again on each call.
		client.setTimeout(15000);
		// Only object replies and failures are overridden below, so only those reach the callback.
		client.post(Constant.URI, params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				httpConnctInterface.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failure whose body is not JSON passes the raw body text on.
				httpConnctInterface.onFailure(responseString);
			}

			// A timeout or a failed connection, with no reply body, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				httpConnctInterface.onFailure(String.valueOf(throwable));
			}
			
			
		});
		
	}
	
	
	public void post(Context context,String interfacename,RequestParams params){
		
		
		NetworkClient.shareInstance().post(context, Constant.URI, interfacename, params, new FreightResponseHandler(){

			@Override
			public void onFailure(ServerError erro) {
				
				// The server error reaches the callback as its toString text.
				httpConnctInterface.onFailure(erro.toString());
			}

			@Override
			public void onSuccess(JSONObject response) {
			
				
				httpConnctInterface.onSuccess(response);
			}

		
			@Override
			public void onSuccess(JSONArray response) {
			
				httpConnctInterface.onSuccess(response);
			}
			
			
		});
	}
	
}
