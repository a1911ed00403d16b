/*
 * Callback contract for a request: success with a JSON object or a JSON array, failure with error
 * text, and a post that takes request parameters.
 */
package com.example.ma_android_stockweather.connect;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public interface HttpConnctInterface {
	 public void onSuccess(JSONObject obj);
	 public void onSuccess(JSONArray objarray);
	 public void onFailure(String erro);
	 public void post(String servertype,RequestParams params, boolean align);
}
